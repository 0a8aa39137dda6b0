package com.belleria.core.ui.components

// 通用 TAB 项（支持计数）
data class NcContentTabItem(
    val title: String,
    val count: String? = null,
)
