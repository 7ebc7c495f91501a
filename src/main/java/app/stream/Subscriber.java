/*
 * Callback contract for receiving a stream of items, its completion or failure, and the
 * subscription handle.
 */
package app.stream;

public interface Subscriber<T> {
    void onComplete();

    void onError(Throwable error);

    void onNext(T item);

    void onSubscribe(Subscription subscription);
}
