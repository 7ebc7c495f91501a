package app.network;

/**
 * The tag network traffic is counted under (TrafficStats): the id of the thread doing it.
 */
public final class ThreadIdHolder {

    private ThreadIdHolder() {
    }

    public static int currentThreadId() {
        return (int) Thread.currentThread().getId();
    }
}
