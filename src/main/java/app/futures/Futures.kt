package app.futures

/** A future whose value, listeners and waiters are swapped atomically by an AppUtils helper. */
abstract class FutureBase

/** A callback run once a [FutureBase] completes. */
class FutureListener(val task: Runnable?, val executor: java.util.concurrent.Executor?)

/** A thread parked until a [FutureBase] completes; waiters form a list through [next]. */
class FutureWaiter {
    @Volatile var thread: Thread? = null
    @Volatile var next: FutureWaiter? = null
}
