/*
 * Groups static helpers behind one abstract class: storing a push subscription and syncing it in
 * the background, reading an emoji metadata table from a font file, two Compose screens for
 * service status, index and null checks, permission and app-op checks, notification settings and
 * channel status, buffer copying, dispatching permission results by reflection, and JSON parsing.
 * The helpers sit in the companion object and mostly stand alone. parseJson calls parseReader, and
 * showNotificationCard gets its close icon from getCloseIcon. That icon is cached in the mutable
 * static field closeIcon, which all callers share. The class itself only declares abstract hooks
 * for updating futures, waiters and input filters.
 */
package app.util3

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Environment
import android.os.Process
import android.provider.Settings
import android.text.InputFilter
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChangeHistory
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.isUnspecified
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavDestination
import app.active.ActiveManager
import app.active.ActiveRunningState
import app.active.ActiveStartingState
import app.core.LauncherHandler
import app.futures.FutureBase
import app.futures.SharedHelper
import app.futures.FutureListener
import app.futures.FutureWaiter
import app.home.PanelViewModel
import org.slf4j.LoggerFactory
import app.metadata.FontMetadata
import app.navigation.ScreenNavigator
import app.permissions.PermissionResultListener
import app.permissions.RunOnPermissionGranted
import app.push.NotificationSyncJob
import app.push.PushStore
import app.settings.SettingsAction
import app.signin.MainViewModel
import app.status.CloseAction
import app.status.HistoryAction
import app.status.ServiceStatus
import app.status.StatusDescription
import app.text.Masking
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.Strictness
import com.google.gson.internal.Streams
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.MalformedJsonException
import com.bralezo.ardp.agent.def.v2.NotiSub
import com.bralezo.ardp.daemon.TriggerActivity
import java.io.IOException
import java.io.PrintStream
import java.io.StringReader
import java.lang.reflect.InvocationTargetException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.Objects
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import top.bralezo.ardp.agentstd.R

/**
 * Declares only abstract operations. Each compareAndSet* takes a future, the expected current
 * value and a replacement, and returns a Boolean outcome. Every parameter is nullable, so
 * implementations decide how null futures or values are handled.
 */
abstract class AppUtils {

    /**
     * Links a waiter to a thread. Either argument may be null.
     */
    abstract fun setWaiterThread(waiter: FutureWaiter?, thread: Thread?)

    abstract fun applyFlag(flag: Boolean)

    abstract fun applyState(state: Boolean)

    abstract fun compareAndSetListeners(
        future: FutureBase?,
        expect: FutureListener?,
        update: FutureListener?
    ): Boolean

    abstract fun compareAndSetValue(future: FutureBase?, expect: Any?, update: Any?): Boolean

    abstract fun compareAndSetWaiters(
        future: FutureBase?,
        expect: FutureWaiter?,
        update: FutureWaiter?
    ): Boolean

    /**
     * Receives and returns a nullable array, so callers must handle a null result even when they
     * pass a non-null array.
     */
    abstract fun transformFilters(filters: Array<InputFilter>?): Array<InputFilter>?

    abstract fun setNextWaiter(waiter: FutureWaiter?, next: FutureWaiter?)

