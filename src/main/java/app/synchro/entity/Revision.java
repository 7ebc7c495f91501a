/*
 * Mutable holder for an integer revision number, zero by default.
 */
package app.synchro.entity;

public class Revision {
    public int value = 0;

    public Revision() {}

    public Revision(int revision) {this.value = revision;}


}
