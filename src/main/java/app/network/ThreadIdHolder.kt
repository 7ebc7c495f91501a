/*
 * Gives each thread its own sequential integer id, drawn from a shared atomic counter on that
 * thread's first request.
 */
package app.network

import java.util.concurrent.atomic.AtomicInteger

object ThreadIdHolder {

    val nextId = AtomicInteger(0)

    val threadIds: ThreadLocal<Int?> = object : ThreadLocal<Int?>() {
        override fun initialValue(): Int? {
            return nextId.getAndIncrement()
        }
    }

    fun currentThreadId(): Int {
        return threadIds.get() ?: 0
    }
}
