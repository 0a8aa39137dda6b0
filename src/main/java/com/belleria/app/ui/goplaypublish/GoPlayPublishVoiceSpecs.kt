/*
 * Holds fixed text, drawable ids, colors and dp/sp sizes for the voice publish page. Several
 * colors are read from GoPlayPublishPreviewSpecs. bottomOverlayReserve adds the mic, tip and
 * complete-bar sizes into the height the bottom overlay takes.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.normevo.commerce.R
import com.belleria.core.ui.theme.NcColors

/**
 * GoPlay 语音发布页布局常量。
 * 仅声明本页特有尺寸；复用预览页的 primary 等颜色。
 */
object GoPlayPublishVoiceSpecs {
    // --- 文案 ---
    const val AI_HINT_TEXT = "向分身口述活动的想法和安排，AI将为您整理成绝佳的去玩邀请。"
    const val EXAMPLE_TRANSCRIPT = "您可以尝试说:「下周六上午8点，想组织。大家去若尔盖草原露营，大概10个人，有想来的吗?」"

    // --- 背景（仅本页使用）---
    val pageBg = NcColors.pageBg

    // --- 图标 ---
    val micButtonRes = R.drawable.goplay_publish_voice_yin_talk               // Yin-talk（麦克风按钮）
    val lumiBadgeRes  = R.drawable.goplay_publish_voice_ts_ip                  // TS IP（Lumi 头像徽章）

    // --- 颜色 ---
    val primary          = GoPlayPublishPreviewSpecs.primary
    /**
     * These come from GoPlayPublishPreviewSpecs, so changing them there also changes this page.
     */
    val hintText         = GoPlayPublishPreviewSpecs.hintText
    val secondaryText    = GoPlayPublishPreviewSpecs.secondaryText
    val titleText        = Color(0xFF000000)
    val cardWhite        = GoPlayPublishPreviewSpecs.cardWhite
    /**
     * Hex values are ARGB, and the leading FF means fully opaque.
     */
    val micRingColor            = Color(0xFFE8EAFF)   // 麦克风外圈 #E8EAFF
    val transcriptTextColor     = Color(0xFF303133)   // 转写卡文字
    val transcriptPlaceholderColor = Color(0xFFAEB3BD) // 占位文案
    val gradientTagBrush = GoPlayPublishPreviewSpecs.gradientTagBrush

    // --- 顶部布局 ---
    val pagePaddingH     = 15.dp
    val topBarPaddingV   = 12.dp
    val topBarHeight     = 68.dp
    val coverSize        = 100.dp
    val coverRadius      = 20.dp
    val coverMarginTop   = 30.dp
    val titleSize        = 20.sp
    val titleMarginTop   = 15.dp   // 标题行与上方留白

    // --- Lumi 气泡区 ---
    val aiBubbleWidth          = 277.dp
    val aiBubbleRadius         = 13.dp
    val aiBubbleTailBaseWidth  = 20.dp   // 顶部尖角底边宽
    val aiBubbleTailHeight     = 7.dp
    val aiBubbleMarginTop      = 29.dp   // 气泡与封面列距
    val aiHintTextSize         = 14.sp
    val lumiBadgeWidth          = 45.dp
    val lumiBadgeHeight         = 40.dp
    val lumiBadgeOffsetX        = 18.dp   // 头像在气泡窗口右
    /**
     * The value is negative so the badge moves upward; 20 dp is half of lumiBadgeHeight.
     */
    val lumiBadgeOffsetY        = (-20).dp  // 头像略高于气泡顶

    // --- 转写卡片 ---
    val transcriptCardWidth      = 335.dp
    val transcriptCardRadius     = 15.dp
    val transcriptCardPaddingH     = 32.dp
    val transcriptCardPaddingTop  = 25.dp
    val transcriptCardPaddingBottom = 30.dp
    val transcriptTextSize       = 15.sp
    /**
     * A line height equal to the 15 sp text size adds no extra spacing between wrapped lines.
     */
    val transcriptLineHeight     = 15.sp   // 行高=字号
    val transcriptMarginTop      = 12.dp

    // --- 波形卡 ---
    val waveformCardHeight     = 120.dp
    val waveformCardRadius     = 15.dp
    val waveformCardMarginTop  = 24.dp   // 转写卡与波形卡间距
    val waveformCardPaddingH   = 20.dp

    // --- 麦克风按钮 ---
    val micOuterSize   = 70.dp
    val micInnerSize   = 70.dp
    /**
     * 17.5 dp is a quarter of the 70 dp button size.
     */
    val micIconSize    = 17.5.dp   // 70×0.25
    /**
     * This height, micMarginTop and tipMarginTop all feed into bottomOverlayReserve.
     */
    val micAreaHeight  = 120.dp    // 麦克风与波形区高度
    val micMarginTop   = 30.dp     // 麦克风与波形卡间距

    // --- 提示文案 ---
    val tipTextSize    = 15.sp
    val tipMarginTop   = 17.5.dp   // 提示与麦克风间距

    // --- 步骤指示器 ---
    val stepInactiveDot  = 6.dp
    val stepActiveWidth  = 20.dp
    val stepActiveHeight = 6.dp
    /**
     * Inactive dots are black at 40% alpha, and the active pill is full black.
     */
    val stepDotColor    = Color.Black.copy(alpha = 0.4f)
    val stepActiveColor = Color.Black

    // --- 底部悬浮区 ---
    val completeButtonHeight   = 50.dp
    /**
     * A 50 dp radius on a 50 dp high button is more than half its height, so both ends render
     * fully round.
     */
    val completeButtonRadius   = 50.dp
    val completeButtonTextSize = 15.sp
    val completeBarPaddingH    = 15.dp
    val completeBarPaddingTop  = 10.dp
    /**
     * This is the last term of bottomOverlayReserve: 30 + 120 + 17.5 + 22 + 16 + 10 + 50 + 28 =
     * 293.5 dp. Editing any of those sizes shifts the reserve.
     */
    val completeBarPaddingBottom = 28.dp

    /**
     * overlay 占用底部区域高度。
     * = 麦克风上边距 + 麦克风区高 + 提示上边距 + 提示文案行高 + 提示→完成按钮 + 完成栏上内边距 + 完成按钮 + 底内边距
     */
    val bottomOverlayReserve: Dp =
        micMarginTop +
            micAreaHeight +
            tipMarginTop +
            22.dp + // 提示文案一行高度
            16.dp + // 提示 → 完成按钮
            completeBarPaddingTop +
            completeButtonHeight +
            completeBarPaddingBottom
}
