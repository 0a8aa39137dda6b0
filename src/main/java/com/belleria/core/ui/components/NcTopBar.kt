/*
 * Draws a page header: a full-width box paints its background and pads for the status bar. Inside
 * a 44dp band it places a back button at the start, a centered title and an actions row at the
 * end. A disposable effect keyed on the hosting activity and the background color sets the status
 * bar icon mode from that color's luminance, then restores the previous mode when it is disposed.
 * Each alias parameter defaults to an earlier one, so a caller can pass either name.
 */
package com.belleria.core.ui.components

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography

/**
 * 页面顶栏
 * 44dp 高，标题居中 17sp
 */
@Composable
fun NcTopBar(
    title: String = "",
    onBack: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    containerColor: Color = NcColors.pageBg,
    contentColor: Color = NcColors.textPrimary,
    trailing: @Composable RowScope.() -> Unit = {},
    // The screens name the same slots differently; each name below falls back to the one above.
    backgroundColor: Color = containerColor,
    titleColor: Color = contentColor,
    onNavigateBack: (() -> Unit)? = onBack,
    onBackClick: (() -> Unit)? = onNavigateBack,
    actions: @Composable RowScope.() -> Unit = trailing,
) {
    /** 根据顶栏底色亮度，将系统状态栏图标切为深色或浅色，离开时恢复 */
    val view = LocalView.current
    // Walks the ContextWrapper chain; if no Activity is found this is null and the effect below
    // changes nothing.
    val activity = view.context.findActivity()
    // Keyed on the color too, so a new backgroundColor first restores the old icon mode in
    // onDispose and then applies the new one.
    DisposableEffect(activity, backgroundColor) {
        // Stays null when there is no activity, so every controller step after it is skipped.
        val controller = activity?.let { WindowCompat.getInsetsController(it.window, view) }
        // Read before the write so onDispose can put it back; if it is null, nothing is restored.
        val prevLight = controller?.isAppearanceLightStatusBars
        // Luminance above one half selects a light status bar: white (1.0) gives true, black (0.0)
        // gives false.
        controller?.isAppearanceLightStatusBars = backgroundColor.luminance() > 0.5f
        onDispose { prevLight?.let { controller?.isAppearanceLightStatusBars = it } }
    }

    // The background comes before the inset padding, so the color also fills the status bar area,
    // while the 44dp height applies only below the inset.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .windowInsetsPadding(WindowInsets.statusBars)
            .height(44.dp)
            .padding(horizontal = 16.dp),
    ) {
        // 左侧返回按钮
        if (onBackClick != null) {
            // Shown only when a back callback resolves to non-null, since onBackClick falls back
            // to onNavigateBack and then to onBack.
            NcBackButton(
                onClick = onBackClick,
                modifier = Modifier.align(Alignment.CenterStart),
                tint = titleColor,
            )
        }

        // 居中标题
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = titleColor,
            textAlign = TextAlign.Center,
            style = NcTypography.medium.copy(fontSize = 17.sp, fontWeight = FontWeight.Normal),
        )

        // 右侧插槽
        Row(
            modifier = Modifier.align(Alignment.CenterEnd),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) { actions() }
    }
}

/**
 * Recurses through baseContext until it reaches an Activity or a context that is not a wrapper.
 */
private fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
