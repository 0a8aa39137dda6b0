/*
 * Fills in cover pixel width and height on signal list items, for both the domain model and the
 * SenseNet DTO. Each function first resolves every item's cover URL and hands the whole list to
 * the aspect store in one batch call. It then resolves each URL again, reads that URL's size from
 * the store's cache and copies it onto the item. Items whose URL is empty or has no cached size
 * come back unchanged, and an empty list is returned at once.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalItem
import com.belleria.core.common.media.SignalWaterfallCoverAspectStore
import com.belleria.core.network.api.SenseNetSignalDto

/**
 * 探测封面像素宽高写回 Signal。
 */
internal suspend fun enrichingSignalCoverAspect(items: List<SignalItem>): List<SignalItem> {
    if (items.isEmpty()) return items
    val coverUrls = items.map { SignalWaterfallCoverAspectStore.signalListCoverImageUrl(it.mediaUrls, it.videoUrl) }
    // Cache lookups below run only after this batch call has returned.
    SignalWaterfallCoverAspectStore.enrichCoverSizes(coverUrls)
    return items.map { item ->
        val url = SignalWaterfallCoverAspectStore.signalListCoverImageUrl(item.mediaUrls, item.videoUrl)
        if (url.isEmpty()) return@map item
        // If no size is cached, the item is kept; otherwise only coverPixelWidth and coverPixelHeight
        // change.
        SignalWaterfallCoverAspectStore.cachedPixelSize(url)?.let { size ->
            item.copy(coverPixelWidth = size.width, coverPixelHeight = size.height)
        } ?: item
    }
}

/**
 * 探测封面像素宽高写回 SenseNet DTO。
 */
internal suspend fun enrichingSenseNetCoverAspect(items: List<SenseNetSignalDto>): List<SenseNetSignalDto> {
    if (items.isEmpty()) return items
    val coverUrls = items.map { SignalWaterfallCoverAspectStore.signalListCoverImageUrl(it.mediaUrls, it.videoUrl) }
    SignalWaterfallCoverAspectStore.enrichCoverSizes(coverUrls)
    return items.map { dto ->
        val url = SignalWaterfallCoverAspectStore.signalListCoverImageUrl(dto.mediaUrls, dto.videoUrl)
        if (url.isEmpty()) return@map dto
        SignalWaterfallCoverAspectStore.cachedPixelSize(url)?.let { size ->
            dto.copy(coverPixelWidth = size.width, coverPixelHeight = size.height)
        } ?: dto
    }
}
