package com.belleria.core.ui.components

/** 分享 URL 路径规则 */
internal data class ShareUrlPathRule(
    val pattern: Regex,
    val cardType: String,
)
