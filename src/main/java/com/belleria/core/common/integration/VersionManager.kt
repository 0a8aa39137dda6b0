/*
 * Supplies the installed version name, compares dotted version strings and runs an update check
 * through a settable suspend callback. When no callback is set, checkForUpdate waits one second
 * and returns a fixed result instead. Any exception the callback throws reaches the caller.
 */
package com.belleria.core.common.integration

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import kotlinx.coroutines.delay

@Deprecated("Use UpdateInfo", ReplaceWith("UpdateInfo"))
typealias UpdateInfoMock = UpdateInfo

/**
 * 版本与更新入口。
 */
object VersionManager {
    private const val TAG = "VersionManager"

    /** 接口调用：输入当前版本号，返回更新信息；无接口时为 null，使用 Mock */
    var updateChecker: (suspend (currentVersion: String) -> UpdateInfo)? = null
        set(value) {
            field = value
            Log.d(TAG, "updateChecker set: ${value != null}")
        }

    fun getAppVersionName(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // Falls back to "1.0.0" when the version name is null or the package lookup fails.
            packageInfo.versionName ?: "1.0.0"
        } catch (_: PackageManager.NameNotFoundException) {
            "1.0.0"
        }
    }

    /**
     * 比较两个点分版本号，判断远端版本是否严格高于当前已安装版本。
     * 允许格式如 "1.2.0"、"2.0"。空白或无法有效拆分的段一律按 0 参与比较。
     */
    fun isNewerVersion(latest: String?, current: String?): Boolean {
        // A blank remote version is never newer. A blank installed version makes any non-blank
        // remote version newer.
        if (latest.isNullOrBlank()) return false
        if (current.isNullOrBlank()) return true
        val left = parseVersionSegments(latest)
        val right = parseVersionSegments(current)
        val max = maxOf(left.size, right.size)
        // Missing trailing segments count as 0, so "2.0" equals "2". "1.10" beats "1.9" because
        // segments compare as numbers, 10 > 9.
        for (i in 0 until max) {
            val a = left.getOrElse(i) { 0 }
            val b = right.getOrElse(i) { 0 }
            if (a != b) return a > b
        }
        return false
    }

    private fun parseVersionSegments(version: String): List<Int> {
        return version.trim()
            .split(".")
            .map { segment ->
                val digits = segment.filter { it.isDigit() }
                // Non-digits are stripped first, so "3b" reads as 3 and "" as 0. A segment too
                // large for Int also reads as 0.
                if (digits.isEmpty()) 0 else digits.toIntOrNull() ?: 0
            }
            .ifEmpty { listOf(0) }
    }

    /**
     * 检查更新：有接口用接口，没有用 Mock。返回含 isForce、downloadUrl、updateLog 的信息。
     */
    suspend fun checkForUpdate(currentVersion: String): UpdateInfo {
        Log.d(TAG, "checkForUpdate current=$currentVersion checker=${if (updateChecker != null) "set" else "null"}")
        // The run block executes only when no checker is set, because the checker's return type is
        // non-null.
        val result = updateChecker?.invoke(currentVersion) ?: run {
            Log.w(TAG, "checkForUpdate: no checker, using mock")
            delay(1000)
            // Mock 数据
            UpdateInfo(
                hasUpdate = true,
                isForce = false,
                latestVersion = "1.1.0",
                downloadUrl = "https://example.com/download/app-1.1.0.apk",
                updateLog = "1. 优化了部分页面的加载速度\n2. 修复了已知Bug",
                deliveryType = UpdateDeliveryType.FULL_APK,
            )
        }
        Log.d(
            TAG,
            "checkForUpdate result: hasUpdate=${result.hasUpdate} latest=${result.latestVersion} isForce=${result.isForce} deliveryType=${result.deliveryType}",
        )
        return result
    }
}
