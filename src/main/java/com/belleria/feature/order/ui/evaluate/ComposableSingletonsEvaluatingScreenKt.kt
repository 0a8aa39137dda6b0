/*
 * Holds fixed composable snippets for the evaluation screen that capture no outside state, so each
 * lambda is built once and reused rather than recreated on recomposition. Both draw gray 12sp
 * text; the one scoped to LazyItemScope is meant as a lazy-list item, filling the row width with
 * centered text and 20dp top padding.
 */
package com.belleria.feature.order.ui.evaluate

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 评价页中不捕获外部状态的可组合片段。
 */
object `ComposableSingletons$EvaluatingScreenKt` {
    /**
     * Gray 12sp prompt text with no modifier, so its width and placement come entirely from the
     * layout that calls it.
     */
    internal var lambda_1: @Composable () -> Unit = {
        Text(
            text = "如果商品让你满意，不妨花 10 秒留下评价：说说它的亮点,或是给其他小伙伴避避坑？",
            color = Color(0xFF999999),
            fontSize = 12.sp
        )
    }

    /** 列表底部的匿名展示提示 */
    internal var lambda_2: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "———— 您的评价内容会被匿名展示 ————",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 20.dp),
            color = Color(0xFF999999),
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}
