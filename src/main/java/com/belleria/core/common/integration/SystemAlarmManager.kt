/*
 * Turns a Unix time in seconds into a local hour and minute, then passes them with the title to
 * whichever app handles the platform's set-alarm intent. It returns false instead of throwing when
 * no app handles the intent or the launch fails.
 */
package com.belleria.core.common.integration

import android.content.Context
import android.content.Intent
import android.provider.AlarmClock
import android.util.Log
import java.util.Calendar
import java.util.TimeZone

/**
 * 调用系统闹钟应用创建闹钟。
 */
object SystemAlarmManager {
    private const val TAG = "SystemAlarmManager"

    /**
     * 通过系统闹钟应用创建闹钟。
     *
     * @param context 应用上下文
     * @param title 闹钟标题
     * @param triggerAtUnix Unix 时间戳（秒），表示闹钟触发时间
     * @param skipUi 是否跳过系统闹钟编辑界面直接创建（默认 false）
     * @return true 表示成功启动系统闹钟应用，false 表示无法启动
     */
    fun setAlarm(context: Context, title: String, triggerAtUnix: Long, skipUi: Boolean = false): Boolean {
        // Seconds are scaled to milliseconds and read in the device's default time zone. Only hour
        // and minute are sent, so the date is dropped: a time 90 minutes after local midnight
        // becomes 01:30.
        val calendar = Calendar.getInstance(TimeZone.getDefault()).apply {
            timeInMillis = triggerAtUnix * 1000
        }
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        val intent = Intent(AlarmClock.ACTION_SET_ALARM).apply {
            putExtra(AlarmClock.EXTRA_HOUR, hour)
            putExtra(AlarmClock.EXTRA_MINUTES, minute)
            putExtra(AlarmClock.EXTRA_MESSAGE, title)
            putExtra(AlarmClock.EXTRA_SKIP_UI, skipUi)
            // Required because the given context may not be an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        return try {
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                Log.i(TAG, "setAlarm: launched system clock for $hour:$minute title=$title")
                true
            } else {
                Log.w(TAG, "setAlarm: no activity can handle ACTION_SET_ALARM")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "setAlarm: failed to launch system clock", e)
            false
        }
    }
}
