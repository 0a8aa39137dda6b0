/*
 * Edits the user's birthday in a Compose screen. It reads the stored birthday string from the
 * ProfileViewModel state and parses it into a local selectedDate, which the user changes through a
 * date-picker bottom sheet limited to dates from January 1st 120 years back up to today. Tapping
 * save turns the date into an ISO string, passes it to updateUserInfo and hands onNavigateBack
 * over as the completion callback.
 */
package com.belleria.feature.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcDateTimePickerBottomSheet
import com.belleria.core.ui.components.NcDateTimePickerMode
import com.belleria.core.ui.components.NcDateTimePickerSelection
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.ProfileViewModel

import java.time.LocalDate

@Composable
fun BirthdayScreen(
    viewModel: ProfileViewModel,
    onNavigateBack: () -> Unit
) {
    val uiState by viewModel.uiState.collectAsState()
    val birthday = uiState.userInfo?.birthday
    // Remembered so the day stays fixed across recompositions; minDate, the default and the
    // picker's upper bound are all derived from it.
    val today = remember { LocalDate.now() }
    // Earliest selectable date: January 1st, 120 years back
    val minDate = remember { LocalDate.of(today.year - 120, 1, 1) }
    // The same month and day eighteen years earlier, shown when no usable birthday is stored.
    val defaultBirthDate = remember { today.minusYears(18) }
    // Parsing here as well lets the first frame show a birthday that is already loaded, rather
    // than the default.
    var selectedDate by remember { mutableStateOf(parseBirthday(defaultBirthDate, birthday)) }

    // Re-parses whenever the birthday in state changes, for example when user info arrives after
    // the first composition; this overwrites any date picked but not yet saved.
    LaunchedEffect(birthday) {
        selectedDate = parseBirthday(defaultBirthDate, birthday)
    }
    var showDatePicker by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            NcTopBar(
                title = "修改生日",
                onBack = onNavigateBack,
                containerColor = NcColors.white,
                contentColor = NcColors.textPrimary,
                actions = {
                    Text("保存", color = NcColors.textPrimary, fontSize = 14.sp,
                        modifier = Modifier
                            .clickable { saveAndBack(viewModel, selectedDate, onNavigateBack) }
                            .padding(end = 12.dp))
                }
            )
        },
        containerColor = NcColors.pageBg
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(NcColors.white)
        ) {
            // The whole row is the tap target that opens the picker.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { showDatePicker = true }
                    .padding(horizontal = 20.dp, vertical = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text("生日", color = NcColors.textSecondary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                    Spacer(modifier = Modifier.height(8.dp))
                    // For four-digit years, LocalDate.toString gives yyyy-MM-dd, the same form
                    // that saveAndBack sends.
                    Text(
                        text = selectedDate.toString(),
                        color = NcColors.textPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = "点击选择日期",
                        color = NcColors.textPlaceholder,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }

    // The sheet opens on the current selection, with min, max and yearRange all taken from minDate
    // and today; confirm replaces selectedDate and closes the sheet, while dismiss only closes it.
    if (showDatePicker) {
        NcDateTimePickerBottomSheet(
            mode = NcDateTimePickerMode.DATE,
            title = "选择生日",
            selection = NcDateTimePickerSelection.from(selectedDate),
            minSelection = NcDateTimePickerSelection.from(minDate),
            maxSelection = NcDateTimePickerSelection.from(today),
            yearRange = minDate.year..today.year,
            onDismiss = { showDatePicker = false },
            onConfirm = { selection ->
                selectedDate = selection.toLocalDate()
                showDatePicker = false
            }
        )
    }
}

private fun saveAndBack(
    viewModel: ProfileViewModel,
    selectedDate: LocalDate,
    onNavigateBack: () -> Unit
) {
    val birthday = selectedDate.toString()
    // Passes null for the first three parameters and the date string as the fourth; the lambda
    // runs only if updateUserInfo invokes it.
    viewModel.updateUserInfo(null, null, null, birthday) {
        onNavigateBack()
    }
}

// Parses the first 10 characters (ISO yyyy-MM-dd) of the raw value, falling back on blank or invalid input
private fun parseBirthday(fallback: LocalDate, raw: String?): LocalDate {
    // Null, empty or whitespace-only input goes straight to the fallback.
    if (raw.isNullOrBlank()) return fallback
    // Trimming and then taking 10 characters drops any time part, so "1990-05-20T08:00:00Z" parses
    // as 1990-05-20; text that is not a date throws, and runCatching turns that into the fallback.
    return runCatching { LocalDate.parse(raw.trim().take(10)) }.getOrElse { fallback }
}
