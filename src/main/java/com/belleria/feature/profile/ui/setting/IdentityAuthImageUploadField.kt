/*
 * Renders a 180dp tappable card for choosing an identity image. When imageUrl is non-blank it
 * shows that image fitted inside 12dp padding. Otherwise it draws a dashed rounded outline with a
 * camera badge and a centered title and subtitle. While loading is true the card ignores taps and
 * shows a spinner in place of the placeholder text. All state comes from the parameters, so the
 * caller owns the URL and loading flag and handles onClick.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens

@Composable
internal fun IdentityAuthImageUploadField(
    imageUrl: String,
    loading: Boolean,
    title: String,
    subtitle: String,
    widthFraction: Float = 1f,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Whitespace-only URLs count as no image, so " " yields false and the placeholder is shown.
    val hasImage = imageUrl.isNotBlank()
    // Width and dash lengths are raw pixels, not dp: 10px drawn, then a 10px gap, starting at
    // phase 0.
    val stroke = Stroke(
        width = 2f,
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
    )
    // The 12dp clip matches the outline's corner radius, so the dashed border follows the clipped
    // corners. Taps are disabled while loading.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(180.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(NcColors.white)
            .clickable(enabled = !loading, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        if (hasImage) {
            NcImage(
                url = imageUrl,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(12.dp),
                contentDescription = title,
                contentScale = ContentScale.Fit
            )
        } else {
            // Dashed outline shown while no image has been chosen
            Canvas(modifier = Modifier.fillMaxSize()) {
                // The stroke is centered on the canvas edge, so half of the 2px line lies outside
                // the bounds and is cut off by the parent's clip.
                drawRoundRect(
                    color = NcColors.border3,
                    cornerRadius = CornerRadius(12.dp.toPx(), 12.dp.toPx()),
                    style = stroke
                )
            }
        }

        when {
            // The when picks only its first true branch. Loading therefore wins: without an image
            // it shows only the outline and spinner, and with an image the spinner sits over it.
            loading -> CircularProgressIndicator(
                modifier = Modifier.size(28.dp),
                color = SocialDesignTokens.PRIMARY600,
                strokeWidth = 2.5.dp
            )
            // Reached only when not loading and there is no image. A loaded image gets no overlay.
            !hasImage -> Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .background(NcColors.white, RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.PhotoCamera,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = NcColors.textSecondary
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                // The width is a fraction of the card's available width. For example, 0.8f on a
                // 300px card gives 240px, and a longer title wraps within that.
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(widthFraction),
                    color = NcColors.textPrimary,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(4.dp))
                // Using the same fraction as the title keeps both lines wrapping at equal width.
                Text(
                    text = subtitle,
                    modifier = Modifier.fillMaxWidth(widthFraction),
                    color = NcColors.textSecondary,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
