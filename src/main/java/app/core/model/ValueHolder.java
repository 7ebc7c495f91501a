/*
 * Abstract supplier that carries a public mutable value; subclasses implement get.
 */
package app.core.model;

public abstract class ValueHolder<T> implements ValueSupplier<T> {
    public T value;
    
    public ValueHolder() {

    }
}
