/*
 * Fixed colors for the submit-answer screen, shared as object properties and grouped by role.
 */
package com.belleria.app.ui.bounty

import androidx.compose.ui.graphics.Color

/**
 * 提交答案页面主题色
 */
object SubmitAnswerColors {
    // ===== 主色 =====
    val backgroundDark = Color(0xFF13131A)        // 主背景色
    /**
     * Every hex literal here starts with FF alpha, so all these colors are fully opaque.
     */
    val cardDark = Color(0xFF1C1C22)              // 卡片背景色
    val accentGold = Color(0xFFDAB675)            // 强调色（金色）
    val accentBlue = Color(0xFF5856D6)            // 蓝色
    val accentGreen = Color(0xFF10B981)           // 绿色

    // ===== 文本色 =====
    val textPrimary = Color.White                 // 主文本（白色）
    val textSecondary = Color(0xFFA0A0AB)         // 次文本
    val textMuted = Color(0xFF6B6B76)             // 弱化文本
    val borderGray = Color(0xFF2A2A35)            // 边框灰色

    // ===== 组件色 =====
    val lbsBg = Color(0xFF1C1C22)                 // LBS背景
    /**
     * The lbs fields repeat the values of cardDark, borderGray, accentGold and textMuted, but they
     * are separate fields, so editing one leaves its twin unchanged.
     */
    val lbsBorder = Color(0xFF2A2A35)             // LBS边框
    val lbsIconBg = Color(0xFF2A2A35)             // LBS图标背景
    val lbsText = Color(0xFFDAB675)               // LBS文本（金色）
    val lbsTextDim = Color(0xFF6B6B76)            // LBS次文本

    // ===== 添加图片 =====
    val dashedBorder = Color(0xFF4B5563)          // 虚线边框颜色
    val addImageBg = Color(0xFF2A2A35)            // 添加图片背景色
}