    companion object {
        /**
         * Stores the new notification subscription and starts a background sync for it.
         */
        @Synchronized
        @JvmStatic
        fun setNotiSub(sub: NotiSub?) {
            // A null subscription still saves something: two empty strings in place of the
            // platform and id, instead of skipping the save.
            if (sub != null) {
                // Only the masked id reaches the log. The raw sid is passed on to PushStore alone.
                LoggerFactory.getLogger("DevicePush").info("setNotiSub called, new: " + Masking.mask(sub.sid, 2, 2, 3))
                PushStore.save(sub.plat, sub.sid)
            } else {
                LoggerFactory.getLogger("DevicePush").info("setNotiSub called, new: null")
                PushStore.save("", "")
            }
            // A fresh IO-dispatcher scope is created on every call and is tied to no lifecycle.
            // setNotiSub returns before the sync runs, and @Synchronized guards only the save and
            // the launch, so syncs from quick successive calls can overlap.
            CoroutineScope(Dispatchers.IO).launch {
                NotificationSyncJob.sync(sub)
            }
        }


        // Shared mutable static state, visible to Java as a public field.
        @JvmField
        var helper: SharedHelper? = null

        @JvmField
        var flag: Boolean = false

        @JvmField
        var cachedIcon: ImageVector? = null

        // Filled on the first getCloseIcon call and returned on later calls. Setting it to null
        // makes the next call build the icon again.
        @JvmField
        var closeIcon: ImageVector? = null

        /**
         * Locates the emoji metadata table inside a font file and returns its root table.
         */
        @JvmStatic
        fun readFontTable(mappedByteBuffer: MappedByteBuffer?): FontMetadata {
            // duplicate() shares the bytes but gets its own position, limit and byte order, so the
            // caller's buffer cursor is left alone. A null argument fails here with a
            // NullPointerException.
            val font: ByteBuffer = mappedByteBuffer!!.duplicate()
            font.order(ByteOrder.BIG_ENDIAN)
            // Skip the sfnt version.
            (font as Buffer).position(font.position() + 4)
            // Reads the table count as an unsigned 16-bit value, so a raw short of -1 becomes
            // 65535 and is then rejected by the bound check.
            val numTables: Int = font.getShort().toInt() and 0xffff
            // Any count over 100 is refused before the directory is scanned.
            if (numTables > 100) {
                throw IOException("Cannot read metadata.")
            }
            (font as Buffer).position(font.position() + 6)

            // Find the offset of the meta table, if available.
            var offset: Long = -1
            // Each directory record takes 16 bytes: a 4-byte tag, 4 skipped bytes, a 4-byte offset
            // and 4 more skipped bytes. If no tag matches, the loop leaves offset at -1.
            var i = 0
            while (true) {
                if (i >= numTables) {
                    offset = -1
                    break
                }
                val tag: Int = font.getInt()
                (font as Buffer).position(font.position() + 4)
                // The offset is read unsigned, so values at or above 2^31 stay positive in the
                // Long.
                offset = font.getInt().toLong() and 0xffffffffL
                (font as Buffer).position(font.position() + 4)
                if (1835365473 == tag) { // meta tag
                    break
                }
                ++i
            }
            // Moving by offset minus the current position lands the cursor exactly at offset,
            // counted from index 0 of the buffer.
            if (offset != -1L) {
                val skip = (offset - font.position()).toInt()
                (font as Buffer).position(font.position() + skip)

                // Read the metadata
                (font as Buffer).position(font.position() + 12)
                // This runs after the 12 bytes that follow the table start are skipped. The entry
                // count is read unsigned.
                val numEntries: Long = font.getInt().toLong() and 0xffffffffL
                var entry = 0
                // Each entry takes 12 bytes: tag, offset and length. The length is read and then
                // discarded. Non-matching entries are stepped over so the cursor stays aligned on
                // the next entry.
                while (entry < numEntries) {
                    val tag: Int = font.getInt()
                    val entryOffset: Long = font.getInt().toLong() and 0xffffffffL
                    font.getInt() // length
                    if (1164798569 != tag && 1701669481 != tag) { // neither Emji nor emji tag
                        entry++
                        continue
                    }
                    (font as Buffer).position((entryOffset + offset).toInt())
                    val metadata = FontMetadata()
                    // All later reads are little-endian, and the returned FontMetadata keeps the
                    // buffer in this order.
                    font.order(ByteOrder.LITTLE_ENDIAN)
                    // The absolute getInt does not move the cursor. Example: with position 1000
                    // and a stored rootOffset of 12, tablePosition becomes 1012.
                    val rootOffset: Int = font.getInt(font.position())
                    val tablePosition: Int = font.position() + rootOffset
                    metadata.buffer = font
                    metadata.tablePosition = tablePosition
                    // The vtable lies at the table position minus the signed int stored there.
                    // With tablePosition 1012 and a stored 6, vtableStart is 1006.
                    metadata.vtableStart = tablePosition - font.getInt(tablePosition)
                    metadata.vtableSize = font.getShort(metadata.vtableStart).toInt()
                    return metadata
                }
            }
            // Reached when there is no matching table or no matching entry. A file that ends early
            // fails earlier with a BufferUnderflowException instead of this IOException.
            throw IOException("Cannot read metadata.")
        }

        @JvmStatic
        fun logException(msg: String, exception: Exception) {
            // Output goes to System.err only. printStackTrace with no argument writes there too,
            // not to the Android log.
            val err: PrintStream = System.err
            err.println(msg)
            err.println("Reported exception:")
            exception.printStackTrace()
        }

        /**
         * Shrinks both radii by [value], never going below zero.
         */
        @JvmStatic
        fun insetSize(size: CornerRadius, value: Float): CornerRadius {
            // Each axis is clamped on its own. Example: CornerRadius(10, 4) inset by 6 gives (4,
            // 0).
            val updatedWidth: Float = max(0f, size.x - value)
            val updatedHeight: Float = max(0f, size.y - value)
            return CornerRadius(updatedWidth, updatedHeight)
        }

        @OptIn(ExperimentalMaterial3Api::class)
        @Composable
        @JvmStatic
        fun showStatusPanel(title: String) {
            val context: Context = LocalContext.current
            // The view model is requested only when the context is a ComponentActivity. It is
            // scoped to that activity, so other composables using the same owner get the same
            // instance. Otherwise null is passed to the three slots.
            val panelViewModel: PanelViewModel? = if (context is ComponentActivity) {
                val activity = LocalActivity.current as ComponentActivity
                viewModel<PanelViewModel>(viewModelStoreOwner = activity)
            } else {
                null
            }

            // Every slot receives the same title and view model, so the title, navigation icon and
            // actions can react to shared panel state.
            TopAppBar(
                title = { PanelTitle(title, panelViewModel) },
                navigationIcon = { PanelNavigationIcon(title, panelViewModel) },
                actions = { PanelActions(title, panelViewModel) },
            )
        }

        @Composable
        @JvmStatic
        fun showNotificationCard(
            starting: Boolean,
            onOpen: ScreenNavigator,
            onClose: ScreenNavigator,
            enabled: Boolean,
            onShowCredits: SettingsAction,
            onClearHistory: SettingsAction
        ) {
            // This scope is tied to the composition and is later handed to vm.start, so work
            // launched there is cancelled when this composable leaves.
            val scope = rememberCoroutineScope()
            val vm: MainViewModel = viewModel()
            val context: Context = LocalContext.current
            // Collecting the state here makes any change in ActiveManager.state trigger
            // recomposition. That recomposition recomputes isActive and status.
            val activeState = ActiveManager.state.collectAsState()
            val isActive = remember { mutableStateOf(false) }
            // Reassigned on every recomposition. remember only keeps the holder. Inactive maps to
            // Idle, active with starting true maps to Pending, and active otherwise maps to
            // Running.
            isActive.value = activeState.value is ActiveRunningState || activeState.value is ActiveStartingState

            val status = if (!isActive.value) {
                ServiceStatus.Idle
            } else if (starting) {
                ServiceStatus.Pending
            } else {
                ServiceStatus.Running
            }

            // The Box lets the AlertDialog at the end draw over the scrolling column.
            Box(modifier = Modifier.fillMaxSize()) {
                // This holder is shared by HistoryAction and HistoryDialogText, so either one can
                // open or close the dialog rendered below.
                val showDialog = remember { mutableStateOf(false) }
                Column(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Status dot: pulsing while running, static otherwise.
                        if (status == ServiceStatus.Running) {
                            // Alpha swings between 0.8 and 1.0 over 1200 ms, then reverses, for as
                            // long as status stays Running.
                            val pulse = rememberInfiniteTransition(label = "").animateFloat(
                                initialValue = 0.8f,
                                targetValue = 1f,
                                animationSpec = infiniteRepeatable(
                                    tween(durationMillis = 1200, easing = FastOutLinearInEasing),
                                    RepeatMode.Reverse
                                ),
                                label = ""
                            )
                            // The color is read in composable scope, because the Canvas draw
                            // lambda is a DrawScope and cannot read MaterialTheme.
                            val color = MaterialTheme.colorScheme.secondary
                            Canvas(modifier = Modifier.size(12.dp)) {
                                drawCircle(color = color, alpha = pulse.value)
                            }
                        } else {
                            val color = MaterialTheme.colorScheme.error
                            Canvas(modifier = Modifier.size(12.dp)) {
                                drawCircle(color = color)
                            }
                        }
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = stringResource(R.string.service_status) + ": " + when (status.ordinal) {
                                0 -> stringResource(R.string.service_status_idle)
                                1 -> stringResource(R.string.service_status_pending)
                                2 -> stringResource(R.string.service_status_running)
                                else -> throw NoWhenBranchMatchedException()
                            },
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.titleMedium
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    // The hint animates in whenever the service is neither running nor starting,
                    // including while status is Idle.
                    androidx.compose.animation.AnimatedVisibility(visible = !isActive.value) {
                        ServiceHint()
                    }
                    // Extra spacing appears only in the Idle state, where the start button is also
                    // shown.
                    if (status == ServiceStatus.Idle) {
                        Spacer(modifier = Modifier.height(32.dp))
                    }
                    val header = StatusDescription(
                        stringResource(R.string.status_card_title),
                        stringResource(R.string.status_card_idle),
                        stringResource(R.string.status_card_running)
                    )
                    // Carries the enabled flag, the shared dialog holder and the clear-history
                    // callback into StatusCard.
                    val historyAction = HistoryAction(
                        stringResource(R.string.history),
                        Icons.Outlined.ChangeHistory,
                        enabled,
                        showDialog,
                        onClearHistory
                    )
                    // Uses the cached close icon, so recomposition does not rebuild the vector.
                    val closeAction = CloseAction(stringResource(R.string.close), getCloseIcon(), onClose)
                    StatusCard(header, onOpen, closeAction, historyAction, status)
                    if (status == ServiceStatus.Idle) {
                        // The start button exists only while Idle. It passes the current context
                        // and the composition scope to vm.start.
                        Button(
                            onClick = { vm.start(context, scope) },
                            modifier = Modifier
                                .padding(end = 8.dp, bottom = 0.dp)
                                .align(Alignment.End)
                        ) {
                            StartButtonContent()
                        }
                    }
                }
                // The dialog stays until showDialog is set to false, either by dismissal here or
                // by the shared holder elsewhere.
                if (showDialog.value) {
                    AlertDialog(
                        onDismissRequest = { showDialog.value = false },
                        confirmButton = { DialogConfirmButton() },
                        text = { HistoryDialogText(onClearHistory, enabled, onShowCredits, showDialog) },
                    )
                }
            }
        }

        /**
         * Packs two floats into a long, the first one in the high 32 bits.
         */
        @JvmStatic
        fun packFloatPair(v1: Float, v2: Float): Long {
            // Raw bits keep NaN payloads unchanged. The mask on v2 stops sign extension from
            // filling the high half. Example: v1 = 1f (0x3F800000) and v2 = -1f (0xBF800000) pack
            // to 0x3F800000BF800000.
            return (java.lang.Float.floatToRawIntBits(v1).toLong()
                    shl 32) or (java.lang.Float.floatToRawIntBits(v2).toLong() and 4294967295L)
        }

        /**
         * Checks if the external storage is mounted, either writable or read-only.
         */
        @JvmStatic
        fun isExternalStorageReady(): Boolean {
            // The state is read once, and every comparison below uses that single value.
            val state: String? = Environment.getExternalStorageState()

            val isIncomplete: Boolean = state == null || state.isEmpty()
            // Whichever mounted state matches, the result is true only when
            // getExternalStorageDirectory also returns non-null.
            return (!isIncomplete && state == Environment.MEDIA_MOUNTED || state == Environment.MEDIA_MOUNTED_READ_ONLY)
                    && Environment.getExternalStorageDirectory() != null
        }

        @JvmStatic
        fun checkStartEndIndex(
            startIndex: Int,
            endIndex: Int,
            size: Int
        ) {
            // Checks a half-open range within 0..size, and start == end is allowed. The bounds
            // test runs before the order test. With size 5, (6, 2) passes the first test and then
            // throws IllegalArgumentException, while (-1, 2) throws IndexOutOfBoundsException.
            if (startIndex < 0 || endIndex > size) {
                throw IndexOutOfBoundsException("startIndex: $startIndex, endIndex: $endIndex, size: $size")
            }
            if (startIndex > endIndex) {
                throw IllegalArgumentException("startIndex: $startIndex > endIndex: $endIndex")
            }
        }

        @JvmStatic
        fun requireNotNull(value: Any?, message: String) {
            // Returns Unit without a contract, so callers' variables are not smart-cast to
            // non-null after this call.
            if (value == null) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun checkFromToIndex(
            fromIndex: Int,
            toIndex: Int,
            size: Int
        ) {
            // Same rules as checkStartEndIndex, with the from/to wording in the messages. Example
            // with size 3: (0, 3) passes, and (0, 4) throws IndexOutOfBoundsException.
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) {
                throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        /**
         * Checks a runtime permission together with its app op for this process.
         */
        @SuppressLint("NewApi")
        @JvmStatic
        fun checkAppOpPermission(context: Context, permission: String): Int {
            // Both ids come from this process, so the result describes this app itself, not a
            // remote caller.
            val pid: Int = Process.myPid()
            val uid: Int = Process.myUid()
            var packageName: String? = context.packageName
            val permissionCheck: Int = context.checkPermission(permission, pid, uid)
            // A plain permission denial ends the check early, before any app op is consulted.
            if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                return PermissionChecker.PERMISSION_DENIED
            }

            val op: String? = AppOpsManager.permissionToOp(permission)
            // A permission with no associated app op counts as granted once the runtime check
            // above has passed.
            if (op == null) {
                return PermissionChecker.PERMISSION_GRANTED
            } else if (packageName == null) {
                // If the context has no package name, the first package sharing this uid is used
                // instead. No package at all means denied.
                val packageNames = context.packageManager.getPackagesForUid(uid)
                if (packageNames == null || packageNames.size <= 0) {
                    return PermissionChecker.PERMISSION_DENIED
                } else {
                    packageName = packageNames[0]
                }
            }

            val callingUid = Process.myUid()
            val callingPackage = context.packageName
            val operationMode =
                if (callingUid == uid && Objects.equals(callingPackage, packageName)) {
                    // On Q and above, both checks use checkOpNoThrow. The second runs only if the
                    // first allowed, so both the Binder calling uid and this uid must be allowed.
                    // A null service lookup maps to MODE_IGNORED.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val appOpsManager =
                            context.getSystemService(AppOpsManager::class.java)!!
                        var opMode = appOpsManager?.checkOpNoThrow(
                            op,
                            Binder.getCallingUid(), packageName
                        ) ?: AppOpsManager.MODE_IGNORED
                        if (opMode == AppOpsManager.MODE_ALLOWED) {
                            opMode = appOpsManager?.checkOpNoThrow(
                                op,
                                uid, context.opPackageName
                            ) ?: AppOpsManager.MODE_IGNORED
                        }
                        opMode
                    } else {
                        // Below Q, noteProxyOpNoThrow is used, which records the op against
                        // packageName as well as returning its mode.
                        context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(
                            op, packageName
                        )
                    }
                } else {
                    context.getSystemService(AppOpsManager::class.java)!!
                        .noteProxyOpNoThrow(
                            op, packageName
                        )
                }

            // Only MODE_ALLOWED grants. Ignored, errored and default modes all map to
            // PERMISSION_DENIED_APP_OP rather than PERMISSION_DENIED.
            return if (operationMode == AppOpsManager.MODE_ALLOWED) {
                PermissionChecker.PERMISSION_GRANTED
            } else PermissionChecker.PERMISSION_DENIED_APP_OP
        }

        /**
         * Compares two values where null sorts before any non-null value.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun compareNullable(first: Comparable<*>?, other: Comparable<*>?): Int {
            // The identity check handles two nulls, and also the same instance without calling
            // compareTo.
            if (first === other) {
                // Same or both nulls
                return 0
            }
            // Example: compareNullable(null, "a") returns -1, and compareNullable("a", null)
            // returns 1.
            if (first == null) {
                return -1
            }
            if (other == null) {
                return 1
            }
            // The unchecked cast lets any two Comparables be compared. Values of incompatible
            // types throw ClassCastException from compareTo.
            return (first as Comparable<Any>).compareTo(other)
        }

        /**
         * Returns the center point of the given size.
         */
        @JvmStatic
        fun halveSize(size: Size): Offset {
            // The unspecified check runs first, so unspecified sizes never reach the division.
            if (size.isUnspecified) {
                throw IllegalStateException("Size is unspecified")
            }
            // Example: Size(100f, 40f) gives Offset(50f, 20f).
            val halvedWidth: Float = size.width / 2.0f
            val halvedHeight: Float = size.height / 2.0f
            return Offset(halvedWidth, halvedHeight)
        }

        /**
         * Builds the outlined close icon once and caches it.
         */
        @JvmStatic
        fun getCloseIcon(): ImageVector {
            // Later calls return the same ImageVector instance.
            closeIcon?.let { return it }
            val builder = ImageVector.Builder(
                name = "Outlined.Close",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f,
                autoMirror = false
            )
            // The 13 points trace one closed outline of two crossing diagonal bars inside the
            // 24-unit viewport. Each bar ends 5 units from the viewport edges.
            val path = PathBuilder()
            path.moveTo(19.0f, 6.41f)
            path.lineTo(17.59f, 5.0f)
            path.lineTo(12.0f, 10.59f)
            path.lineTo(6.41f, 5.0f)
            path.lineTo(5.0f, 6.41f)
            path.lineTo(10.59f, 12.0f)
            path.lineTo(5.0f, 17.59f)
            path.lineTo(6.41f, 19.0f)
            path.lineTo(12.0f, 13.41f)
            path.lineTo(17.59f, 19.0f)
            path.lineTo(19.0f, 17.59f)
            path.lineTo(13.41f, 12.0f)
            path.lineTo(19.0f, 6.41f)
            path.close()
            // The path is filled solid black.
            builder.addPath(path.nodes, fill = SolidColor(Color.Black))
            val icon = builder.build()
            closeIcon = icon
            return icon
        }

        @JvmStatic
        fun getResourceIdName(context: Context, templateResId: Int): String {
            // The default is the id in decimal. Only ids above 0x00FFFFFF, that is with a nonzero
            // top byte, are looked up. Example: an id of 5 returns "5".
            var name = "" + templateResId
            if (templateResId > 0x00FFFFFF) {
                name = try {
                    context.resources.getResourceName(templateResId)
                } catch (e: Resources.NotFoundException) {
                    templateResId.toString()
                }
            }
            return name
        }

        /**
         * Walks from this destination up through its parents.
         */
        @JvmStatic
        fun NavDestination.asSequence(): Sequence<NavDestination> {
            // The sequence is lazy, starts with this destination, and ends after the first
            // destination whose parent is null.
            return generateSequence(this) { it.parent }
        }

        @JvmStatic
        fun getProgressionLastElement(
            start: Int,
            end: Int,
            step: Int
        ): Int = when {
            // With step 3, start 1 and end 10, the result is 10 - ((1 - 1) mod 3) = 10. With start
            // 0 and end 10, it is 10 - ((1 - 0) mod 3) = 9. mod always yields a non-negative value
            // for a positive divisor. An empty range (start >= end) returns end unchanged.
            step > 0 -> if (start >= end) end else end - (end.mod(step) - start.mod(step)).mod(step)
            // With step -3, start 10 and end 0, the result is 0 + ((1 - 0) mod 3) = 1, matching
            // 10, 7, 4, 1.
            step < 0 -> if (start <= end) end else end + (start.mod(-step) - end.mod(-step)).mod(-step)
            else -> throw IllegalArgumentException("Step is zero.")
        }

        /**
         * Opens Android's system notification settings for this app
         */
        @JvmStatic
        suspend fun Activity.openNotificationSettings(launcher: LauncherHandler) {
            val intent = Intent()

            // From O onward, the intent opens the per-app notification screen with the package as
            // an extra. Older versions open the app details screen through a package: URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.packageName)
            } else {
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:" + this.packageName)
            }

            // Launching goes through the supplied LauncherHandler instead of startActivity, which
            // is why this function suspends.
            launcher.launch(intent)
        }

