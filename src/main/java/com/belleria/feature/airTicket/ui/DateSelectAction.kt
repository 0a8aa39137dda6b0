/*
 * Zero-argument callback that sends its stored date, as ISO text, to onSelectDate.
 */
package com.belleria.feature.airTicket.ui

import java.time.LocalDate

// 날짜 선택
internal class DateSelectAction(
    val onSelectDate: (String) -> Unit,
    val date: LocalDate
) : () -> Unit {
    override fun invoke() {
        onSelectDate(date.toString())
    }
}
