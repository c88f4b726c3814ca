/*
 * Builds asynchronous Handlers, whose messages are not held back by synchronization barriers, and
 * creates a MainHandler on the main looper when the companion is first loaded.
 */
package app.callbacks

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Creates asynchronous [Handler]s and sets up the main-thread [MainHandler].
 */
abstract class MainThreadHandler {

    companion object {
        private const val API_LEVEL_DEFAULT_KIND = 28

        @JvmField
        val DEFAULT_KIND: Int = 0

        @Volatile
        private var choreographer: Choreographer? = null

        init {
            // Built eagerly; a failure leaves no handler.
            runCatching { MainHandler(createHandler(Looper.getMainLooper())) }.getOrNull()
        }

        /**
         * On API 28 and later the public createAsync factory is called by reflection; below that
         * the hidden constructor taking an async flag is invoked with true, and if it is absent a
         * plain synchronous Handler is returned.
         */
        @JvmStatic
        fun createHandler(looper: Looper): Handler {
            if (Build.VERSION.SDK_INT >= API_LEVEL_DEFAULT_KIND) {
                return Handler::class.java
                    .getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            }
            val constructor = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType,
                )
            } catch (e: NoSuchMethodException) {
                return Handler(looper)
            }
            return constructor.newInstance(looper, null, true)
        }
    }
}
