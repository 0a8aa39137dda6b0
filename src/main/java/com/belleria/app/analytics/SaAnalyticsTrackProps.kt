/*
 * Turns raw UI values into normalized Sensors Analytics event properties, with one pure builder
 * per event and no shared mutable state. String inputs are mostly trimmed and set to UNKNOWN when
 * blank, and counts and positions are clamped so they are never negative. The map functions
 * translate legacy card types, share channels and launch sources into v2 values.
 * buildShareV2Fields and buildAppLaunchFields call those mappers, so callers pass only raw values.
 */
package com.belleria.app.analytics

import kotlin.math.min

/**
 * Sensors Analytics 事件属性组装。
 */
object SaAnalyticsTrackProps {

    /** 缺省属性值 */
    const val UNKNOWN = "unknown"

    /** 启动来源缺省值 */
    private const val DEFAULT_LAUNCH_SOURCE = "natural"

    /**
     * Only referrerTitle, contentType and shareMethod get fallbacks in buildShareV2Fields, so
     * contentId, contentName and sharedUser can be empty strings.
     */
    data class ShareV2Fields(
        val referrerTitle: String,
        val contentType: String,
        val contentId: String,
        val contentName: String,
        val shareMethod: String,
        val sharedUser: String
    )

    fun buildPublishTabClickFields(currentPage: String): Pair<String, String> =
        "current_page" to nonEmptyOrUnknown(currentPage)

    fun buildPublishTypeSelectFields(
        publishType: String,
        hasQualification: Boolean
    ): PublishTypeSelectFields =
        PublishTypeSelectFields(
            publishType = nonEmptyOrUnknown(publishType),
            hasQualification = hasQualification
        )

    /**
     * A negative mediaCount is reported as 0, so -2 becomes 0, and a blank string falls back to
     * UNKNOWN.
     */
    fun buildMediaCaptureActionFields(
        captureType: String,
        publishType: String,
        mediaCount: Int
    ): Triple<String, String, Int> =
        Triple(
            nonEmptyOrUnknown(captureType),
            nonEmptyOrUnknown(publishType),
            mediaCount.coerceAtLeast(0)
        )

    fun buildFeedCardExposeBatchFields(
        cardIds: List<String>,
        cardTypes: List<String>
    ): Pair<List<String>, List<String>> {
        /**
         * Pairs are built index by index only up to the shorter list, so three ids and two types
         * give two pairs and the third id is dropped.
         */
        val n = min(cardIds.size, cardTypes.size)
        if (n == 0) return emptyList<String>() to emptyList()
        val outIds = ArrayList<String>(n)
        val outTypes = ArrayList<String>(n)
        for (i in 0 until n) {
            // Each element is normalized on its own, so a blank id becomes UNKNOWN and its type is
            // still kept, which keeps both lists the same length.
            outIds += cardIds[i].trim().takeIf { it.isNotEmpty() } ?: UNKNOWN
            outTypes += cardTypes[i].trim().takeIf { it.isNotEmpty() } ?: UNKNOWN
        }
        return outIds to outTypes
    }

    fun buildFeedCardClickFields(
        cardType: String,
        cardId: String,
        positionIndex: Int
    ): Triple<String, String, Int> {
        // Negative positions are reported as 0, so -1 becomes 0, and non-negative indexes pass
        // unchanged.
        val safeIndex = if (positionIndex < 0) 0 else positionIndex
        return Triple(
            cardType.trim().takeIf { it.isNotEmpty() } ?: UNKNOWN,
            cardId.trim().takeIf { it.isNotEmpty() } ?: UNKNOWN,
            safeIndex
        )
    }

    fun buildMapPoiExposeBatchFields(
        poiIds: List<String>,
        poiStatuses: List<String>
    ): Pair<List<String>, List<String>> {
        // Uses the same truncation as the feed-card batch, so two ids and five statuses give two
        // pairs.
        val n = min(poiIds.size, poiStatuses.size)
        if (n == 0) return emptyList<String>() to emptyList()
        val outIds = ArrayList<String>(n)
        val outStatuses = ArrayList<String>(n)
        for (i in 0 until n) {
            outIds += nonEmptyOrUnknown(poiIds[i])
            outStatuses += poiStatuses[i].trim().takeIf { it.isNotEmpty() } ?: UNKNOWN
        }
        return outIds to outStatuses
    }

    /**
     * A null or NaN distance is sent as -1.0, while infinities and negative values pass through
     * unchanged.
     */
    fun buildMapPoiClickFields(
        poiId: String,
        distanceMeters: Double?
    ): Pair<String, Double> =
        nonEmptyOrUnknown(poiId) to (distanceMeters?.takeIf { !it.isNaN() } ?: -1.0)

    /**
     * The raw channel is kept as given here, and mapShareChannelToV2ShareMethod converts it,
     * matching case-sensitively, only for the v2 share event.
     */
    fun buildShareCardClickFields(
        shareChannel: String,
        cardType: String,
        cardId: String
    ): Triple<String, String, String> =
        Triple(
            shareChannel.trim().takeIf { it.isNotEmpty() } ?: UNKNOWN,
            cardType.trim().takeIf { it.isNotEmpty() } ?: UNKNOWN,
            cardId.trim().takeIf { it.isNotEmpty() } ?: UNKNOWN
        )

