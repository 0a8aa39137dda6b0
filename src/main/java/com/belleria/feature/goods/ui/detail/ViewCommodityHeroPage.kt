/*
 * Sealed, so a when over hero pages must handle both Image and Video, the only two page kinds.
 */
package com.belleria.feature.goods.ui.detail

/** 主媒区域的一页：图片 URL，或视频 URL 与可选封面 URL。 */
internal sealed interface ViewCommodityHeroPage {
    data class Image(val url: String) : ViewCommodityHeroPage
    data class Video(val url: String, val posterUrl: String?) : ViewCommodityHeroPage
}
