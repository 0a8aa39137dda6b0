/*
 * Holds the share-link confirm dialog's text, optional preview image, loading flag and
 * account-switch hint.
 */
package com.belleria.core.ui.components

data class ShareLinkConfirmDialogState(
    val title: String = "发现分享链接",
    val previewTitle: String,
    val previewImageUrl: String? = null,
    val loading: Boolean = false,
    /** 当前登录身份与链接要求的不同时为 true，此时提示切换到 [accountName]。 */
    val needSwitchAccount: Boolean = false,
    val accountName: String? = null,
)
