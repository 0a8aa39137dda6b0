/*
 * Holds three composable lambdas with a RowScope receiver, so they can only be invoked inside a
 * RowScope, such as a Row or a Material3 button's content slot. Each draws one fixed text label,
 * and each is created once as a field of this object.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.SocialDesignTokens

internal object ComposableSingletonsPublishPreviewComposeExtrasKt {
    /**
     * No colour is set, so Material3 Text takes its colour from the surrounding LocalContentColor.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u6e05\u9664",
            fontSize = 13.sp
        )
    }

    /**
     * Differs from doneButtonText only in taking its size from SignalPublishCirclePickerSpecs and in
     * its SemiBold weight. doneButtonText keeps a fixed 15sp.
     */
    internal val circlePickerDoneButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u5b8c\u6210",
            color = SocialDesignTokens.WHITE,
            fontSize = SignalPublishCirclePickerSpecs.doneButtonTextSize,
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * Uses the same label text as circlePickerDoneButtonText, so a wording change must be made in
     * both places to keep them matching.
     */
    internal val doneButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u5b8c\u6210",
            color = SocialDesignTokens.WHITE,
            fontSize = 15.sp
        )
    }
}
