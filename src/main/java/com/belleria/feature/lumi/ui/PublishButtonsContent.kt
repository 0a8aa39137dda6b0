/*
 * Shows two white, pill-shaped buttons stacked 10 dp apart inside an animated-visibility scope.
 * Each click first writes false into the shared showCreateEntrySheet state and only then runs its
 * callback, so the sheet is dismissed even if the callback throws. The caller supplies each
 * button's row content as a composable lambda, so labels live outside this class.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Each callback pairs with a content lambda: onPublishWatchingToSignal with
 * publishWatchingToSignalContent, and onPublishClick with publishContent. Swapping either pair
 * would mismatch the label and the action.
 */
private class PublishButtonsContent(
    private val onPublishWatchingToSignal: () -> Unit,
    private val onPublishClick: () -> Unit,
    private val showCreateEntrySheet: MutableState<Boolean>,
    private val publishWatchingToSignalContent: @Composable RowScope.() -> Unit,
    private val publishContent: @Composable RowScope.() -> Unit,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // Alignment.End right-aligns buttons of unequal width, because each button sizes to its
        // content plus 18 dp of horizontal padding.
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.End,
        ) {
            // Each button closes the sheet before running its action
            Button(
                onClick = {
                    showCreateEntrySheet.value = false
                    onPublishWatchingToSignal()
                },
                modifier = Modifier.height(44.dp),
                shape = RoundedCornerShape(999.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.White,
                    contentColor = Color(0xFF0F172A),
                ),
                contentPadding = PaddingValues(horizontal = 18.dp),
                content = publishWatchingToSignalContent,
            )
            // This button is styled like the first one. The 999 dp corner radius exceeds half the
            // 44 dp height, so Compose clamps it into a full pill.
            Button(
                onClick = {
                    showCreateEntrySheet.value = false
                    onPublishClick()
                },
                modifier = Modifier.height(44.dp),
                shape = RoundedCornerShape(999.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.White,
                    contentColor = Color(0xFF0F172A),
                ),
                contentPadding = PaddingValues(horizontal = 18.dp),
                content = publishContent,
            )
        }
    }
}
