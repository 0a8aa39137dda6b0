/*
 * Holds the shared sizes, shape and shadow colors for the white list cards and list spacing on the
 * message home screen, read by the card modifier extensions.
 */
package com.belleria.feature.msg.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 消息首页共用列表卡片：左右外边距、圆角与投影参数。
 */
object MessageHomeListCardStyle {
    val horizontalInset = 22.dp

    /** 会话列表行卡片内容区左右内边距。 */
    val relationshipSectionEntryPaddingHorizontal = 18.dp

    /** 会话列表行卡片上下内边距。 */
    val relationshipSectionEntryPaddingVertical = 8.dp

    /** 消息首页 LazyColumn 首个区块前的顶部留白。 */
    val messageHomeLazyListTopSpacingBeforeFirstBlock = 10.dp + 16.dp

    /** LazyColumn 底部额外留白，使末段卡片与消息首页区域下沿保持舒适间距。 */
    val messageHomeLazyListBottomExtraPadding = 40.dp

    /**
     * This one shape is used for the shadow, clip and background in messageHomeWhiteListCard, so a
     * radius change here updates all three together.
     */
    val shape = RoundedCornerShape(20.dp)
    val shadowElevation = 12.dp
    /**
     * Colors are 0xAARRGGBB, so both are black, with alpha 0x22 (34/255, about 13%) for ambient
     * and 0x88 (136/255, about 53%) for spot.
     */
    val shadowAmbient = Color(0x22000000)
    val shadowSpot = Color(0x88000000)
}
