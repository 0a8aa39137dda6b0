/*
 * Supplies the two source icons and the cancel label for the image upload source sheet, each built
 * once as a val in an object. Both icons pass a null content description, so accessibility
 * services treat them as decorative.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material.icons.outlined.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors

object ComposableSingletonsNcImageUploadSourceSheetKt {
    /**
     * The album icon is tinted primary and the camera icon messagePrimary, so the two choices
     * differ in colour.
     */
    internal val albumIcon: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Outlined.PhotoLibrary,
            contentDescription = null,
            tint = NcColors.primary,
        )
    }

    internal val cameraIcon: @Composable (() -> Unit) = {
        Icon(
            imageVector = Icons.Outlined.PhotoCamera,
            contentDescription = null,
            tint = NcColors.messagePrimary,
        )
    }

    /**
     * The RowScope receiver limits this label to Row-based slots such as a Material3 Button's
     * content; the text is 15 sp medium.
     */
    internal val cancelLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = "取消",
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
