/*
 * Short-lived activity that acts on the action of each intent it gets, at creation or redelivered.
 * The enable-notification action leads the user to turn notifications on, through a dialog held in
 * TriggerViewModel, a POST_NOTIFICATIONS request through PermissionRequester, or system settings.
 * The wakeup action asks the daemon to wake up and closes at once. Permission results come back
 * through onRequestPermissionsResult to this listener, and each final answer goes through
 * notifyPermissionResult.
 */
package com.bralezo.ardp.daemon

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.permissions.PermissionResultListener
import com.bralezo.ardp.R
import androidx.activity.result.contract.ActivityResultContracts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.core.LauncherHandler
import org.slf4j.LoggerFactory
import permissions.PermissionRequester
import services.DaemonService
import services.daemonService
import app.util3.AppUtils
import viewmodel.TriggerViewModel

// temp Activity
class TriggerActivity : ComponentActivity(), PermissionResultListener {
    private val logger = LoggerFactory.getLogger(javaClass.simpleName)
    /**
     * Assigned in onCreate, because activity-result launchers must be registered before the
     * activity is started.
     */
    private lateinit var permissionLauncher: LauncherHandler
    fun requestNotificationPermission() {
        val (notiPerm, channelPerm) = AppUtils.getNotificationStatus(this)
        logger.debug("enable notification action got, guide user to enable notification, notiPerm: $notiPerm, channelPerm: $channelPerm")

        // Notifications on with the channel off shows a dialog, and both on reports granted.
        // Notifications off requests the permission on API 33+ or opens settings below it.
        when {
            notiPerm == GRANTED -> {
                when {
                    channelPerm == DENIED -> {
                        val appName = getString(R.string.app_name)
                        // An activity-scoped ViewModelProvider returns the same TriggerViewModel
                        // on every call, so this dialog state is shared with the one handleIntent
                        // uses.
                        val vm = ViewModelProvider(this)[TriggerViewModel::class]
                        val dialog = vm.dialogState
                        // Cleared first because the dialog state lives in the view model and can
                        // still hold fields from an earlier use.
                        dialog.reset()
                        dialog.title = getString(R.string.noti_channel_off_title, appName)
                        dialog.setMessage(getString(R.string.noti_channel_off_message, appName))
                        dialog.confirmText = getString(R.string.noti_go_to_settings)
                        dialog.cancelText = getString(R.string.cancel)
                        // Confirm only opens the app's notification settings; no result is
                        // reported and the activity stays open.
                        dialog.onConfirm = {
                            startActivity(
                                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                    .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                            )
                        }
                        dialog.onCancel = {
                            notifyPermissionResult(false)
                        }
                        dialog.visible.value = true
                    }

                    channelPerm == GRANTED -> {
                        notifyPermissionResult(true)
                    }
                }
            }

            notiPerm == DENIED -> {
                // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); older
                // versions take the settings branch below.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    if (AppUtils.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS)) {
                        logger.debug("hasPermissions: granted ??")
                        notifyPermissionResult(true)
                    } else {
                        val rationale: String? = getString(R.string.noti_perm_rationale)
                        val perms = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
                        val requester = PermissionRequester.of(this)
                        val rationaleText = rationale ?: requester.getContext().getString(R.string.perm_rationale_default)
                        val positiveText = requester.getContext().getString(android.R.string.ok)
                        val negativeText = requester.getContext().getString(android.R.string.cancel)
                        if (!AppUtils.hasPermissions(requester.getContext(), *perms)) {
                            // If any permission warrants an explanation, the rationale dialog
                            // comes first. Otherwise the system prompt is requested directly with
                            // RATIONALE_REQUEST_CODE, the code onPermissionsDenied acts on.
                            if (perms.any { requester.shouldShowRationale(it) }) {
                                requester.showRationale(rationaleText, positiveText, negativeText, -1, *perms)
                            } else {
                                requester.requestDirectly(PermissionRequester.RATIONALE_REQUEST_CODE, *perms)
                            }
                        } else {
                            // already granted: report every permission as granted
                            AppUtils.dispatchPermissionResult(
                                PermissionRequester.RATIONALE_REQUEST_CODE,
                                perms,
                                IntArray(perms.size) { PackageManager.PERMISSION_GRANTED },
                                requester.host
                            )
                        }
                    }
                } else {
                    // Below API 33 the user is only sent to notification settings; the activity
                    // neither finishes nor reports a result here.
                    lifecycleScope.launch(Dispatchers.Main) {
                        startActivity(
                            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                        )
                    }
                }
            }
        }
    }

    /**
     * Shared by onCreate and onNewIntent, so a redelivered intent is handled like the first. The
     * action is stored before anything else, so the view model always holds the latest one.
     */
    private fun handleIntent(intent: Intent) {
        val vm = ViewModelProvider(this)[TriggerViewModel::class]

        vm.actionState.value = intent.action

        logger.debug("action: ${intent.action}")
        when (intent.action) {
            Intent.ACTION_MAIN -> {
            }

            "com.bralezo.ardp.ACTION_ENABLE_NOTI" -> {
                requestNotificationPermission()
            }

            // The wakeup runs as a worker task, and the activity finishes without waiting for it.
            DaemonService.ACTION_WAKEUP -> {
                logger.debug("Wakeup action got, to wakeup by daemon service")
                val service = daemonService
                service.worker.execute {
                    service.wakeup()
                }
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val launcherHandler = LauncherHandler()
        // Every StartActivityForResult result is forwarded to the same LauncherHandler that holds
        // the launcher.
        launcherHandler.launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            launcherHandler.onResult(result)
        }
        permissionLauncher = launcherHandler

        handleIntent(intent)
        enableEdgeToEdge()
        setContent {
            TriggerScreen()
        }
    }

    override fun onNewIntent(intent: Intent) {
        // getIntent() is not updated here, so it still returns the intent that created the
        // activity.
        handleIntent(intent)
        super.onNewIntent(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands system results to this activity as the PermissionResultListener, through the same
        // dispatcher used when the permission is already held.
        AppUtils.dispatchPermissionResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        logger.debug("onPermissionsDenied: requestCode:$requestCode, perms: $perms")
        // Only denials from the RATIONALE_REQUEST_CODE flow are handled; other codes are ignored.
        if (requestCode == PermissionRequester.RATIONALE_REQUEST_CODE) {
            val requester = PermissionRequester.of(this)
            var somePermissionPermanentlyDenied = false
            for (deniedPermission in perms) {
                // A denied permission that needs no rationale counts as permanently denied, and
                // one is enough to stop the scan.
                if (!requester.shouldShowRationale(deniedPermission)) {
                    somePermissionPermanentlyDenied = true
                    break
                }
            }

            // A permanent denial opens the app details settings without finishing. A plain denial
            // reports false and closes.
            if (somePermissionPermanentlyDenied) {
                logger.debug("onPermissionsDenied: somePermissionPermanentlyDenied, perms:$perms")
                lifecycleScope.launch(Dispatchers.Main) {
                    startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", packageName, null)
                        )
                    )
                }
            } else {
                notifyPermissionResult(false)
            }
        }
    }

    /**
     * Single exit for a final answer. The daemon gets it on its worker, the caller gets it as
     * has_noti_perm in a RESULT_OK intent whether true or false, and then the activity closes.
     */
    private fun notifyPermissionResult(granted: Boolean) {
        val service = daemonService
        service.worker.execute {
            service.notiPermResult(granted)
        }

        val intent = Intent()
        intent.putExtra("has_noti_perm", granted)
        setResult(RESULT_OK, intent)
        finish()
    }

    companion object {
        private const val DENIED = false
        private const val GRANTED = true
    }
}
