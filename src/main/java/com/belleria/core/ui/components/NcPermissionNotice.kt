/*
 * Permission prompt text whose confirm and dismiss labels default to built-in Chinese wording.
 */
package com.belleria.core.ui.components

data class NcPermissionNotice(
    val title: String,
    val message: String,
    val confirmText: String = "继续",
    val dismissText: String = "取消",
)
