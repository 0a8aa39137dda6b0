package com.belleria.feature.msg

/** 圈子详情「精彩活动」行右侧按钮展示与是否可点击 */
data class CircleActivityApplyButtonState(
    val text: String,
    val actionable: Boolean,
)
