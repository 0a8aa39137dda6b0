/*
 * Loading, empty and error placeholders for the message screens, each filling the width with 20dp
 * horizontal padding. The loading and error states show one start-aligned text line in a Box. The
 * empty state hands its text to NcEmpty as the title.
 */
package com.belleria.feature.msg.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.theme.NcColors

@Composable
fun MessageLoadingState(
    text: String = "正在加载会话...",
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first in the chain, so whatever it sets applies outside the fill
    // and padding added here.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 16.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(text = text, color = NcColors.messageMeta)
    }
}

@Composable
fun MessageEmptyState(
    text: String = "暂无内容",
    modifier: Modifier = Modifier
) {
    NcEmpty(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 16.dp),
        title = text,
        textColor = NcColors.messageMeta
    )
}

/**
 * This uses 12dp vertical padding rather than 16dp and the error color. The message has no default
 * and must always be passed.
 */
@Composable
fun MessageErrorState(
    message: String,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 12.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(text = message, color = NcColors.error)
    }
}
