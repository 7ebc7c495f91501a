/*
 * Declares an empty class with no state or behavior.
 */
package app.eula;

public class Placeholder {

    public Placeholder(){}
}
