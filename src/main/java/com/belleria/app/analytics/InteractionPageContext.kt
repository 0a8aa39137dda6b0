package com.belleria.app.analytics

/**
 * 当前页埋点上下文。
 */
data class InteractionPageContext(
    val pageName: String,
    val pageUrl: String,
    val contentName: String? = null,
)
