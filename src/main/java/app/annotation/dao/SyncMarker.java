/*
 * Declares no members and is implemented by DisplayOptionsDao.
 */
package app.annotation.dao;

public interface SyncMarker  {
	
}
