package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography

/** Layout of the Lumi home hero's text block. */
internal val LumiHeroTextBlockStartPadding = 24.dp
internal val LumiHeroTextBlockTopPadding = 24.dp
internal val LumiHeroTextChatEndInset = 24.dp
internal val LumiHeroHelloFontSize = 34.sp
internal val LumiHeroHelloLineHeight = 42.sp
internal val LumiHeroSubtitleFontSize = 20.sp
internal val LumiHeroSubtitleLineHeight = 28.sp

/** One tappable task summary section of the home hero: its lines, one under the other. */
@Composable
internal fun HomeTaskSummarySection(
    lines: List<String>,
    onUserTap: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onUserTap)) {
        lines.forEach { line ->
            Text(
                text = line,
                color = NcColors.textSecondary,
                style = NcTypography.body.copy(fontSize = 15.sp, lineHeight = 22.sp),
            )
        }
    }
}

/** The agent's first-turn reply shown in the home hero in place of the default subtitle line. */
@Composable
internal fun AiChatHomeHeroTurn1Text(text: String) {
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth(),
        color = NcColors.textSecondary,
        style = NcTypography.body.copy(fontSize = 15.sp, lineHeight = 22.sp),
    )
}
