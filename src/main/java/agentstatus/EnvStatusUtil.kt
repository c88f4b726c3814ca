/*
 * Gathers the agent's environment status. buildStatusFlags packs the security level and a series
 * of runtime and settings checks into one bit field returned as hex. computeMd5 streams a file
 * through an MD5 digest. requestIgnoreBatteryOptimization asks for a battery-optimization
 * exemption and then polls whether it took effect. The functions share no state and read flows,
 * settings and system services at the time of the call.
 */
package agentstatus

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import app.active.ActiveRunningState
import app.active.ActiveState
import app.agent.actions.DaemonManager
import app.agent.actions.RPCDaemon
import app.core.LauncherHandler
import app.env.EnvUtils
import app.push.PushChannelSetup
import app.ui.addon.TicketFailure
import app.ui.addon.TicketSuccess
import app.util3.AppUtils
import com.bralezo.ardp.agent.AgentApp
import kotlinx.coroutines.delay
import org.slf4j.LoggerFactory
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object EnvStatusUtil {
    val defaultState = EnvState(false)

    /**
     * Builds the status flags for the agent.
     * 构建Agent的状态标志。
     *
     * @param context 用于获取系统服务的上下文。
     * @return 状态标志的十六进制字符串。
     */
    suspend fun buildStatusFlags(context: Context): String {
        AppLog.trace("EnvStatusCode", "getEnvStatusCode called")
        // 根据安全级别设置状态标志
        var flags = when (EnvUtils.securityLevel()) {
            "stand" -> 0
            "isolate" -> 1
            "addon" -> 2
            "adb" -> 3
            else -> 0
        }
        // 检查并设置各种条件标志
        if (ActiveState.state.flow.value is ActiveRunningState) {
            // The level fills the low two bits (0 to 3), so every condition below sets its own bit
            // from 0x4 upward and never disturbs it. An unknown level reads the same as stand.
            flags = flags or 0x4
        }

        // Bit 0x8 marks the absence of an activity tracker, not its presence.
        if (PushChannelSetup.activityTracker == null) {
            flags = flags or 0x8
        }

        // The check queries the fixed package string rather than context.packageName.
        val powerManager = context.getSystemService(PowerManager::class.java)!!
        if (powerManager.isIgnoringBatteryOptimizations("top.bralezo.ardp.agentstd"))
            flags = flags or 0x10
        if (ActiveState.eventHolderReadOnly.flow.value == true)
            flags = flags or 0x20
        val statusPanel = AppUtils.getNotificationStatus(context)
        if (statusPanel.first && statusPanel.second) flags =
            flags or 0x40
        // This suspends for the daemon round trip, and any result other than TicketSuccess leaves
        // 0x80 clear.
        if (DaemonManager.withDaemonRPC { it.send(RPCDaemon.AvailableCheck) } is TicketSuccess)
            flags = flags or 0x80
        if (AgentApp.antiFraudFlow.value)
            flags = flags or 0x100
        if (AgentSettings.dontShowAgainBatteryOptimization.flow.value)
            flags = flags or 0x200
        if (AgentSettings.stayScreenAwakeWithRtcConn.flow.value)
            flags = flags or 0x400
        // Modes 1 and 2 get separate bits, and any other value sets neither.
        when (AgentSettings.unattendedMode.flow.value) {
            1 -> {
                flags = flags or 0x800
            }
            2 -> {
                flags = flags or 0x1000
            }
        }
        // Example: adb (3) with running (0x4) and the daemon available (0x80) gives 0x87, returned
        // as "87" in lowercase hex with no leading zeros.
        // 按无符号32位整数输出
        return (flags.toLong() and 0xFFFFFFFFL).toString(16)
    }

    /**
     * 计算指定文件的MD5哈希值。
     *
     * @param file 要计算MD5的文件对象。
     * @return 计算得到的MD5哈希值的字符串表示，如果计算过程中发生异常，则返回null。
     */
    fun computeMd5(file: File): String? {
        // 尝试获取MD5消息摘要实例
        val md = try {
            MessageDigest.getInstance("MD5")
        } catch (t: NoSuchAlgorithmException) {
            LoggerFactory.getLogger("Digest").error("Exception while getting digest", t)
            return null
        }

        // 尝试打开文件输入流
        val inputStream = try {
            FileInputStream(file)
        } catch (t: FileNotFoundException) {
            LoggerFactory.getLogger("Digest").error("Exception while getting FileInputStream", t)
            return null
        }

        // Reading in 8192-byte chunks means the whole file is never held in memory.
        val buffer = ByteArray(8192)
        try {
            // 读取流并更新MD5摘要
            var read: Int
            // The loop stops on a read result of 0 or -1, so an empty file yields the digest of
            // zero bytes.
            while (inputStream.read(buffer).also { read = it } > 0) {
                md.update(buffer, 0, read)
            }
            // 获取并格式化最终的MD5哈希值
            val bigInt = BigInteger(1, md.digest())
            // Signum 1 makes the digest positive, but leading zero bytes vanish from the hex. For
            // example, a first byte of 0x0a gives only 31 digits, and padding to 32 restores the
            // leading '0'.
            return String.format("%32s", bigInt.toString(16)).replace(' ', '0')
        } catch (t: IOException) {
            // Setup failures return null, but a read error escapes as RuntimeException once the
            // finally block has closed the stream.
            throw RuntimeException("Unable to process file for MD5", t)
        } finally {
            // 尝试关闭文件输入流
            try {
                inputStream.close()
            } catch (t: IOException) {
                LoggerFactory.getLogger("Digest").error("Exception on closing MD5 input stream", t)
            }
        }
    }

    suspend fun requestIgnoreBatteryOptimization(context: Context, launcher: LauncherHandler): Boolean {
        val powerManager = context.getSystemService(PowerManager::class.java)!!
        // 检查应用是否已经被忽略电池优化
        if (powerManager.isIgnoringBatteryOptimizations("top.bralezo.ardp.agentstd")) {
            return true  // 如果已经是被忽略状态，直接返回true
        }

        // 使用标准的Intent请求忽略电池优化
        val intent = Intent().apply {
            action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            // The intent names context.packageName, whereas every exemption check in this method
            // queries the fixed package string.
            data = Uri.parse("package:${context.packageName}")
        }

        // 无论标准流程返回什么，都会进入下面的轮询
        val standardCheck = launcher.sendIntent(intent)
        // The ticket only picks the debug message; the polling below decides the return value.
        when (standardCheck) {
            is TicketSuccess -> {
                LoggerFactory.getLogger("ignoreBatteryOptimization")
                    .debug("Standard check: Battery optimization disabled.")
            }

            is TicketFailure -> {
                LoggerFactory.getLogger("ignoreBatteryOptimization")
                    .debug("Standard check: Battery optimization still enabled.")
            }
        }

        // 始终进行轮询验证
        var attempts = 3
        while (attempts > 0) {
            // Decrementing first makes 3 - attempts the 1-based attempt number: 1, 2, then 3.
            attempts -= 1
            val disabled = powerManager.isIgnoringBatteryOptimizations("top.bralezo.ardp.agentstd")
            LoggerFactory.getLogger("ignoreBatteryOptimization")
                .debug("Attempt ${3 - attempts}: Battery optimization is ${if (disabled) "disabled." else "enabled."}")
            if (disabled) {
                LoggerFactory.getLogger("TriggeredEvents").info("trackDisableBatteryOptimize called")
                // When the tracker is null, no event is recorded but true is still returned.
                PushChannelSetup.activityTracker?.trackEvent("disable_battery_optimize", null)
                return true // 在轮询中验证成功，返回true
            }
            // The checks run at about 0, 1 and 2 seconds, and after the third failure a final
            // one-second wait passes before false is returned.
            delay(1000L)
        }

        // 所有尝试均失败
        return false
    }
}
