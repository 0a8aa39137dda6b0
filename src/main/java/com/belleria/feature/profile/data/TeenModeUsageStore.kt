/*
 * Keeps one day's teen-mode usage counters in a private SharedPreferences file and hands them back
 * as an immutable Snapshot. load compares the stored day key with today's key. When they differ it
 * returns zeroed counters for today, so the previous day's totals are dropped on read without any
 * write. save stores all five fields in one edit committed with apply, and clear empties the file.
 */
package com.belleria.feature.profile.data

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TeenModeUsageStore {
    private const val PREFS_NAME = "teen_mode_usage"
    private const val KEY_DAY = "day_key"
    private const val KEY_DAILY_SECONDS = "daily_used_seconds"
    private const val KEY_SESSION_SECONDS = "session_used_seconds"
    private const val KEY_REST_SECONDS = "rest_elapsed_seconds"
    private const val KEY_DAILY_LIMIT_REACHED = "daily_limit_reached"

    /**
     * Locale.US keeps the key's digits the same whatever the device locale. The formatter uses the
     * default time zone, so the key changes at local midnight.
     */
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    data class Snapshot(
        val dayKey: String,
        val dailyUsedSeconds: Int,
        val sessionUsedSeconds: Int,
        val restElapsedSeconds: Int,
        val dailyLimitReached: Boolean
    )

    fun todayKey(nowMillis: Long = System.currentTimeMillis()): String {
        return dayFormat.format(Date(nowMillis))
    }

    fun load(context: Context): Snapshot {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val today = todayKey()
        // A missing day key reads as empty and cannot match today's key, so a fresh install also
        // gets the zeroed snapshot.
        val savedDay = prefs.getString(KEY_DAY, "").orEmpty()
        if (savedDay != today) {
            return Snapshot(
                dayKey = today,
                dailyUsedSeconds = 0,
                sessionUsedSeconds = 0,
                restElapsedSeconds = 0,
                dailyLimitReached = false
            )
        }
        return Snapshot(
            dayKey = today,
            dailyUsedSeconds = prefs.getInt(KEY_DAILY_SECONDS, 0),
            sessionUsedSeconds = prefs.getInt(KEY_SESSION_SECONDS, 0),
            restElapsedSeconds = prefs.getInt(KEY_REST_SECONDS, 0),
            dailyLimitReached = prefs.getBoolean(KEY_DAILY_LIMIT_REACHED, false)
        )
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so an
     * immediate load already sees these values.
     */
    fun save(context: Context, snapshot: Snapshot) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_DAY, snapshot.dayKey)
            .putInt(KEY_DAILY_SECONDS, snapshot.dailyUsedSeconds)
            .putInt(KEY_SESSION_SECONDS, snapshot.sessionUsedSeconds)
            .putInt(KEY_REST_SECONDS, snapshot.restElapsedSeconds)
            .putBoolean(KEY_DAILY_LIMIT_REACHED, snapshot.dailyLimitReached)
            .apply()
    }

    /**
     * After clearing, the next load finds no day key and returns a zeroed snapshot for today.
     */
    fun clear(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()
    }
}
