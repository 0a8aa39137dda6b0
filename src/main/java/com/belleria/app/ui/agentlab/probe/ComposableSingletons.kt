/*
 * Holds composable lambdas as object properties, so each is built once and the same instance is
 * reused on every recomposition. This avoids creating a new lambda on each call. The lambdas serve
 * as icon, lazy-list item and button-content slots, coloured with TextPrimary or white.
 */
package com.belleria.app.ui.agentlab.probe

import com.belleria.app.ui.agentlab.TextPrimary
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Lambdas 缓存 / Lambdas cache
 */
object ComposableSingletons {
    internal val refreshIcon: @Composable () -> Unit = {
            Icon(Icons.Default.Refresh, contentDescription = "刷新", tint = TextPrimary)
        }
    /**
     * statusBarsPadding is applied before height, so the item is the status bar inset plus 44 dp
     * tall.
     */
    internal val topBarSpacerItem: @Composable LazyItemScope.() -> Unit = {
                Spacer(
                    Modifier
                        .statusBarsPadding()
                        .height(44.dp),
                )
            }
    /**
     * The RowScope receiver lets these be passed directly as a material3 button's content.
     */
    internal val backButtonText: @Composable RowScope.() -> Unit = {
                        Text("返回", color = TextPrimary)
                    }
    internal val retryButtonText: @Composable RowScope.() -> Unit = {
                    Text("刷新重试", color = Color.White)
                }
}
