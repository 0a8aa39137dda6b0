package com.belleria.core.ui.components

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.runtime.Composable

// Insets for the date/time picker bottom sheet: safe drawing area limited to bottom and horizontal sides.
internal object NcDateTimePickerSheetInsets {
    /**
     * Top is left out, so only the bottom and side system bars, cutouts and keyboard pad the
     * sheet.
     */
    @Composable
    operator fun invoke(): WindowInsets =
        WindowInsets.safeDrawing.only(
            WindowInsetsSides.Bottom + WindowInsetsSides.Horizontal,
        )
}