    /**
     * 分享渠道字段 → v2 `ShareMethod`。
     */
    fun mapShareChannelToV2ShareMethod(channel: String): String =
        when (channel.trim()) {
            "wechat_session" -> "wechat_friend"
            "wechat_timeline" -> "wechat_moments"
            "im_picker" -> "internal_group"
            "im_recent" -> "internal_user"
            "share_poster" -> "pic"
            "copy_link" -> "url"
            "wechat_friend", "wechat_moments", "internal_group", "internal_user",
            "url", "pic", "QR_code", "wechat_group" -> channel.trim()
            else -> channel.trim().takeIf { it.isNotEmpty() } ?: UNKNOWN
        }

    /** 卡片类型 → v2 `ContentType` */
    fun mapAnalyticsCardTypeToV2ContentType(cardType: String): String {
        // Lowercasing makes "Goods" and "GOODS" both map to commodity. An unlisted type passes
        // through in lowercase, and a blank one falls back to "signal".
        val ct = cardType.trim().lowercase()
        return when (ct) {
            "commodity", "goods", "flash_sale" -> "commodity"
            "activity", "life", "bounty" -> "activity"
            "signal" -> "signal"
            "my_card" -> "my_card"
            "group" -> "group"
            "person" -> "person"
            else -> ct.takeIf { it.isNotEmpty() } ?: "signal"
        }
    }

    /**
     * Uses the same card-type aliases, but "bounty" and "life" go to bounty_detail here while the
     * ContentType mapping files them under activity. Any other or blank value gives signal_detail.
     */
    fun referrerTitleForLegacyCardType(cardType: String): String =
        when (cardType.trim().lowercase()) {
            "signal" -> "signal_detail"
            "group" -> "group_detail"
            "commodity", "goods", "flash_sale" -> "commodity_detail"
            "activity" -> "activity_detail"
            "person" -> "person_detail"
            "bounty", "life" -> "bounty_detail"
            else -> "signal_detail"
        }

    /**
     * 分享 v2 事件字段。
     */
    fun buildShareV2Fields(
        referrerTitle: String,
        analyticsCardType: String,
        analyticsCardId: String,
        contentName: String,
        shareChannelRaw: String,
        sharedUser: String = ""
    ): ShareV2Fields = ShareV2Fields(
        referrerTitle = referrerTitle.trim().takeIf { it.isNotEmpty() } ?: "signal_detail",
        contentType = mapAnalyticsCardTypeToV2ContentType(analyticsCardType),
        contentId = analyticsCardId.trim(),
        contentName = contentName.trim(),
        shareMethod = mapShareChannelToV2ShareMethod(shareChannelRaw),
        sharedUser = sharedUser.trim()
    )

    /**
     * The price is forwarded unchanged, with no clamping or NaN check.
     */
    fun buildTradeActionClickFields(
        orderId: String,
        orderType: String,
        price: Double
    ): Triple<String, String, Double> =
        Triple(
            orderId.trim().takeIf { it.isNotEmpty() } ?: UNKNOWN,
            orderType.trim().takeIf { it.isNotEmpty() } ?: UNKNOWN,
            price
        )

    /**
     * Shared normalizer: " a " becomes "a", and an empty or whitespace-only string becomes
     * UNKNOWN.
     */
    private fun nonEmptyOrUnknown(value: String): String =
        value.trim().takeIf { it.isNotEmpty() } ?: UNKNOWN

    /** 启动来源为空时取缺省值，再映射为 v2 来源 */
    fun buildAppLaunchFields(launchSource: String?): String =
        mapLaunchSourceToV2(launchSource?.trim()?.takeIf { it.isNotEmpty() } ?: DEFAULT_LAUNCH_SOURCE)

    /** 仅 `push` 记为 Push；其余来源均记为手动。 */
    fun mapLaunchSourceToV2(raw: String?): String {
        // Null, blank and mixed-case input is handled here, so " PUSH " maps to push, and null or
        // "natural" maps to manual.
        val s = raw?.trim()?.lowercase().orEmpty()
        return when (s) {
            "push" -> "push"
            else -> "manual"
        }
    }

    /**
     * Null is treated like blank, and each value falls back to UNKNOWN independently.
     */
    fun buildPushNotificationClickFields(pushType: String?, pushId: String?): Pair<String, String> {
        val safeType = pushType?.trim()?.takeIf { it.isNotEmpty() } ?: UNKNOWN
        val safeId = pushId?.trim()?.takeIf { it.isNotEmpty() } ?: UNKNOWN
        return safeType to safeId
    }

    /**
     * The normalized values are passed to SearchClickV2Fields by position in parameter order, so
     * reordering either side changes which value lands in which field.
     */
    internal fun buildSearchClickV2Fields(
        keywords: String,
        perPageAmount: Int,
        pageNo: Int,
        contentType: String,
        contentId: String,
        contentName: String,
        referrerTitle: String,
        referrer: String,
        isClick: Boolean
    ): SearchClickV2Fields {
        val sk = keywords.trim()
        val pa = perPageAmount.coerceAtLeast(0)
        // Page numbers start at 1, so 0 and -3 both become 1, while perPageAmount only clamps
        // negatives to 0.
        val pn = pageNo.coerceAtLeast(1)
        val ct = contentType.trim().takeIf { it.isNotEmpty() } ?: "signal"
        val cid = contentId.trim().takeIf { it.isNotEmpty() } ?: UNKNOWN
        val cn = contentName.trim()
        val ref = referrerTitle.trim().takeIf { it.isNotEmpty() } ?: "explore_voice"
        val re = referrer.trim().takeIf { it.isNotEmpty() } ?: "android://page/homeSearch"
        // A non-click is encoded as null, not "0".
        val intel = if (isClick) "1" else null
        return SearchClickV2Fields(
            sk,
            pa,
            pn,
            ct,
            cid,
            cn,
            ref,
            re,
            intel
        )
    }
}
