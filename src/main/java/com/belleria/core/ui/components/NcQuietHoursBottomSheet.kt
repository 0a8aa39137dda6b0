/*
 * Edits quiet hours in a bottom sheet with a switch, start and end time rows and a save button.
 * The caller owns the switch value and both times; changes come back only through callbacks.
 * Tapping a time row opens a second sheet with a time picker, and the confirmed hour and minute
 * return as an "HH:mm" string.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography
import com.belleria.core.ui.theme.ncSocialSkySwitchColors
import java.time.LocalTime

/**
 * 免打扰时段编辑：开关 + 开始/结束时间（HH:mm，点选后用时间滚轮修改）+ 保存。
 * 只回调草稿变更，是否落库由 onSave 的调用方决定。
 */
@Composable
fun NcQuietHoursBottomSheet(
    onDismissRequest: () -> Unit,
    enabled: Boolean,
    onEnabledChange: (Boolean) -> Unit,
    startHhMm: String,
    onStartChange: (String) -> Unit,
    endHhMm: String,
    onEndChange: (String) -> Unit,
    onSave: () -> Unit,
) {
    // true picks the start time, false the end time, null shows no picker.
    var pickingStart by remember { mutableStateOf<Boolean?>(null) }
    // Dismissing this sheet calls onDismissRequest only; the local picker state is left as it is.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        containerColor = NcColors.White,
        dragHandle = ComposableSingletonsNcQuietHoursBottomSheetKt.dragHandle,
    ) {
        Column(modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp)) {
            Text("免打扰时段", style = NcTypography.title, color = NcColors.TextPrimary)
            Row(modifier = Modifier.padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("开启免打扰", modifier = Modifier.weight(1f), style = NcTypography.bodyLarge)
                // The Switch shows the enabled parameter, so it moves only when the caller feeds
                // the new value back.
                Switch(checked = enabled, onCheckedChange = onEnabledChange, colors = ncSocialSkySwitchColors())
            }
            // Each row records which time the picker edits. Setting the state recomposes and opens
            // the picker further down.
            QuietHoursTimeRow(label = "开始时间", value = startHhMm, onClick = { pickingStart = true })
            QuietHoursTimeRow(label = "结束时间", value = endHhMm, onClick = { pickingStart = false })
            NcButton(
                text = "保存",
                onClick = onSave,
                modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                size = NcButtonSize.LARGE,
            )
        }
    }
    // The picker is composed after and outside the ModalBottomSheet, so it appears over it while
    // pickingStart is non-null.
    pickingStart?.let { isStart ->
        val current = if (isStart) startHhMm else endHhMm
        // ISO parsing needs two-digit fields. "07:30" parses, while "7:30", a blank value or other
        // text falls back to midnight instead of throwing.
        val time = runCatching { LocalTime.parse(current.trim()) }.getOrDefault(LocalTime.MIDNIGHT)
        // Dismissing and confirming both set pickingStart back to null. Confirming also zero-pads
        // the selection, so hour 7 and minute 5 become "07:05".
        NcDateTimePickerBottomSheet(
            onDismissRequest = { pickingStart = null },
            onConfirm = { selection ->
                val hhMm = "%02d:%02d".format(selection.hour, selection.minute)
                if (isStart) onStartChange(hhMm) else onEndChange(hhMm)
                pickingStart = null
            },
            title = if (isStart) "开始时间" else "结束时间",
            mode = NcDateTimePickerMode.TIME,
            selection = NcDateTimePickerSelection.from(time),
        )
    }
}

@Composable
private fun QuietHoursTimeRow(label: String, value: String, onClick: () -> Unit) {
    // The whole row, including its 12dp vertical padding, is the tap target.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, modifier = Modifier.weight(1f), style = NcTypography.bodyLarge, color = NcColors.TextPrimary)
        // A blank value shows "未设置" in place of a time.
        Text(value.ifBlank { "未设置" }, style = NcTypography.bodyLarge, color = NcColors.TextSecondary)
    }
}
