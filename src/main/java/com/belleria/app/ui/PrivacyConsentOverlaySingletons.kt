/*
 * Holds two fixed composable lambdas for decline and agree button labels: grey 16sp text and
 * medium-weight 16sp text in NcColors.Primary. Their RowScope receiver matches a row content slot
 * such as a button's content.
 */
package com.belleria.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors

/**
 * As object properties, each lambda is created once and the same instance is reused by every
 * caller.
 */
internal object PrivacyConsentOverlaySingletons {
    /** 「不同意」按钮文字。 */
    val declineButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "不同意",
            color = Color(0xFF999999),
            fontSize = 16.sp
        )
    }

    /** 「同意」按钮文字。 */
    val agreeButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "同意",
            color = NcColors.Primary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
