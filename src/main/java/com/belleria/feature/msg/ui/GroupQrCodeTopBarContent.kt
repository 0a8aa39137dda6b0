/*
 * Renders the QR page's top bar as a composable object, with the title from labels, the given back
 * callback, a white background and the primary text colour from tokens.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.belleria.core.ui.components.NcTopBar

internal class GroupQrCodeTopBarContent(
    private val labels: GroupSettingsLabels,
    private val onBack: () -> Unit,
    private val tokens: GroupSettingsLightTokens,
) : @androidx.compose.runtime.Composable () -> Unit {

    @Composable
    override fun invoke() {
        NcTopBar(
            title = labels.qrPageTitle,
            onBack = onBack,
            containerColor = Color.White,
            contentColor = tokens.textPrimary,
        )
    }
}
