package com.belleria.feature.order

/** 省/市/区/街道选项 */
data class AreaOption(
    val code: String,
    val name: String,
)
