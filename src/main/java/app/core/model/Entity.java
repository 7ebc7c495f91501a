/*
 * Base for models: a public synced flag and hashCode widened to a Long key.
 */
package app.core.model;

public class Entity {
    public boolean synced;

    public Entity() {
        
    }
    
    public Long hashKey() {
        return (long) hashCode();
    }

}
