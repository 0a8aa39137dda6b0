/*
 * Holds prebuilt composable lambdas for the date and time picker bottom sheet: a drag handle and
 * two sample sheet contents. Each is a val in an object, so each lambda is created once, when the
 * object is first accessed.
 */
package com.belleria.core.ui.components

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.theme.NcColors
import java.time.LocalDate
import java.time.LocalTime

object ComposableSingletonsNcDateTimePickerBottomSheetKt {
    /**
     * A bar 36 dp wide and 4 dp tall in the theme's border3 colour, identical to the quiet hours
     * sheet's handle.
     */
    internal val dragHandle: @Composable (() -> Unit) = {
        BottomSheetDefaults.DragHandle(
            width = 36.dp,
            height = 4.dp,
            color = NcColors.border3,
        )
    }

    /** 日期 / 时间两种模式的示例内容。 */
    internal val datePickerSample: @Composable (() -> Unit) = {
        NcDateTimePickerSheetContent(
            title = "选择日期",
            mode = NcDateTimePickerMode.DATE,
            selection =
                NcDateTimePickerSelection.from(
                    value = LocalDate.of(2026, 4, 17),
                ),
            yearRange = 2000..2035,
            cancelText = "取消",
            confirmText = "确定",
            onCancel = {},
            onConfirm = {},
            onSelectionChange = {},
        )
    }

    /**
     * Mirrors the date sample in TIME mode, seeded with 13:30:45; yearRange and button texts are
     * passed the same way. The callbacks are empty, so cancel, confirm and selection changes do
     * nothing here.
     */
    internal val timePickerSample: @Composable (() -> Unit) = {
        NcDateTimePickerSheetContent(
            title = "选择时间",
            mode = NcDateTimePickerMode.TIME,
            selection =
                NcDateTimePickerSelection.from(
                    value = LocalTime.of(13, 30, 45),
                ),
            yearRange = 2000..2035,
            cancelText = "取消",
            confirmText = "确定",
            onCancel = {},
            onConfirm = {},
            onSelectionChange = {},
        )
    }
}
