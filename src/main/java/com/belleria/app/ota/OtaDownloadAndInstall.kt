/*
 * Shows a dialog that carries out one update described by UpdateInfo and reports its progress. A
 * keyed effect either opens the app market or asks OtaHelper to download or prepare an install
 * file, and its progress and stage callbacks write Compose state that the dialog reads. On success
 * a returned file goes to OtaHelper.installApk and onDone runs. On failure the error becomes a
 * user message chosen by delivery type, and the dialog stays open until the user closes it.
 */
package com.belleria.app.ota

import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.belleria.core.common.integration.UpdateDeliveryType
import com.belleria.core.common.integration.UpdateInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun OtaDownloadAndInstall(updateInfo: UpdateInfo, onDone: () -> Unit) {
    val context = LocalContext.current
    var progress by remember { mutableStateOf(0f) }
    var totalBytes by remember { mutableStateOf<Long?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var stageText by remember { mutableStateOf("正在准备更新") }
    var indeterminate by remember { mutableStateOf(false) }

    // Keyed on updateInfo, so a new value cancels the running work and starts it again with the
    // same remembered state.
    LaunchedEffect(updateInfo) {
        Log.d("OtaDownload", "start: deliveryType=${updateInfo.deliveryType} latest=${updateInfo.latestVersion}")
        // An exception from either branch becomes a failed result, which the failure path below
        // turns into an error message in the dialog.
        val r = runCatching {
            when (updateInfo.deliveryType) {
                UpdateDeliveryType.MARKET -> {
                    stageText = "正在打开应用市场"
                    indeterminate = true
                    Log.d("OtaDownload", "opening market: ${updateInfo.marketUrl}")
                    OtaHelper.openMarket(context, updateInfo.marketUrl)
                    // Null means there is no file to install, so the success path skips
                    // installation and only calls onDone.
                    null
                }
                else -> {
                    // Progress is the fraction cur/total. For example, 512 of 2048 bytes gives
                    // 0.25, shown as 25%. An unknown or zero total gives 0.
                    OtaHelper.prepareInstallFile(
                        context,
                        updateInfo,
                        onProgress = { cur, total ->
                            totalBytes = total
                            progress = if (total != null && total > 0) cur.toFloat() / total else 0f
                        },
                        onStage = { stage ->
                            Log.d("OtaDownload", "stage: $stage")
                            withContext(Dispatchers.Main) {
                                // Stage updates switch to the main thread before writing state.
                                stageText = stage
                                // 合成、打开阶段使用不定进度条，并清除总大小
                                indeterminate = stage.contains("合成") || stage.contains("打开")
                                // Clearing totalBytes also hides the percentage text, which is
                                // shown only while a total is known.
                                if (indeterminate) totalBytes = null
                            }
                        }
                    )
                }
            }
        }
        // The result is handled on the main thread because it writes state and starts
        // installation.
        withContext(Dispatchers.Main) {
            r.fold(
                onSuccess = { file ->
                    Log.d("OtaDownload", "success: file=${file?.absolutePath}")
                    if (file != null) OtaHelper.installApk(context, file)
                    onDone()
                },
                onFailure = {
                    Log.e("OtaDownload", "failure", it)
                    error = formatUpdateError(updateInfo, it)
                }
            )
        }
    }

    // While work is running, dismiss requests are ignored, so the user can leave the dialog only
    // after an error.
    AlertDialog(
        onDismissRequest = { if (error != null) onDone() },
        confirmButton = {
            if (error != null) {
                TextButton(onClick = onDone) {
                    Text("关闭")
                }
            }
        },
        title = { Text(stageText) },
        text = {
            Column(Modifier.fillMaxWidth()) {
                // The state is copied into a local value so it can be smart-cast to non-null.
                val err = error
                if (err != null) {
                    Text(err, color = MaterialTheme.colorScheme.error)
                } else {
                    // The percentage line appears only after a total byte count has been reported.
                    if (totalBytes != null) {
                        Text("已下载 ${(progress * 100).toInt()}%")
                        Spacer(Modifier.height(8.dp))
                    }
                    if (indeterminate) {
                        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                    } else {
                        LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
                    }
                }
            }
        }
    )
}

/**
 * Maps a failure to a user message by delivery type. Because the result of when is returned, it
 * must cover every delivery type.
 */
private fun formatUpdateError(updateInfo: UpdateInfo, throwable: Throwable): String {
    // A null message becomes empty, so an incremental failure then gets the generic message.
    val message = throwable.message.orEmpty()
    return when (updateInfo.deliveryType) {
        UpdateDeliveryType.INCREMENTAL_PATCH -> {
            // A case-insensitive mention of "Base APK" selects the message saying that the current
            // install package was not found.
            if (message.contains("Base APK", ignoreCase = true)) {
                "未找到当前安装包，无法完成增量更新，请前往应用市场下载完整版。"
            } else {
                "增量更新失败，请前往应用市场下载完整版或稍后重试。"
            }
        }
        UpdateDeliveryType.MARKET -> "打开应用市场失败，请稍后重试。"
        UpdateDeliveryType.FULL_APK -> "下载安装包失败，请检查网络后重试。"
    }
}
