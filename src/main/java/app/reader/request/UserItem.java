package app.reader.request;

import app.core.model.Entity;

/**
 * One row of a selectable list of users (group members) or files: the wrapped value and whether
 * the row is checked.
 */
public class UserItem<T> extends Entity {

    public final T data;

    public boolean selected;

    public UserItem(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
