package com.belleria.app.ui.agent

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.AgentMemoryPortraitSpecs

// This part of the file holds two composables that draw the agent memory portrait
// placeholders: an empty-state info card and a bordered error banner with a button.

@Composable
private fun AgentMemoryPortraitEmptyInfoCard() {
    // clip comes before background so the fill gets rounded corners. The border uses the same 14dp
    // shape so the outline follows the fill. Padding comes last so the content sits inside the
    // border.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(AgentMemoryPortraitSpecs.memoryEmptyInfoBg)
            .border(1.dp, AgentMemoryPortraitSpecs.memoryEmptyInfoBorder, RoundedCornerShape(14.dp))
            .padding(14.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The icon is decorative, so screen readers read only the two texts. The 2dp top padding
        // lines it up with the first title line, because the Row aligns its children to the top.
        Icon(
            imageVector = Icons.Default.Info,
            contentDescription = null,
            modifier = Modifier
                .padding(top = 2.dp)
                .size(22.dp),
            tint = AgentMemoryPortraitSpecs.memoryEmptyIconTint,
        )
        // weight(1f) gives the texts the width left after the icon, so they wrap.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(
                "尚未生成分身展示人设",
                color = AgentMemoryPortraitSpecs.headerTitleColor,
                fontSize = AgentMemoryPortraitSpecs.emptyInfoTitleFontSize,
                fontWeight = FontWeight.Normal,
                lineHeight = 19.sp,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                "你的分身画像正在生成中。多参与互动，让分身更了解你。",
                color = AgentMemoryPortraitSpecs.headerTaglineColor,
                fontSize = AgentMemoryPortraitSpecs.emptyInfoBodyFontSize,
                lineHeight = 18.sp,
            )
        }
    }
}

@Composable
private fun AgentMemoryPortraitErrorBanner(message: String, onDismiss: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(AgentMemoryPortraitSpecs.errorBg)
            .border(1.dp, AgentMemoryPortraitSpecs.errorBorder, RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // weight(1f) lets a long message wrap, so the close button keeps its place at the end of
        // the row.
        Text(
            message,
            modifier = Modifier.weight(1f),
            color = AgentMemoryPortraitSpecs.errorText,
            fontSize = 12.sp,
            lineHeight = 16.sp,
        )
        // This only calls onDismiss. The banner stays on screen until the caller stops composing
        // it.
        TextButton(onClick = onDismiss) { Text("关闭") }
    }
}
