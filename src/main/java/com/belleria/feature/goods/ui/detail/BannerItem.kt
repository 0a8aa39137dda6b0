/*
 * Describes one banner slide and picks which URL to show as a still image.
 */
package com.belleria.feature.goods.ui.detail

/**
 * 有非空白封面时优先当静态海报图，否则用 [url]。
 */
internal data class BannerItem(
    val url: String,
    val isVideo: Boolean = false,
    /** 用于静态展示的封面 url。 */
    val posterUrl: String? = null,
) {
    /**
     * Ignores isVideo: a null or blank posterUrl such as "  " falls back to url.
     */
    fun maskImageUrl(): String =
        posterUrl?.takeIf { it.isNotBlank() } ?: url
}
