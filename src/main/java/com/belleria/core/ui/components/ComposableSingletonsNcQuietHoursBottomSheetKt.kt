/*
 * Provides the drag handle for the quiet hours bottom sheet as one shared composable.
 */
package com.belleria.core.ui.components

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.theme.NcColors

object ComposableSingletonsNcQuietHoursBottomSheetKt {
    /**
     * The same 36 by 4 dp border3 bar as the date and time picker's handle, so both sheets match.
     */
    internal val dragHandle: @Composable (() -> Unit) = {
        BottomSheetDefaults.DragHandle(
            width = 36.dp,
            height = 4.dp,
            color = NcColors.border3,
        )
    }
}
