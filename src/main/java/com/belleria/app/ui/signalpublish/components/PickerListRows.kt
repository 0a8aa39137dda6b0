/*
 * Provides layout pieces for picker lists, none of which hold state. The caller decides selection,
 * loading, errors and tap handling, and passes them in as plain values, slots and callbacks. The
 * pieces only arrange that content with fixed spacing, padding and font sizes.
 */
package com.belleria.app.ui.signalpublish.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 可选中的列表行：选择标记、头像、标题与可选说明，整行点击。 */
@Composable
internal fun SelectableListItemRow(
    selected: Boolean,
    title: String,
    selectionLeadingContent: @Composable () -> Unit,
    avatarContent: @Composable () -> Unit,
    onClick: () -> Unit,
    rowPadding: PaddingValues,
    titleColor: Color,
    titleFontSize: TextUnit,
    descriptionColor: Color,
    descriptionFontSize: TextUnit,
    description: String? = null,
) {
    // The whole row is the click target, and rowPadding is applied inside it. The leading slot,
    // avatar slot and text are separated by fixed 12 dp gaps.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(rowPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        selectionLeadingContent()
        Spacer(Modifier.width(12.dp))
        avatarContent()
        Spacer(Modifier.width(12.dp))
        // The text column takes the remaining width. The title is cut to one line with an
        // ellipsis. The description is omitted when null or blank and is also limited to one line.
        Column(Modifier.weight(1f)) {
            Text(title, color = titleColor, fontSize = titleFontSize, maxLines = 1, overflow = TextOverflow.Ellipsis)
            description?.takeIf { it.isNotBlank() }?.let { Text(it, color = descriptionColor, fontSize = descriptionFontSize, maxLines = 1) }
        }
    }
}

/** 列表里的加载 / 出错占位文字。 */
@Composable
internal fun LoadingErrorPlaceholderSnippet(message: String) {
    // Centred gray text with 24 dp above and below, used in place of list rows during loading or
    // after an error.
    Text(
        text = message,
        color = Color(0xFF8991A2),
        fontSize = 14.sp,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
    )
}

/** @ 选择面板的「完成」按钮文字。 */
@Composable
internal fun MentionDoneLabelSnippet() {
    Text("完成", fontSize = 15.sp)
}

/** 带可选底部分隔线的可点击行，内容横排。 */
@Composable
internal fun JexlRowCell(
    showDivider: Boolean,
    dividerColor: Color,
    horizontalPadding: Dp,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // The click area covers the horizontal padding and the divider. The divider sits inside that
    // padding, so it is inset from the row edges by horizontalPadding.
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = horizontalPadding)) {
        Row(Modifier.fillMaxWidth().padding(vertical = 14.dp), verticalAlignment = Alignment.CenterVertically, content = content)
        if (showDivider) HorizontalDivider(color = dividerColor, thickness = 1.dp)
    }
}
