/*
 * Polls DownloadManager once a second for the record of one download id until it fails, succeeds
 * or disappears, then acts on that final state. A failed or vanished download is reported on the
 * main thread. A successful one is checked against pkgInfo's md5 before its version code and name
 * are saved and the APK is installed. The shared MiscUtils.started flag is cleared at the end,
 * whatever the outcome.
 */
package agentstatus

import android.app.DownloadManager
import android.content.Context
import com.bralezo.ardp.agent.utils.JsonOtaPkgInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

internal class DownloadUpdateTask(
    private val downloadManager: DownloadManager,
    private val downloadId: Long,
    private val context: Context,
    private val pkgInfo: JsonOtaPkgInfo
) {

    /**
     * Must be called from a coroutine, since it suspends in delay and withContext; it returns only
     * after the polling loop ends and the final state is handled.
     */
    suspend fun run() {
        try {
            var quit = false
            var endStatus = 0

            while (!quit) {
                // Reset on each pass so the final value comes only from the last query.
                endStatus = 0
                val query = DownloadManager.Query()
                query.setFilterById(downloadId)
                val cursor = downloadManager.query(query)

                if (cursor.moveToFirst()) {
                    // 已经查询到下载信息
                    val state = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    println("download status : $state")
                    // Pending, paused or any other state leaves quit false, so the loop simply
                    // polls again.
                    when (state) {
                        DownloadManager.STATUS_FAILED -> {
                            LoggerFactory.getLogger("utils.misc").debug("download failed")
                            quit = true
                            endStatus = DownloadManager.STATUS_FAILED
                        }

                        DownloadManager.STATUS_RUNNING -> {
                            val totalBytes =
                                cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                            val currentBytes =
                                cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                            // For example, 2,500,000 of 10,000,000 bytes gives 25.
                            val progress =
                                (currentBytes.toFloat() / totalBytes.toFloat() * 100).toInt()
                            println("download progress : downloaded:$currentBytes total:$totalBytes $progress")
                        }

                        DownloadManager.STATUS_SUCCESSFUL -> {
                            endStatus = DownloadManager.STATUS_SUCCESSFUL
                            quit = true
                        }
                    }
                } else {
                    LoggerFactory.getLogger("utils.misc")
                        .warn("no record ,mybe the user has actively cancelled")
                    // 没查询到下载; 32 marks a download record that no longer exists
                    endStatus = 32
                    quit = true
                }
                // The cursor is closed on every pass, before any sleep, so each query's cursor is
                // released.
                cursor.close()

                // Sleeps only when another poll will follow, so a finished download is handled
                // without waiting a further second.
                if (!quit) {
                    delay(1000)
                }
            }

            when (endStatus) {
                32 -> {
                    // The cancelled and failed notices are run on Dispatchers.Main.
                    withContext<Unit>(Dispatchers.Main) {
                        ShowDownloadCancelledToast(context)()
                    }
                }

                DownloadManager.STATUS_FAILED -> {
                    withContext<Unit>(Dispatchers.Main) {
                        ShowDownloadFailedToast(context)()
                    }
                }

                DownloadManager.STATUS_SUCCESSFUL -> {
                    // 触发下载完成，准备安装
                    val file = MiscUtils.getLatestApkFile(context)
                    // A missing file or an md5 that differs from pkgInfo.md5 ends here: no version
                    // is saved and nothing is installed.
                    if (!file.exists() || EnvStatusUtil.computeMd5(file) != pkgInfo.md5) {
                        LoggerFactory.getLogger("utils.misc").error("Downloaded file not match the latest version")
                    } else {
                        LoggerFactory.getLogger("utils.misc").debug("apk Download finish, goto install")
                        // The version code and name are saved before installApk is called.
                        AgentSettings.setDownloadedApkVerCode(
                            context,
                            pkgInfo.vcode
                        )
                        AgentSettings.setDownloadedApkVerName(
                            context,
                            pkgInfo.vname
                        )

                        MiscUtils.installApk(context, file)
                    }
                }
            }
        } catch (th: Throwable) {
            LoggerFactory.getLogger("utils.misc").error("doUpdate", th)
        } finally {
            // The finally block runs after success, failure and any thrown error alike, so the
            // flag is always cleared.
            MiscUtils.started.set(false)
        }
    }
}
