/*
 * Renders one agent result card: a label that falls back to a default when blank, a progress bar
 * while loading, then the output text and any error.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.theme.NcColors

/** 分身（Agent）结果卡：模式名、生成中进度条、输出文本或错误。 */
@Composable
internal fun SignalAgentResultCard(
    agentModeLabel: String,
    agentLoading: Boolean,
    agentOutput: String,
    agentError: String?,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFFF2F4FF))
            .padding(12.dp),
    ) {
        Text(agentModeLabel.ifBlank { "分身" }, color = NcColors.messagePrimary, fontWeight = FontWeight.SemiBold)
        // The bar shows only while loading and before any output exists; once the output is
        // non-blank the bar is hidden, even if loading is still true.
        if (agentLoading && agentOutput.isBlank()) {
            LinearProgressIndicator(Modifier.fillMaxWidth().padding(top = 8.dp), color = NcColors.messagePrimary)
        }
        if (agentOutput.isNotBlank()) Text(agentOutput, color = NcColors.messageTitle, modifier = Modifier.padding(top = 6.dp))
        // The error is drawn below the output, so both can appear together.
        agentError?.let { Text(it, color = Color(0xFFE5484D), modifier = Modifier.padding(top = 6.dp)) }
    }
}
