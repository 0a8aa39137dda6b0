/*
 * Holds a picked date and time as six separate integer fields and converts them to and from
 * java.time values. The companion builders copy fields out of LocalDateTime, LocalDate or
 * LocalTime and fill the absent half with a default. The to-methods rebuild java.time objects, and
 * that is the first point where the field ranges are checked.
 */
package com.belleria.core.ui.components

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

data class NcDateTimePickerSelection(
    val year: Int,
    val month: Int,
    val day: Int,
    val hour: Int,
    val minute: Int,
    val second: Int,
) {
    /**
     * Throws DateTimeException for an impossible date such as month 2, day 30, because the
     * constructor never validates the fields.
     */
    fun toLocalDate(): LocalDate = LocalDate.of(year, month, day)

    fun toLocalTime(): LocalTime = LocalTime.of(hour, minute, second)

    fun toLocalDateTime(): LocalDateTime = LocalDateTime.of(toLocalDate(), toLocalTime())

    companion object {
        fun now(): NcDateTimePickerSelection {
            val now = LocalDateTime.now()
            return NcDateTimePickerSelection(
                year = now.year,
                month = now.monthValue,
                day = now.dayOfMonth,
                hour = now.hour,
                minute = now.minute,
                second = now.second,
            )
        }

        // Nanoseconds are dropped, so a round trip through toLocalDateTime truncates to whole
        // seconds.
        fun from(dateTime: LocalDateTime): NcDateTimePickerSelection =
            NcDateTimePickerSelection(
                year = dateTime.year,
                month = dateTime.monthValue,
                day = dateTime.dayOfMonth,
                hour = dateTime.hour,
                minute = dateTime.minute,
                second = dateTime.second,
            )

        fun from(date: LocalDate, time: LocalTime = LocalTime.MIDNIGHT): NcDateTimePickerSelection =
            NcDateTimePickerSelection(
                year = date.year,
                month = date.monthValue,
                day = date.dayOfMonth,
                hour = time.hour,
                minute = time.minute,
                second = time.second,
            )

        // The default date is read from the system clock on each call, so the result depends on
        // when it runs.
        fun from(time: LocalTime, date: LocalDate = LocalDate.now()): NcDateTimePickerSelection =
            NcDateTimePickerSelection(
                year = date.year,
                month = date.monthValue,
                day = date.dayOfMonth,
                hour = time.hour,
                minute = time.minute,
                second = time.second,
            )
    }
}
