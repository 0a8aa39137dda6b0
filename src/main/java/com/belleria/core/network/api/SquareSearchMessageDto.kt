/*
 * Holds the fields of every search result kind in one flat record, so bounty, signal and commodity
 * entries can share a single list type. Each field has a default, so a record carries empty values
 * for the fields its kind does not use. Callers choose which group of fields to read through the
 * three type flags at the end.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * 广场搜索消息 DTO。
 *
 * 统一解析三种消息类型：BOUNTY、SIGNAL、COMMODITY。
 */
data class SquareSearchMessageDto(
    val messageType: String = "",
    val id: String = "",
    val publisherMemberId: String = "",
    val publisherNickname: String = "",
    val publisherAvatar: String = "",
    @Json(name = "publisherTags") val publisherTags: List<PublisherTagDto>? = null,
    val createdAt: Long = 0L,
    val locationDisplayName: String = "",
    val distanceText: String = "",
    val amountJiaozi: Int = 0,
    val countdownSeconds: Long = 0L,
    val title: String = "",
    val description: String = "",
    val status: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val acceptRangeMeters: Int = 0,
    val content: String = "",
    @Json(name = "mediaUrls") val mediaUrls: List<String>? = null,
    val mediaType: String? = null,
    val videoUrl: String? = null,
    val likeCount: Int = 0,
    val dislikeCount: Int = 0,
    val commentCount: Int = 0,
    val shareCount: Int = 0,
    val likeType: Int = 0,
    val commodityId: String = "",
    val mainPic: String = "",
    val name: String = "",
    val maxPrice: String = "",
    val minPrice: String = "",
    @Json(name = "sellingPoints") val sellingPoints: List<String>? = null,
    val soldCount: Double? = null,
    @Json(name = "activities") val activities: List<String>? = null,
) {
    /**
     * The match is exact and case-sensitive, so a lowercase or unknown messageType, or the empty
     * default, makes all three flags false and callers need a fallback branch.
     */
    val isBounty: Boolean get() = messageType == "BOUNTY"
    val isSignal: Boolean get() = messageType == "SIGNAL"
    val isCommodity: Boolean get() = messageType == "COMMODITY"
}
