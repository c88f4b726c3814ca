package agentstatus

import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/** The self-update's package file and its install. */
object MiscUtils {
    /** Set while an update download runs; DownloadUpdateTask clears it when it ends. */
    val started = AtomicBoolean(false)

    /** Where the update package is downloaded to. */
    fun getLatestApkFile(context: Context): File =
        File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "latest.apk")

    /** Opens the system installer for the package [file]. */
    fun installApk(context: Context, file: File) {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        context.startActivity(Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }
}
