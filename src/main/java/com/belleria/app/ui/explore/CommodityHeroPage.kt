/*
 * Each hero page is either an image URL or a video URL with an optional poster.
 */
package com.belleria.app.ui.explore

sealed interface CommodityHeroPage {
    data class Image(val url: String) : CommodityHeroPage
    data class Video(val url: String, val poster: String?) : CommodityHeroPage
}
