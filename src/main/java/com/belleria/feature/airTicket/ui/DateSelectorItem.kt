/*
 * Renders the date selector card and sends both ways of choosing a date to viewModel.updateDate as
 * an ISO date string. The card gets the current selection, a direct callback and a second
 * callback. The second callback opens a platform date picker that starts on the current selection.
 */
package com.belleria.feature.airTicket.ui

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.runtime.Composable
import com.belleria.feature.airTicket.AirTicketChangeFlightListUiState
import com.belleria.feature.airTicket.AirTicketChangeFlightListViewModel
import java.time.LocalDate

@Composable
internal fun DateSelectorItem(
    viewModel: AirTicketChangeFlightListViewModel,
    uiState: AirTicketChangeFlightListUiState,
    context: Context
) {
    ChangeDateSelectorCard(
        uiState.selectedDate,
        { dateStr ->
            viewModel.updateDate(dateStr)
        },
        {
            // 달력 초기 날짜 (파싱 실패 시 오늘)
            val selectedDate = uiState.selectedDate
            val currentDate = if (selectedDate != null) {
                // A stored value that LocalDate.parse rejects falls back to today rather than
                // crashing the click handler.
                runCatching { LocalDate.parse(selectedDate) }.getOrNull() ?: LocalDate.now()
            } else {
                LocalDate.now()
            }
            
            val datePickerDialog = DatePickerDialog(
                context,
                { _, selectedYear, selectedMonth, selectedDay ->
                    // DatePickerDialog의 월은 0부터 시작하므로 +1 필요
                    val dateString = LocalDate.of(selectedYear, selectedMonth + 1, selectedDay).toString()
                    // The picked date reaches the view model in the same ISO form as the direct
                    // callback.
                    viewModel.updateDate(dateString)
                },
                currentDate.year,
                currentDate.monthValue - 1, // 0-indexed
                currentDate.dayOfMonth
            )

            // 오늘 이후 날짜만 선택 가능하게
            datePickerDialog.datePicker.minDate = System.currentTimeMillis() - 1000
            
            datePickerDialog.show()
        }
    )
}
