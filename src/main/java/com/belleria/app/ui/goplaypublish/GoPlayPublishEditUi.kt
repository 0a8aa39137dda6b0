package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.icon.NcLucideIcons

private val GoPlayPublishRequiredColor = Color(0xFFDC2626)

@Composable
fun GoPlayPublishEditRequiredMark() {
    // Same size as the row label so the mark lines up beside it.
    Text(
        "*",
        color = GoPlayPublishRequiredColor,
        fontSize = GoPlayPublishEditSpecs.rowLabelSize,
        fontWeight = FontWeight.Bold,
    )
}

@Composable
fun GoPlayPublishEditRowLabel(
    label: String,
    required: Boolean = false,
    alpha: Float = 1f,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            label,
            color = GoPlayPublishEditSpecs.BodyText.copy(alpha = alpha),
            fontSize = GoPlayPublishEditSpecs.rowLabelSize,
            fontWeight = FontWeight.Medium,
            lineHeight = GoPlayPublishEditSpecs.rowLabelLineHeight,
        )
        if (required) {
            Spacer(Modifier.width(4.dp))
            GoPlayPublishEditRequiredMark()
        }
    }
}

@Composable
fun GoPlayPublishEditTopBar(onBack: () -> Unit, onOpenPreview: () -> Unit) {
    Box(
        Modifier
            .fillMaxWidth()
            .background(GoPlayPublishEditSpecs.PageBg)
            .statusBarsPadding()
            .padding(horizontal = GoPlayPublishEditSpecs.topBarPaddingH, vertical = GoPlayPublishEditSpecs.topBarPaddingV),
        contentAlignment = Alignment.TopStart,
    ) {
        Box(
            Modifier
                .size(40.dp)
                .align(Alignment.CenterStart)
                .clip(RoundedCornerShape(999.dp))
                .clickable(onClick = onBack),
            contentAlignment = Alignment.Center,
        ) {
            Icon(NcLucideIcons.arrowLeft, contentDescription = "返回", Modifier.size(22.dp), tint = GoPlayPublishEditSpecs.BodyText)
        }
        // Centered on the full bar width, not the space between the back button and the preview
        // action.
        Text(
            "发起活动",
            Modifier
                .align(Alignment.Center),
            color = GoPlayPublishEditSpecs.BodyText,
            fontSize = GoPlayPublishEditSpecs.navTitleSize,
            fontWeight = FontWeight.Bold,
        )
        Text(
            "预览",
            Modifier
                .align(Alignment.CenterEnd)
                .clickable(onClick = onOpenPreview),
            color = GoPlayPublishEditSpecs.Primary,
            fontSize = GoPlayPublishEditSpecs.navActionSize,
            fontWeight = FontWeight.Bold,
        )
    }
}
