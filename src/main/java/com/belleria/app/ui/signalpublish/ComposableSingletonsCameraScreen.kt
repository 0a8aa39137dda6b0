/*
 * Holds four fixed composable lambdas for the camera screen: two text labels for row-scoped
 * content slots and two white 28 dp icons, one for closing and one for switching. Each is built
 * once as an object property, so every caller reuses the same lambda instance.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.size
import com.belleria.core.ui.icon.NcLucideIcons

/**
 * 相机界面子组件
 */

@Suppress("unused")
object ComposableSingletonsCameraScreen {
    internal val `lambda-1`: @Composable RowScope.() -> Unit = { Text(text = "\u6388\u4e88\u6743\u9650") }

    /**
     * The 0.6f alpha makes this label visibly weaker than the full-white text of lambda-1.
     */
    internal val `lambda-2`: @Composable RowScope.() -> Unit = { Text(text = "\u53d6\u6d88", color = Color.White.copy(alpha = 0.6f)) }

    /**
     * The contentDescription supplies the screen-reader text, since the icon has no visible label.
     */
    internal val closeIcon: @Composable () -> Unit = { Icon(imageVector = NcLucideIcons.close, contentDescription = "\u5173\u95ed", modifier = Modifier.size(28.dp), tint = Color.White) }

    internal val refreshCcwIcon: @Composable () -> Unit = { Icon(imageVector = NcLucideIcons.refreshCcw, contentDescription = "\u5207\u6362\u955c\u5934", modifier = Modifier.size(28.dp), tint = Color.White) }
}
