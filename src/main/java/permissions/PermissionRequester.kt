package permissions

import android.app.Activity
import android.app.AlertDialog
import android.content.Context

/** Asks for runtime permissions on behalf of [host], with a rationale dialog when one is due. */
class PermissionRequester private constructor(val host: Activity) {

    fun getContext(): Context = host

    fun shouldShowRationale(perm: String): Boolean = host.shouldShowRequestPermissionRationale(perm)

    fun requestDirectly(requestCode: Int, vararg perms: String) {
        host.requestPermissions(arrayOf(*perms), requestCode)
    }

    /** Explains why the permissions are needed; the positive button then asks for them. */
    fun showRationale(rationale: String, positiveText: String, negativeText: String, theme: Int, vararg perms: String) {
        val builder = if (theme > 0) AlertDialog.Builder(host, theme) else AlertDialog.Builder(host)
        builder.setMessage(rationale)
            .setPositiveButton(positiveText) { _, _ -> requestDirectly(RATIONALE_REQUEST_CODE, *perms) }
            .setNegativeButton(negativeText) { _, _ ->
                (host as? app.permissions.PermissionResultListener)
                    ?.onPermissionsDenied(RATIONALE_REQUEST_CODE, perms.toList())
            }
            .setCancelable(false)
            .show()
    }

    companion object {
        /** The code of the notification request that TriggerActivity handles. */
        const val RATIONALE_REQUEST_CODE = 1

        fun of(host: Activity) = PermissionRequester(host)
    }
}
