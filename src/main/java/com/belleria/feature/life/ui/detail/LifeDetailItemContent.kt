/*
 * Renders one post's text block as a Compose column: a title that embeds contentId, a body
 * paragraph that can collapse, a toggle row, two topic tags and a time and place line. Expansion
 * state is a MutableState owned by the caller. Reading expanded.value here makes the body, label
 * and arrow recompose together whenever the toggle flips it.
 */
package com.belleria.feature.life.ui.detail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors

// ==========================================
// 通用文本内容
// ==========================================
@Composable
fun LifeDetailParagraphItem(contentId: String, expanded: MutableState<Boolean>) {
    // The caller must keep expanded alive across recompositions, for example with remember;
    // otherwise each recomposition starts again from the initial value it passes in.
    Column(modifier = Modifier.padding(16.dp)) {
        Text(
            text = "发现一家超赞的咖啡店！环境优美，非常适合周末打卡放松。 (${contentId})",
            color = NcColors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(modifier = Modifier.height(6.dp))
        // maxLines switches between 3 and Int.MAX_VALUE. When collapsed, a body longer than three
        // lines is cut with an ellipsis, and the blank line from the double newline counts toward
        // those three.
        Text(
            text = "这是一家隐藏在巷子里的宝藏咖啡馆，装修风格非常复古。周末的时候来这里喝杯手冲，看看书，度过一个惬意的下午是再好不过的了。强烈推荐他们的招牌冷萃和巴斯克蛋糕！\n\n另外店里还有很多可爱的小猫咪可以撸，简直是猫奴的天堂呀！快带上你的小伙伴一起来吧~",
            color = Color(0xCC000000),
            fontSize = 14.sp,
            lineHeight = 24.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (expanded.value) Int.MAX_VALUE else 3
        )
        // 展开/收起按钮
        Row(
            modifier = Modifier
                .padding(top = 4.dp)
                .clickable { expanded.value = !expanded.value },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The label and arrow read the same expanded value as the body, so they stay in step.
            // The whole Row is the tap target, not just this text.
            Text(text = if (expanded.value) "收起" else "展开全文", color = Color(0xFF666666), fontSize = 12.sp)
            // contentDescription is null, so screen readers rely on the adjacent label for
            // meaning.
            Icon(
                imageVector = if (expanded.value) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = Color(0xFF666666)
            )
        }
        // 话题标签
        Row(
            modifier = Modifier.padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Tags are plain Text with no click handler, spaced 8.dp apart by the Row.
            Text(
                text = "#周末去哪儿",
                color = NcColors.primary,
                fontSize = 11.sp
            )
            Text(
                text = "#探店",
                color = NcColors.primary,
                fontSize = 11.sp
            )
        }
        // 发布时间与地点
        Text(
            text = "发布于 3小时前 ｜ 四川",
            modifier = Modifier.padding(top = 8.dp),
            color = Color(0x80000000),
            fontSize = 11.sp
        )
    }
}
