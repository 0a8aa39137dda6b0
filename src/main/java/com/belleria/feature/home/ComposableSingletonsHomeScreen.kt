/*
 * Exposes LogoutButtonTextLambda as a mutable static field of a singleton object, set once when
 * the object loads.
 */
package com.belleria.feature.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

@Suppress("unused")
internal object `ComposableSingletons$HomeScreenKt` {
    // 退出登录按钮的文字内容
    @JvmField
    var lambda1: @Composable RowScope.() -> Unit = LogoutButtonTextLambda
}
