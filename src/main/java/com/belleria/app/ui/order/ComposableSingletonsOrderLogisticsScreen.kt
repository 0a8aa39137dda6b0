/*
 * Holds fixed composable content for an order logistics screen, each piece created once as a value
 * of this object. The RowScope lambdas fit button-style row slots. The LazyItemScope lambdas are
 * headings meant for items inside a lazy list.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors

object `ComposableSingletons$OrderLogisticsScreenKt` {
    internal val `lambda-1`: @Composable RowScope.() -> Unit = { Text("重新加载") }

    /**
     * The text color is a hard-coded opaque ARGB literal rather than an NcColors entry, so theme
     * changes do not reach it.
     */
    internal val `lambda-2`: @Composable RowScope.() -> Unit = { Text("复制", color = Color(0xFF666666), fontSize = 13.sp) }

    internal val `lambda-3`: @Composable RowScope.() -> Unit = { Text("打电话", color = Color(0xFF333333), fontSize = 13.sp) }

    /**
     * The LazyItemScope receiver limits this lambda to item content inside a LazyColumn or
     * LazyRow.
     */
    internal val `lambda-4`: @Composable LazyItemScope.() -> Unit = {
        Text("物流单详情", color = NcColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
    }

    /**
     * The 4 dp Spacer comes before the heading inside the same item, which adds space above the
     * text.
     */
    internal val `lambda-5`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(4.dp))
        Text("预测路线", color = NcColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    }
}