        /**
         * Returns whether notifications are enabled and whether the daemon service channel exists and is not blocked.
         */
        @JvmStatic
        fun getNotificationStatus(context: Context): Pair<Boolean, Boolean> {
            val notificationManagerCompat = NotificationManagerCompat.from(context)

            val notificationsEnabled: Boolean = notificationManagerCompat.areNotificationsEnabled()

            // Below O there are no channels, so the channel half is always reported as true.
            val channelEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channels = notificationManagerCompat.notificationChannels
                val serviceChannel = channels.find { it.id == "daemon_service_channel" }

                // A missing channel counts as disabled, the same as a channel whose importance is
                // NONE.
                serviceChannel != null && serviceChannel.importance != NotificationManager.IMPORTANCE_NONE
            } else {
                true
            }
            return Pair(notificationsEnabled, channelEnabled)
        }

        @JvmStatic
        fun hasPermissions(context: Context?, vararg perms: String): Boolean {

            // A null context throws instead of returning false.
            if (context == null) {
                throw IllegalArgumentException("Can't check permissions for null context")
            }

            // Returns false at the first permission that is not granted. An empty perms list
            // returns true.
            for (perm: String in perms) {
                if (ContextCompat.checkSelfPermission(context, perm) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }

            return true
        }

        /**
         * Helper method to transfer bytes from one buffer to another.
         * @param src The source buffer.
         * @param dest The destination buffer.
         * @param bytesToTransfer Number of bytes to transfer from source to destination.
         * @return The number of bytes actually transferred.
         */
        @JvmStatic
        fun transferBytes(
            src: ByteBuffer,
            dest: ByteBuffer,
            bytesToTransfer: Int
        ): Int {
            // Moves at most the smallest of the three sizes. Example: a request of 10 with 4 bytes
            // in src and 100 free in dest moves 4. With src holding 20 and dest 8 free, it moves
            // 8.
            val bytes = min(bytesToTransfer, min(src.remaining(), dest.remaining()))
            // When every remaining source byte fits, dest.put(src) copies them directly with no
            // limit change.
            if (bytes == src.remaining()) {
                dest.put(src)
            } else {
                // The source limit is narrowed temporarily so that put copies exactly bytes, then
                // restored. Both buffers end up advanced by bytes.
                val srcLimit = src.limit()
                (src as Buffer).limit(src.position() + bytes)
                dest.put(src)
                (src as Buffer).limit(srcLimit)
            }
            return bytes
        }

        /**
         * Splits the request result into granted and denied permissions and notifies the receivers.
         */
        @JvmStatic
        fun dispatchPermissionResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray,
            vararg receivers: Any?
        ) {
            // permissions and grantResults are read by the same index, so grantResults must be at
            // least as long as permissions.
            val granted: MutableList<String> = ArrayList()
            val denied: MutableList<String> = ArrayList()
            for (r in permissions.indices) {
                val perm = permissions[r]
                if (grantResults[r] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(perm)
                } else {
                    denied.add(perm)
                }
            }
            // Every receiver is processed on its own, and all of them see the same granted and
            // denied lists.
            for (receiver in receivers) {
                // Report granted permissions, if any.
                if (granted.isNotEmpty() && receiver is PermissionResultListener) {
                    // A receiver that implements PermissionResultListener is treated as
                    // TriggerActivity here. Only request code 1 leads on to
                    // requestNotificationPermission.
                    val activity = receiver as TriggerActivity
                    LoggerFactory.getLogger("TriggerActivity").debug("onPermissionsGranted: requestCode:$requestCode, perms: $granted")
                    if (requestCode == 1) {
                        activity.requestNotificationPermission()
                    }
                }

                // Report denied permissions, if any.
                if (denied.isNotEmpty() && receiver is PermissionResultListener) {
                    receiver.onPermissionsDenied(requestCode, denied)
                }

                // Run annotated methods once every requested permission is granted.
                if (granted.isNotEmpty() && denied.isEmpty()) {
                    var clazz: Class<*>? = receiver!!.javaClass
                    // A class whose name ends in "_" and that implements HasViews, looked up by
                    // name, starts the scan at its superclass. If HasViews is absent, the check
                    // yields false.
                    val hasViews = if (receiver.javaClass.simpleName.endsWith("_")) {
                        try {
                            Class.forName("org.androidannotations.api.view.HasViews").isInstance(receiver)
                        } catch (e: ClassNotFoundException) {
                            false
                        }
                    } else {
                        false
                    }
                    if (hasViews) {
                        clazz = clazz!!.superclass
                    }
                    // The scan climbs every superclass up to Object. declaredMethods includes
                    // private methods, so any annotated method at any level can run.
                    while (clazz != null) {
                        for (method in clazz.declaredMethods) {
                            val ann = method.getAnnotation(RunOnPermissionGranted::class.java)
                            if (ann != null) {

                                // Check for annotation ID
                                if (ann.value == requestCode) {

                                    // Method must be void so that we can invoke it
                                    if (method.parameterTypes.isNotEmpty()) {
                                        throw RuntimeException(
                                            "Cannot execute method " + method.name +
                                                    " because it is non-void method and/or has input parameters."
                                        )
                                    }
                                    try {
                                        // Make method accessible if private
                                        if (!method.isAccessible) {
                                            method.isAccessible = true
                                        }
                                        // Reflective failures are only logged. Other matching
                                        // methods and receivers still run.
                                        method.invoke(receiver)
                                    } catch (e: IllegalAccessException) {
                                        Log.e(
                                            "EasyPermissions",
                                            "runDefaultMethod:IllegalAccessException",
                                            e
                                        )
                                    } catch (e: InvocationTargetException) {
                                        Log.e(
                                            "EasyPermissions",
                                            "runDefaultMethod:InvocationTargetException",
                                            e
                                        )
                                    }
                                }
                            }
                        }
                        clazz = clazz.superclass
                    }
                }
            }
        }

        /**
         * Parses one JSON element, temporarily relaxing legacy strict readers to lenient.
         */
        @JvmStatic
        fun parseReader(reader: JsonReader): JsonElement {
            // The original strictness is saved, and only LEGACY_STRICT is relaxed to LENIENT. A
            // reader already set to STRICT keeps it.
            val strictness = reader.strictness
            if (strictness == Strictness.LEGACY_STRICT) {
                reader.strictness = Strictness.LENIENT
            }
            try {
                return Streams.parse(reader)
            } catch (e: StackOverflowError) {
                throw JsonParseException("Failed parsing JSON source: $reader to Json", e)
            } catch (e: OutOfMemoryError) {
                throw JsonParseException("Failed parsing JSON source: $reader to Json", e)
            } finally {
                // Restoring in finally keeps the caller's reader setting even when parsing throws.
                reader.strictness = strictness
            }
        }

        @JvmStatic
        fun parseJson(json: String): JsonElement {

            // A new JsonReader is built for each call. If it starts as LEGACY_STRICT, parseReader
            // parses it leniently.
            val reader = StringReader(json)
            try {
                val jsonReader = JsonReader(reader)
                val element: JsonElement = parseReader(jsonReader)
                // After a single element, any token other than end of document is rejected.
                // Example: "1 2" throws, while "{} " passes. A JsonNull result skips this check.
                if (element !is JsonNull &&
                    jsonReader.peek() != JsonToken.END_DOCUMENT
                ) {
                    throw JsonSyntaxException("Did not consume the entire document.")
                }
                return element
            } catch (e: MalformedJsonException) {
                throw JsonSyntaxException(e)
            } catch (e: IOException) {
                throw JsonSyntaxException(e)
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }
    }
}
