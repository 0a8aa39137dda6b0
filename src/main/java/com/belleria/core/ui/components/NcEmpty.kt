/*
 * Renders an empty-state block with a main line of text, an optional smaller subtitle and an
 * optional action, in one of two layouts. The padded layout stacks a robot illustration above the
 * text with fixed spacers and bottom padding. The unpadded layout fills the parent and shows only
 * text and the action, spaced evenly and centred vertically. Both layouts hand the action to
 * NcEmptyAction, which draws it either as an underlined text link or as a filled Button.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.R
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography

/**
 * The text, title and message parameters form a default chain, and message alone is read. For
 * example, text = "A" gives message "A", while passing both text = "A" and message = "B" shows
 * "B". actionLabel falls back to actionText in the same way.
 */
@Composable
fun NcEmpty(
    modifier: Modifier = Modifier,
    defaultText: String = "暂无数据",
    compact: Boolean = false,
    textColor: Color = NcColors.textPlaceholder,
    text: String? = null,
    subtitle: String? = null,
    actionText: String? = null,
    onAction: (() -> Unit)? = null,
    actionAsText: Boolean = false,
    actionColor: Color? = null,
    actionContentColor: Color? = null,
    padded: Boolean? = null,
    // Other names the screens use for the main text and the action label.
    title: String? = text,
    message: String? = title,
    actionLabel: String? = actionText,
) {
    // When the chain yields null, defaultText is shown. An empty string is not null, so it is
    // shown as is.
    val shownText = message ?: defaultText
    // A null padded value counts as padded, so only an explicit false selects the unpadded layout.
    val isPadded = padded == null || padded
    val imageSize = if (compact) 120.dp else 150.dp
    // The placeholder colour becomes textSecondary only in the unpadded layout, and only while the
    // caller keeps the default. Any other colour the caller passes is used unchanged.
    val effectiveTextColor = if (!isPadded && textColor == NcColors.textPlaceholder) {
        NcColors.textSecondary
    } else {
        textColor
    }
    // The unpadded layout fills the parent's whole size so that CenterVertically in spacedBy has
    // room to centre the items.
    val containerModifier = if (isPadded) {
        modifier
            .fillMaxWidth()
            .padding(bottom = 38.dp)
    } else {
        modifier.fillMaxSize()
    }
    // The padded branch sets its gaps with Spacers, so it uses plain Center. The unpadded branch
    // has no Spacers and gets its 12.dp gaps from spacedBy.
    Column(
        modifier = containerModifier,
        verticalArrangement = if (isPadded) Arrangement.Center else Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // compact only changes the image size, 120.dp instead of 150.dp. The unpadded branch draws
        // no image, so compact has no effect there.
        if (isPadded) {
            Image(
                painter = painterResource(R.drawable.nc_empty_robot),
                contentDescription = null,
                modifier = Modifier.size(imageSize),
                contentScale = ContentScale.Fit,
            )
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = shownText,
                color = effectiveTextColor,
                style = NcTypography.body,
            )
            // A null or whitespace-only subtitle is skipped, along with its spacer.
            if (!subtitle.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = subtitle,
                    color = effectiveTextColor,
                    fontSize = 12.sp,
                )
            }
            // The action needs both a non-blank label and a non-null callback, and the smart cast
            // on onAction depends on this check. If either is missing, no action is drawn.
            if (!actionLabel.isNullOrBlank() && onAction != null) {
                Spacer(modifier = Modifier.height(12.dp))
                NcEmptyAction(
                    actionText = actionLabel,
                    onAction = onAction,
                    asText = actionAsText,
                    color = actionColor,
                    contentColor = actionContentColor,
                )
            }
        } else {
            Text(
                text = shownText,
                color = effectiveTextColor,
                fontSize = 14.sp,
            )
            if (!subtitle.isNullOrBlank()) {
                Text(
                    text = subtitle,
                    color = effectiveTextColor,
                    fontSize = 12.sp,
                )
            }
            if (!actionLabel.isNullOrBlank() && onAction != null) {
                NcEmptyAction(
                    actionText = actionLabel,
                    onAction = onAction,
                    asText = actionAsText,
                    color = actionColor,
                    contentColor = actionContentColor,
                )
            }
        }
    }
}

/**
 * Draws the action as an underlined link when asText is true, and as a filled Button otherwise.
 */
@Composable
private fun NcEmptyAction(
    actionText: String,
    onAction: () -> Unit,
    asText: Boolean,
    color: Color?,
    contentColor: Color?,
) {
    if (asText) {
        // The padding comes after clickable, so the 12.dp border is part of the tap area.
        // defaultMinSize keeps that area at least 44.dp tall.
        Text(
            text = actionText,
            modifier = Modifier
                .defaultMinSize(minHeight = 44.dp)
                .clickable(
                    role = Role.Button,
                    onClick = onAction,
                )
                .padding(12.dp),
            color = contentColor ?: NcColors.socialPrimary600,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textDecoration = TextDecoration.Underline,
        )
    } else {
        // A null color or contentColor falls back to the theme's primary and onPrimary colours.
        Button(
            onClick = onAction,
            modifier = Modifier.defaultMinSize(minHeight = 48.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = color ?: MaterialTheme.colorScheme.primary,
                contentColor = contentColor ?: MaterialTheme.colorScheme.onPrimary,
            ),
        ) {
            Text(
                text = actionText,
                fontSize = 14.sp,
            )
        }
    }
}
