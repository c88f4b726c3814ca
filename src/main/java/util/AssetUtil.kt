package util

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import java.io.File

/** Copies files that the app ships as assets to where the daemon can read them. */
object AssetUtil {
    /** Copies asset [name] to the file [dest], making its folder; an existing file is replaced. */
    fun copyAsset(assets: AssetManager, name: String, dest: String) {
        val target = File(dest)
        target.parentFile?.mkdirs()
        assets.open(name).use { input -> target.outputStream().use { input.copyTo(it) } }
    }

    /**
     * Puts the daemon's start script, ardpdaemon.sh, into the external cache folder, where the
     * daemon runs it to upgrade itself. False when it could not be written.
     */
    fun prepareDaemonScript(context: Context): Boolean {
        val dir = context.externalCacheDir ?: return false
        return try {
            copyAsset(context.assets, "ardpdaemon.sh", File(dir, "ardpdaemon.sh").path)
            true
        } catch (e: Exception) {
            Log.e("AssetUtil", "prepare ardpdaemon.sh failed: $e")
            false
        }
    }
}
