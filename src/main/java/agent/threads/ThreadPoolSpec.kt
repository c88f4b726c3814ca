package agent.threads

/** A fixed pool of [threads] threads. */
class ThreadPoolSpec(val threads: Int)
