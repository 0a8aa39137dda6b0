/*
 * Defines the closed set of immutable card shapes that the message feature renders, one data class
 * per card kind, all implementing this sealed interface. Because the interface is sealed, a `when`
 * over it can cover every variant without an else branch. Each variant carries `actionUrl`, so
 * callers can read it without knowing the concrete type.
 */
package com.belleria.feature.msg.card.render

import com.belleria.core.im.card.IMCardMapPoint

/** Feature 层的卡片展示模型 */
sealed interface ImCardPresentationModel {
    /**
     * Non-null on every variant, including Fallback; nothing here checks it for emptiness.
     */
    val actionUrl: String

    /**
     * Only `memberId` and `nickname` are required, so a renderer must handle a missing avatar or
     * introduction.
     */
    data class Member(
        override val actionUrl: String,
        val memberId: String,
        val nickname: String,
        val avatarUrl: String?,
        val introduction: String?,
    ) : ImCardPresentationModel

    data class OnlineActivity(
        override val actionUrl: String,
        val title: String,
        val coverUrl: String?,
        val timeText: String?,
    ) : ImCardPresentationModel

    /**
     * `tags` is never null but may be empty, and `hostName` is required even when `hostAvatarUrl`
     * is null.
     */
    data class Activity(
        override val actionUrl: String,
        val title: String,
        val coverUrl: String?,
        val tags: List<String>,
        val location: String?,
        val timeText: String?,
        val statusText: String?,
        val hostName: String,
        val hostAvatarUrl: String?,
    ) : ImCardPresentationModel

    data class Circle(
        override val actionUrl: String,
        val title: String,
        val coverUrl: String?,
        val tags: List<String>,
        val memberCountText: String?,
        val introduction: String?,
    ) : ImCardPresentationModel

    /**
     * `priceText` is a required String, so any price formatting happens before this model is
     * built.
     */
    data class Product(
        override val actionUrl: String,
        val title: String,
        val coverUrl: String?,
        val priceText: String,
        val metaText: String?,
        val shopName: String?,
        val shopAvatar: String?,
    ) : ImCardPresentationModel

    /**
     * `points` is a non-null list, but nothing here requires it to hold any entries.
     */
    data class Map(
        override val actionUrl: String,
        val title: String,
        val points: List<IMCardMapPoint>,
    ) : ImCardPresentationModel

    /**
     * `confidence` is a plain Int with no range check in this model.
     */
    data class SkillPropose(
        override val actionUrl: String,
        val candidateId: String,
        val title: String,
        val description: String?,
        val confidence: Int,
    ) : ImCardPresentationModel

    data class AgentProbeReport(
        override val actionUrl: String,
        val taskID: String,
        val probeType: String,
        val targetName: String,
        val targetAvatarUrl: String?,
        val summary: String,
    ) : ImCardPresentationModel

    data class Signal(
        override val actionUrl: String,
        val title: String,
        val coverUrl: String?,
        val location: String?,
        val nickname: String,
        val avatarUrl: String?,
        val likeCount: Int,
    ) : ImCardPresentationModel

    data class AgentTaskReport(
        override val actionUrl: String,
        val taskID: String,
        val runID: String,
        val taskTitle: String,
        val summary: String,
    ) : ImCardPresentationModel

    /**
     * `amountText` is always present, like `priceText` in Product, while `statusText` may be
     * absent.
     */
    data class Bounty(
        override val actionUrl: String,
        val title: String,
        val coverUrl: String?,
        val location: String?,
        val amountText: String,
        val nickname: String,
        val avatarUrl: String?,
        val statusText: String?,
    ) : ImCardPresentationModel

    /**
     * `couponType` is nullable, so code that branches on it needs a case for null.
     */
    data class Coupon(
        override val actionUrl: String,
        val batchName: String,
        val denomination: String?,
        val couponType: Int?,
        val serialNo: String,
    ) : ImCardPresentationModel

    /** 降级兜底卡片 */
    data class Fallback(
        override val actionUrl: String,
        val title: String,
        val summary: String?,
    ) : ImCardPresentationModel
}
