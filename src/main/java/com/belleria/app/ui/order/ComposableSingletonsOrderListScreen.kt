/*
 * Holds fixed composable lambdas for an order list screen as values of a singleton object, so each
 * lambda is created once, when the object is first accessed, and the same instance is handed out
 * every time. None of them reads parameters or state, which is why they can be shared. Their
 * receiver type sets where each one fits. The RowScope ones suit slots whose content has a
 * RowScope receiver, such as a Material3 Button's content. The plain ones suit slots typed () ->
 * Unit, such as a top bar's title or navigation icon.
 */
package com.belleria.app.ui.order

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.theme.NcColors

object `ComposableSingletons$OrderListScreenKt` {
    /**
     * The contentDescription is null, so accessibility services treat this 48 dp cart icon as
     * decorative.
     */
    internal val `lambda-1`: @Composable RowScope.() -> Unit = { 
        Icon(Icons.Default.ShoppingCart, null, modifier = Modifier.size(48.dp)) 
    }

    /**
     * The 12 dp top padding separates this label from content placed above it in the same row.
     */
    internal val `lambda-2`: @Composable RowScope.() -> Unit = { Text("去商城", modifier = Modifier.padding(top = 12.dp)) }

    internal val `lambda-3`: @Composable () -> Unit = {
        IconButton(onClick = {}) { Icon(Icons.Default.ReceiptLong, null) }
    }

    internal val `lambda-4`: @Composable () -> Unit = { Text("我的订单") }

    internal val `lambda-5`: @Composable RowScope.() -> Unit = { Text("确认") }

    internal val `lambda-6`: @Composable RowScope.() -> Unit = { Text("取消") }

    /**
     * This shows the same text as lambda-5, but it is SemiBold and has no RowScope receiver, so it
     * goes into plain () -> Unit slots.
     */
    internal val `lambda-7`: @Composable () -> Unit = { Text("确认", fontWeight = FontWeight.SemiBold) }

    /**
     * This draws a 0.5 dp hairline in the theme's border color, so it follows NcColors rather than
     * a hard-coded value.
     */
    internal val `lambda-8`: @Composable () -> Unit = { HorizontalDivider(color = NcColors.border, thickness = 0.5.dp) }

    /**
     * This shows the same text as lambda-4, but the RowScope receiver gives it a different type,
     * so the two lambdas are not interchangeable.
     */
    internal val `lambda-9`: @Composable RowScope.() -> Unit = { Text("我的订单") }

    internal val `lambda-10`: @Composable RowScope.() -> Unit = {
        IconButton(onClick = {}) { Icon(Icons.Default.ChevronRight, null) }
    }

    internal val `lambda-11`: @Composable () -> Unit = {
        IconButton(onClick = {}) { Icon(Icons.Default.Info, null) }
    }

    internal val `lambda-12`: @Composable RowScope.() -> Unit = {
        IconButton(onClick = {}) { Icon(Icons.Default.BarChart, null) }
    }
}
