/*
 * A compile-time switch for clipboard share-link detection, set to true.
 */
package com.belleria.app.share.clipboard

/**
 * 复制分享链接后识别功能开关。
 */
object ClipboardShareLinkFeature {
    const val ENABLED: Boolean = true
}
