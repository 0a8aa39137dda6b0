package com.belleria.app.ui.agent

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.theme.AgentMemoryPortraitSpecs

// Top bar below the status bar: back button on the left, centered title.
@Composable
private fun AgentMemoryPortraitTopBar(onBack: () -> Unit) {
    // The status bar padding comes before the height, so the bar's total height is the status bar
    // inset plus the nav bar height.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .height(AgentMemoryPortraitSpecs.navBarHeight)
            .padding(horizontal = AgentMemoryPortraitSpecs.pageHorizontalPadding)
    ) {
        // The fixed width sets the back button's touch area rather than its icon size.
        NcBackButton(
            onBack,
            Modifier
                .align(Alignment.CenterStart)
                .width(AgentMemoryPortraitSpecs.backHitWidth),
            AgentMemoryPortraitSpecs.headerTitleColor
        )
        // The title is centered in the whole bar, not in the space beside the back button.
        Text(
            text = "\u5206\u8eab\u753b\u50cf",
            modifier = Modifier.align(Alignment.Center),
            color = AgentMemoryPortraitSpecs.headerTitleColor,
            fontSize = AgentMemoryPortraitSpecs.navTitleFontSize,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    }
}

// Full-width rounded card with a soft shadow and the card surface color.
@Composable
private fun AgentMemoryPortraitSurfaceCard(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // One shape is shared by the shadow and the clip so the shadow outline matches the clipped
    // card edges.
    val shape = RoundedCornerShape(AgentMemoryPortraitSpecs.cardCornerRadius)
    // The shadow comes before the clip so it draws outside the rounded outline; clipping first
    // would cut the shadow away. The background comes after the clip so the fill follows the
    // rounded corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = AgentMemoryPortraitSpecs.cardShadowRadius,
                shape = shape,
                ambientColor = Color.Black.copy(alpha = AgentMemoryPortraitSpecs.cardShadowAlpha),
                spotColor = Color.Black.copy(alpha = AgentMemoryPortraitSpecs.cardShadowAlpha)
            )
            .clip(shape)
            .background(AgentMemoryPortraitSpecs.cardSurface)
    ) {
        content()
    }
}
