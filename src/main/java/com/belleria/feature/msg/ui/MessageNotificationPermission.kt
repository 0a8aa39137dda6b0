/*
 * Decides whether the messages tab shows a banner saying notifications are off, and what the
 * banner's button does. On API 33 and above, notifications count as enabled only when
 * POST_NOTIFICATIONS is granted and the system also reports them enabled. A dismissal flag kept in
 * private SharedPreferences hides the banner for good once set, because nothing in this object
 * clears it. The go action asks for the runtime permission while it is missing; otherwise it opens
 * the app's notification settings if notifications are still off.
 */
package com.belleria.feature.msg.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * These two values identify the stored dismissal, so renaming either one forgets earlier
 * dismissals.
 */
private const val PREFS_NAME = "message_notification_prompt_prefs_v1"
private const val KEY_BANNER_DISMISSED = "banner_dismissed"

/**
 * 消息 Tab「未开启推送」提示条：状态判定与持久化 dismiss。
 *
 * [isBannerDismissed] 只控制不再显示；在系统通知仍关闭时仍会显示，除非 [dismissBanner] 写入 SharedPreferences。
 */
object MessageNotificationPermission {
    /** Banner 宽高比 */
    const val BANNER_ASPECT_RATIO: Float = 4.928571f

    /** 右侧关闭热区占宽度的比例 */
    const val BANNER_DISMISS_HIT_WIDTH_FRACTION = 0.14f

    fun areNotificationsEnabled(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Without the runtime grant the app cannot post, so this reports disabled whatever the
            // system switch says.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS,
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    fun isBannerDismissed(context: Context): Boolean {
        // Defaults to false, so a fresh install shows the banner while notifications are off.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_BANNER_DISMISSED, false)
    }

    fun dismissBanner(context: Context) {
        // apply() writes asynchronously, but an immediate isBannerDismissed read still sees true
        // from the in-memory prefs.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_BANNER_DISMISSED, true)
            .apply()
    }

    fun shouldShowPromptBanner(context: Context): Boolean {
        if (areNotificationsEnabled(context)) return false
        return !isBannerDismissed(context)
    }

    /** 是否还会弹出系统授权（API 33+ 且尚未授予 POST_NOTIFICATIONS）。其它版本无运行时授权，仅靠 [areNotificationsEnabled]。 */
    fun shouldRequestRuntimePermission(context: Context): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS,
            ) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * Banner「去开启」：API 33+ 且未授权时弹系统 Runtime 授权（POST_NOTIFICATIONS）。
     * 已授权但仍被系统通知总开关关闭时，跳转应用通知设置；其它 API 小于 33 仅跳转设置。
     */
    fun handleBannerGoClick(context: Context, requestRuntimePermission: () -> Unit) {
        // Checked first so that API 33+ users get the system dialog instead of settings; the
        // caller's callback performs the actual request.
        if (shouldRequestRuntimePermission(context)) {
            requestRuntimePermission()
            return
        }
        // If notifications were enabled in the meantime, the click does nothing.
        if (!areNotificationsEnabled(context)) {
            openNotificationSettings(context)
        }
    }

    fun openNotificationSettings(context: Context) {
        val intent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                    putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                }
            } else {
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", context.packageName, null)
                }
            }
        // Needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
