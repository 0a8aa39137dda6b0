/*
 * Draws a dimmed full-screen overlay with a bottom sheet that lists refund policy presets and
 * reports taps back to the caller. The caller owns the selection: it passes `selectedIndex` in and
 * gets the tapped position back through `onSelect`, while the composable itself keeps only two
 * remembered interaction sources. The dimmed backdrop and the round close button both call
 * `onDismiss`, and taps inside the sheet body are consumed so they never reach the backdrop. Each
 * row shows a preset's short title and description next to a radio-style circle that is filled for
 * the selected index.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.icon.NcLucideIcons

/**
 * `selectedIndex` is compared with list positions, so a value outside `0 until options.size` (for
 * example -1) leaves every row unselected. Picking a row only calls `onSelect` and does not
 * dismiss, so closing after a choice is left to the caller.
 */
@Composable
fun GoPlayRefundPolicySheet(
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // The index handed to `onSelect` is a position in this list, so the order of
    // `selectableValues` defines what each index means to the caller.
    val options = GoPlayRefundPolicyPreset.selectableValues
    // The source is remembered so the backdrop keeps the same one across recompositions, and
    // `indication = null` below stops a ripple from flashing over the whole screen when it is
    // tapped.
    val backdrop = remember { MutableInteractionSource() }

    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.7f))
            .clickable(interactionSource = backdrop, indication = null, onClick = onDismiss),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // A separate source for the sheet's own click, again with no indication, so tapping empty
        // parts of the sheet shows no feedback.
        val sheetInteraction = remember { MutableInteractionSource() }
        // The empty `clickable` consumes taps on the sheet itself; without it, a tap on blank
        // space or padding would reach the backdrop and dismiss. The background comes before
        // `navigationBarsPadding`, so the sheet colour also fills the area behind the system
        // navigation bar.
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                .background(GoPlayPublishPreviewSpecs.pageBg)
                .clickable(interactionSource = sheetInteraction, indication = null) {}
                .navigationBarsPadding()
                .padding(GoPlayPublishPreviewSpecs.pagePaddingH),
        ) {
            Spacer(Modifier.height(20.dp))
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // This is a 32dp circular touch target with the default ripple clipped to the
                // circle, and the icon inside is sized separately by `refundCloseSize`.
                Box(
                    Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .clickable(onClick = onDismiss),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        NcLucideIcons.close,
                        contentDescription = "关闭",
                        modifier = Modifier.size(GoPlayPublishPreviewSpecs.refundCloseSize),
                        tint = GoPlayPublishPreviewSpecs.bodyText,
                    )
                }
                Spacer(Modifier.width(8.dp))
                Text(
                    "选择退款政策",
                    color = GoPlayPublishPreviewSpecs.bodyText,
                    fontSize = GoPlayPublishPreviewSpecs.refundSheetTitleSize,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(Modifier.height(16.dp))
            Column(verticalArrangement = Arrangement.spacedBy(GoPlayPublishPreviewSpecs.cardSpacing)) {
                options.forEachIndexed { index, preset ->
                    val selected = index == selectedIndex
                    // Clipping before `clickable` keeps the ripple inside the rounded corners.
                    // Tapping the row that is already selected still calls `onSelect` with the
                    // same index.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(GoPlayPublishPreviewSpecs.smallRadius))
                            .background(GoPlayPublishPreviewSpecs.refundItemBg)
                            .clickable { onSelect(index) }
                            .padding(
                                horizontal = GoPlayPublishPreviewSpecs.refundItemPaddingH,
                                vertical = GoPlayPublishPreviewSpecs.refundItemPaddingV,
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // `weight(1f)` gives the text all leftover width, so a long description
                        // wraps and the radio circle stays pinned to the right edge.
                        Column(Modifier.weight(1f)) {
                            Text(
                                preset.shortTitle,
                                color = GoPlayPublishPreviewSpecs.bodyText,
                                fontSize = GoPlayPublishPreviewSpecs.refundItemTitleSize,
                                fontWeight = FontWeight.Medium,
                            )
                            Spacer(Modifier.height(GoPlayPublishPreviewSpecs.cardSpacing))
                            Text(
                                preset.description,
                                color = GoPlayPublishPreviewSpecs.secondaryText,
                                fontSize = GoPlayPublishPreviewSpecs.refundItemSubSize,
                            )
                        }
                        Spacer(Modifier.width(12.dp))
                        // When selected, the circle is filled with `primary` and has no border;
                        // otherwise it uses the row background plus a 1dp border, so it reads as
                        // an empty ring.
                        Box(
                            Modifier
                                .size(GoPlayPublishPreviewSpecs.refundRadioSize)
                                .clip(CircleShape)
                                .background(
                                    if (selected) GoPlayPublishPreviewSpecs.primary else GoPlayPublishPreviewSpecs.refundItemBg,
                                )
                                .then(
                                    if (!selected) {
                                        Modifier.border(1.dp, GoPlayPublishPreviewSpecs.refundRadioBorder, CircleShape)
                                    } else {
                                        Modifier
                                    },
                                ),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The check mark is decorative, so it has no content description and
                            // is drawn only for the selected row.
                            if (selected) {
                                Icon(
                                    Icons.Default.Check,
                                    contentDescription = null,
                                    modifier = Modifier.size(12.dp),
                                    tint = Color.White,
                                )
                            }
                        }
                    }
                }
            }
            // Adds bottom space below the last option, above the navigation bar inset.
            Spacer(Modifier.height(24.dp))
        }
    }
}
