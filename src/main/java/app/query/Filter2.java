/*
 * Combines Matcher2, Marker and DatabaseTemplate into one type and adds no members of its own.
 */
package app.query;

import app.main.core.Marker;

public interface Filter2 extends Matcher2, Marker, DatabaseTemplate {

}
