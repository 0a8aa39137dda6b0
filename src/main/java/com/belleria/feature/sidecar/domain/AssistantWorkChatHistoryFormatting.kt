/*
 * Turns an update timestamp into list text. Today shows only the clock time, yesterday a prefixed
 * clock time, and anything older shows month, day and time. meta joins that text with the
 * workstation, agent and project names.
 */
package com.belleria.feature.sidecar.domain

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object AssistantWorkChatHistoryFormatting {
    private val timeFormatter = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val monthDayFormatter = SimpleDateFormat("M月d日 HH:mm", Locale.getDefault())

    fun meta(
        workstationName: String,
        agentName: String,
        projectName: String,
        updatedAtUnixMs: Long,
    ): String = "$workstationName · $agentName · $projectName · ${relativeTime(updatedAtUnixMs)}"

    fun relativeTime(updatedAtUnixMs: Long): String {
        val value = Date(updatedAtUnixMs)
        // Midnight today, by the device clock and default time zone, is the cutoff for showing
        // HH:mm alone.
        val today = Calendar.getInstance().apply {
            time = Date()
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // Yesterday starts exactly 86,400,000 ms before today's midnight. Timestamps later than
        // now also land in the first branch.
        val yesterday = today - 24L * 60L * 60L * 1000L
        val time = timeFormatter.format(value)
        return when {
            updatedAtUnixMs >= today -> time
            updatedAtUnixMs >= yesterday -> "昨天 $time"
            else -> monthDayFormatter.format(value)
        }
    }
}
