package com.belleria.core.ui.components

// 通用确认弹窗状态（显式确认，文案可由调用方注入并外部控制）
data class NcConfirmDialogState(
    val title: String,
    val message: String,
    val confirmText: String = "确认",
    val dismissText: String = "取消",
    val isDanger: Boolean = false,
    val isLoading: Boolean = false,
    val loadingText: String = "",
    /** Same as [dismissText], under the name some screens use. */
    val cancelText: String = dismissText,
)
