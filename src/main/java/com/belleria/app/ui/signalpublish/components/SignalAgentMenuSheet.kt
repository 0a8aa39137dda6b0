/*
 * Shows a modal bottom sheet with four centred text actions and a cancel pill below them. Every
 * size is scaled from the current screen width through WatchingFeedAgentMenuSpecs. The caller
 * supplies one callback per action plus onDismiss. onDismiss is shared by the sheet's own dismiss
 * request and the cancel pill.
 */
package com.belleria.app.ui.signalpublish.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belleria.app.ui.signalpublish.WatchingFeedAgentMenuSpecs
import com.belleria.core.ui.theme.NcColors
import kotlin.comparisons.maxOf

/** 底部菜单顶部圆角 20dp */
private val SheetTopShape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)

private val MenuItemMinHeight = 32.dp

/**
 * 智能体底部菜单：四个菜单项，下方为取消胶囊。
 * 尺寸均按屏幕宽度经 `WatchingFeedAgentMenuSpecs` 换算。
 */
@Composable
fun SignalAgentMenuSheet(
    onDismiss: () -> Unit,
    onFollow: () -> Unit,
    onSummary: () -> Unit,
    onFindSimilar: () -> Unit,
    onRelatedActivity: () -> Unit,
) {
    // Because skipPartiallyExpanded is false, the sheet may rest half-open as well as fully
    // expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    val configuration = LocalConfiguration.current
    // The screen width in dp, as a Float, is the reference for every scale call below. It is also
    // handed to the cancel pill as its scale, so the menu and the pill resize together.
    val w = configuration.screenWidthDp.toFloat()

    // ---- (A) 内容顶部留白
    val margin_top_8 = WatchingFeedAgentMenuSpecs.scaleDp(8f, w)
    // 菜单文字字号
    val textSize_32 = WatchingFeedAgentMenuSpecs.scaleSp(32f, w)

    // ---- (B) 取消胶囊上边距
    val marginTop30 = WatchingFeedAgentMenuSpecs.scaleDp(30f, w)

    // ---- (C) 四个菜单行：行高 = scale(70)，且不小于 48dp
    val paddingCompose70 = WatchingFeedAgentMenuSpecs.scaleDp(70f, w)
    // The 48dp floor keeps rows tappable on narrow screens. For example, if the scaled 70 came to
    // 40dp the row would be 48dp, and if it came to 60dp the row would be 60dp.
    val rowHeight = maxOf(paddingCompose70, 48.dp)

    // List order is the top-to-bottom row order, and each label is paired with the callback its
    // row fires.
    val menuEntries = listOf(
        "持续关注" to onFollow,
        "总结一下" to onSummary,
        "相似内容" to onFindSimilar,
        "查看相关活动" to onRelatedActivity,
    )

    // Tapping the scrim or swiping the sheet away calls onDismiss. dragHandle is null, so no
    // handle is drawn above the content.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = SheetTopShape,
        containerColor = NcColors.white,
        scrimColor = Color(0x80000000),
        dragHandle = null,
        // 系统底部 inset：由模块内的 `navigationBarsPadding` 控制；避免双处 inset 叠加
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
    ) {
        val iconBoxBottomMin = maxOf(
            WatchingFeedAgentMenuSpecs.scaleDp(32f, w),
            MenuItemMinHeight,
        )
        // Since contentWindowInsets is zero, navigationBarsPadding here is the only thing keeping
        // the cancel pill clear of the system navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .navigationBarsPadding()
                .padding(top = margin_top_8),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // ════ (1) 主菜单
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A tap only invokes that row's callback. Nothing here hides the sheet, so closing
                // it after an action is up to the caller.
                menuEntries.forEach { (label, action) ->
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .defaultMinSize(minHeight = rowHeight)
                            .heightIn(min = rowHeight)
                            .clickable(onClick = action),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The label uses the scaled font size and is centred inside the full-width
                        // row box.
                        Text(
                            text = label,
                            color = NcColors.messageTitle,
                            fontSize = textSize_32,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }

            // ════ (2) 取消
            WatchingFeedAgentMenuCancelPill(
                onClick = onDismiss,
                scale = w,
                modifier = Modifier.padding(top = marginTop30),
            )
        }
    }
}
