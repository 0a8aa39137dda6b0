package com.belleria.core.ui.signal

/**
 * 内联视频锚点。
 *
 * @property mediaCellIndex 媒资格的下标
 * @property active 锚点是否处于激活状态
 */
data class FeedInlineVideoAnchor(val mediaCellIndex: Int, val active: Boolean)
