/*
 * Marker class whose shared UNSET instance carries the value minus one.
 */
package app.synchro.entity;

public class Sentinel {
	public static final Sentinel UNSET = new Sentinel();
	public int value = -1;
}
