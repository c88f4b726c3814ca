/*
 * Adapts a SerializableCookie to a suspend function returning whatever execute() returns.
 */
package app.tasks

class DelegatingSuspendTask(private val owner: SerializableCookie) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return owner.execute()
    }
}
