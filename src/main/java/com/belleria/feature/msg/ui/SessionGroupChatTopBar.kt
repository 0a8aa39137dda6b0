/*
 * Draws the group chat top bar as a white column that holds a fixed-height toolbar row and then a
 * 1dp divider. The row has the back button, a weighted title and a 40dp slot on the right. The
 * right slot holds either the more button or an empty spacer of the same size, so the title stays
 * centred in both cases. Sizes come from SessionChatTopBarTokens, and the more icon is drawn from
 * the asset path constant through msgSvgPainter.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcBackButton

/** 群聊顶栏「更多」按钮的 SVG 资源路径。 */
const val SessionGroupChatTopBarMoreIconAsset: String = "/static/msg/chat_more.svg"

/**
 * 群聊顶栏：左侧返回按钮，标题居中单行显示，右侧为「更多」按钮或同尺寸占位。
 *
 * @param title 群名称，超出时以省略号截断。
 * @param onBack 点击返回按钮时回调。
 * @param onOpenGroupSettings 点击「更多」按钮时回调，仅在 `showSettings` 为 true 时可用。
 * @param showSettings 为 true 时显示「更多」按钮，否则仅保留占位。
 */
@Composable
fun SessionGroupChatTopBar(
    title: String,
    onBack: () -> Unit,
    onOpenGroupSettings: () -> Unit,
    showSettings: Boolean,
) {
    // statusBarsPadding comes after background, so the white fill reaches behind the status bar
    // while the content starts below it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
    ) {
        // The 72dp height covers only the toolbar body and leaves out the status bar inset, with
        // 12dp of padding on each side.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(SessionChatTopBarTokens.toolbarBodyFixedHeight)
                .padding(horizontal = SessionChatTopBarTokens.barHorizontalPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This is a 40dp slot with a 24dp icon, and its width matches the right slot so that
            // the title sits centred.
            NcBackButton(
                onClick = onBack,
                tint = Color(0xFF64748B),
                size = 40.dp,
                iconSize = 24.dp,
            )
            // weight(1f) takes the width left after the two 40dp slots, less 10dp on each side,
            // and a long name is cut with an ellipsis on one line.
            Text(
                text = title,
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = SessionChatTopBarTokens.middleHorizontalPadding),
                color = Color(0xFF0F172A),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // When showSettings is false, onOpenGroupSettings is not wired to any element.
            if (showSettings) {
                IconButton(
                    onClick = onOpenGroupSettings,
                    modifier = Modifier.size(40.dp),
                ) {
                    Image(
                        painter = msgSvgPainter(SessionGroupChatTopBarMoreIconAsset),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                    )
                }
            } else {
                // It matches the 40dp button so the title's centre does not move when the button
                // is hidden.
                Spacer(modifier = Modifier.size(40.dp))
            }
        }
        // This is the 1dp divider drawn under the toolbar, across the full width.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(Color(0xFFF1F5F9)),
        )
    }
}
