package com.belleria.app.ui.agent

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import com.belleria.app.repo.MemoryDimensionItem
import com.belleria.core.ui.theme.AgentMemoryPortraitSpecs

/** 维度卡片内小行：图标贴行内左对齐，与标题/正文同一左缘。 */
@Composable
private fun AgentMemoryPortraitDimensionRow(item: MemoryDimensionItem) {
    // Top alignment keeps the icon level with the title's first line, not centred against the
    // whole block, when the one-liner wraps to several lines.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AgentMemoryPortraitSpecs.dimensionIconToTitleGap),
        verticalAlignment = Alignment.Top,
    ) {
        // The icon resource is chosen by item.id, while the description reuses item.label.
        Image(
            painter = painterResource(AgentMemoryPortraitSpecs.dimensionIconRes(item.id)),
            contentDescription = item.label,
            modifier = Modifier.size(AgentMemoryPortraitSpecs.dimensionIconSize),
            contentScale = ContentScale.Fit,
        )
        // Weight 1f gives the text column all width left after the icon and gap, so a long label
        // or one-liner wraps inside the row instead of pushing past its end.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = item.label,
                color = AgentMemoryPortraitSpecs.dimensionTitleColor,
                fontSize = AgentMemoryPortraitSpecs.dimensionTitleFontSize,
                fontWeight = FontWeight.Normal,
            )
            Spacer(Modifier.height(AgentMemoryPortraitSpecs.dimensionTitleToBodyGap))
            Text(
                text = item.oneLiner,
                color = AgentMemoryPortraitSpecs.dimensionBodyColor,
                fontSize = AgentMemoryPortraitSpecs.dimensionBodyFontSize,
                lineHeight = AgentMemoryPortraitSpecs.dimensionBodyLineHeight,
            )
        }
    }
}
