package app.result

/** A value, or why there is none. */
sealed class Outcome {
    class Success(val value: Any?) : Outcome()
    class Failure(val error: Throwable) : Outcome()
}
