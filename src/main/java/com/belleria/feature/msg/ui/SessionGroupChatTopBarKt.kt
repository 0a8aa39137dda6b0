/*
 * Holds one prebuilt composable that draws a fixed SVG icon from a static asset path, at 20 dp
 * with a single tint.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.components.NcIcon

/**
 * The lambda is a property of an object, so it is built once on first access, and every caller
 * gets the same instance.
 */
object `ComposableSingletons$SessionGroupChatTopBarKt` {
    // "More" icon that opens the group settings
    internal val lambda_1: @Composable () -> Unit = @Composable {
        // The leading 0xFF alpha byte makes the tint colour fully opaque.
        NcIcon(
            assetPath = "/static/msg/chat_more.svg",
            modifier = Modifier.size(20.dp),
            contentDescription = "\u7fa4\u8bbe\u7f6e",
            tint = Color(0xFF64748B)
        )
    }
}
