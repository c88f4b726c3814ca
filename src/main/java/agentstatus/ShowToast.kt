package agentstatus

import android.content.Context
import android.widget.Toast
import top.bralezo.ardp.agentstd.R

/** Tells the user that the update download is gone (cancelled). */
class ShowDownloadCancelledToast(private val context: Context) {
    operator fun invoke() = Toast.makeText(context, R.string.update_download_cancelled, Toast.LENGTH_SHORT).show()
}

/** Tells the user that the update download failed. */
class ShowDownloadFailedToast(private val context: Context) {
    operator fun invoke() = Toast.makeText(context, R.string.update_download_failed, Toast.LENGTH_SHORT).show()
}
