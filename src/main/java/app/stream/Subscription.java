package app.stream;

/**
 * The link between a publisher and a Subscriber: asks for more items or stops them.
 */
public interface Subscription {
    void request(long n);

    void cancel();
}
