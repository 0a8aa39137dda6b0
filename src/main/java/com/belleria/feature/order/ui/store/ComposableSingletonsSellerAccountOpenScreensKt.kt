/*
 * Holds fixed Compose UI lambdas as object fields, so each is built once and the same instance is
 * reused wherever it is passed. Five take a LazyItemScope receiver, so they can only run as item
 * content inside a lazy list. The last takes a RowScope receiver for row content. None read state
 * or parameters, so their output never changes between calls.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object `ComposableSingletons$SellerAccountOpenScreensKt` {
    /**
     * Only top padding is set, so this line sits just below the item before it.
     */
    internal val `lambda-1`: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = "银行卡信息仅加密传输给支付机构，平台不会对外展示。",
            modifier = Modifier.padding(top = 4.dp),
            color = Color.White.copy(alpha = 0.42f),
            fontSize = 12.sp,
        )
    }

    /**
     * fillMaxWidth makes the vertical padding span the full width of the list row.
     */
    internal val `lambda-2`: @Composable (LazyItemScope.() -> Unit) = {
        Text("加载更多中...", modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp), color = Color.White.copy(alpha = 0.5f), fontSize = 12.sp)
    }

    /**
     * Uses the same modifier, color and size as lambda-2, so the two lines look alike apart from
     * the text.
     */
    internal val `lambda-3`: @Composable (LazyItemScope.() -> Unit) = {
        Text("没有更多了", modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp), color = Color.White.copy(alpha = 0.5f), fontSize = 12.sp)
    }

    internal val `lambda-4`: @Composable (LazyItemScope.() -> Unit) = {
        Text("安全设置与联系人", modifier = Modifier.padding(top = 8.dp), color = Color.White, fontSize = 24.sp)
    }

    /**
     * An 18.sp line height on 13.sp text spaces out wrapped lines. Unlike the white-based colors
     * above, this fixed gray sets no alpha.
     */
    internal val `lambda-5`: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = "提现密码与到账通知将用于保护资金安全。",
            modifier = Modifier.padding(bottom = 4.dp),
            color = Color(0xFF6E738D),
            fontSize = 13.sp,
            lineHeight = 18.sp,
        )
    }

    /**
     * No modifier, color or size is given, so Text takes Material3 defaults such as the current
     * LocalContentColor from the enclosing row.
     */
    internal val `lambda-6`: @Composable (RowScope.() -> Unit) = {
        Text("上一步")
    }
}
