/*
 * Calendar grid cell with a nullable date and a current-month flag.
 */
package com.belleria.core.ui.components

import java.time.LocalDate

data class NcMonthCalendarCell(
    val date: LocalDate?,
    val isCurrentMonth: Boolean,
)
