/*
 * Defines the composable row content for the logout button: a single Text with a fixed label.
 */
package com.belleria.feature.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val LogoutButtonTextLambda: @Composable RowScope.() -> Unit = {
    Text(text = "退出登录")
}
