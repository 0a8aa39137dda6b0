/*
 * Turns a chat message's card envelope into one ImCardPresentationModel variant for rendering.
 * fromMessage branches on the runtime type of the envelope payload. It fills each variant's title,
 * image and text fields from the payload first, then from the envelope, and picks the URL a tap
 * should open. A payload that matches no branch, or a missing envelope, ends in a Fallback. The
 * private helpers build in-app deep links from trimmed, percent-encoded ids. All but the skill
 * helper return an empty string for a blank id, and fromMessage reads that as "use the envelope's
 * own action URL". The object has no fields, so calls share no state.
 */
package com.belleria.feature.msg.card.render

import com.belleria.core.im.card.IMCardActivityPayloadValue
import com.belleria.core.im.card.IMCardAgentProbeReportPayloadValue
import com.belleria.core.im.card.IMCardAgentTaskReportPayloadValue
import com.belleria.core.im.card.IMCardBountyPayloadValue
import com.belleria.core.im.card.IMCardCirclePayloadValue
import com.belleria.core.im.card.IMCardCouponPayloadValue
import com.belleria.core.im.card.IMCardMapPayloadValue
import com.belleria.core.im.card.IMCardMemberPayloadValue
import com.belleria.core.im.card.IMCardOnlineActivityPayloadValue
import com.belleria.core.im.card.IMCardProductPayload
import com.belleria.core.im.card.IMCardProductPayloadValue
import com.belleria.core.im.card.IMCardSignalPayloadValue
import com.belleria.core.im.card.IMCardSkillProposePayloadValue
import com.belleria.core.im.card.buildImCardMapActionUrl
import com.belleria.core.im.card.probeResultActionUrl
import com.belleria.core.im.card.taskRunResultActionUrl
import com.belleria.feature.msg.ChatRoomMessageUiModel
import com.belleria.feature.msg.card.assemble.buildCircleDetailActionUrl
import com.belleria.feature.msg.card.assemble.buildMemberProfileActionUrl

import java.net.URLEncoder
import java.util.Locale

object ImCardPresentationMapper {
    fun fromMessage(message: ChatRoomMessageUiModel): ImCardPresentationModel {
        val cardEnvelope = message.cardEnvelope
        // Trimmed, and empty rather than null when the envelope, its action or the URL is missing,
        // so every branch can use ifEmpty/ifBlank on it directly.
        val rawAction = cardEnvelope?.action?.url?.trim().orEmpty()
        // Each matched branch returns its own model. Only a null payload or an unlisted payload
        // type reaches the else branch and falls through to the Fallback below.
        when (val payload = cardEnvelope?.payload) {
            is IMCardSignalPayloadValue -> {
                val childId = payload.value.signalId
                // signalDetailActionUrl returns "" for a blank or whitespace-only id, so the
                // envelope's raw action is used only then. A built deep link always wins over
                // rawAction here. The title chain below skips a null or blank payload title, then
                // a blank envelope title, and ends at message.text.
                val deepUrl = signalDetailActionUrl(childId).ifEmpty { rawAction }
                return ImCardPresentationModel.Signal(
                    actionUrl = deepUrl,
                    title = payload.value.title.takeIf { !it.isNullOrBlank() }
                        ?: cardEnvelope.title.takeIf { it.isNotBlank() }
                        ?: message.text,
                    coverUrl = payload.value.cover ?: cardEnvelope.cover,
                    location = payload.value.locationText,
                    nickname = payload.value.publisher.nickname,
                    avatarUrl = payload.value.publisher.avatar,
                    likeCount = payload.value.likeCount,
                )
            }

            is IMCardBountyPayloadValue -> {
                // Unlike the other branches, the cover comes only from the envelope, never from
                // the payload. The raw status text goes through imCardBountyStatusDisplayText
                // before display.
                val deepUrl = bountyDetailActionUrl(payload.value.bountyId).ifEmpty { rawAction }
                return ImCardPresentationModel.Bounty(
                    actionUrl = deepUrl,
                    title = payload.value.title.takeIf { !it.isNullOrBlank() }
                        ?: cardEnvelope.title.takeIf { it.isNotBlank() }
                        ?: message.text,
                    coverUrl = cardEnvelope.cover,
                    location = payload.value.locationText,
                    amountText = payload.value.amountText,
                    nickname = payload.value.publisher.nickname,
                    avatarUrl = payload.value.publisher.avatar,
                    statusText = imCardBountyStatusDisplayText(payload.value.statusText),
                )
            }

            is IMCardProductPayloadValue -> {
                // The whole payload is passed because the link depends on productType and skuId as
                // well as goodsId. metaText prefers timeText and falls back to the first tag's
                // text only when timeText is null. An empty timeText is kept.
                val deepUrl = productDetailActionUrl(payload.value).ifEmpty { rawAction }
                return ImCardPresentationModel.Product(
                    actionUrl = deepUrl,
                    title = payload.value.title.takeIf { !it.isNullOrBlank() }
                        ?: cardEnvelope.title.takeIf { it.isNotBlank() }
                        ?: message.text,
                    coverUrl = payload.value.cover ?: cardEnvelope.cover,
                    priceText = payload.value.priceText,
                    metaText = payload.value.timeText ?: payload.value.tags.firstOrNull()?.text,
                    shopName = payload.value.shopName,
                    shopAvatar = payload.value.shopAvatar,
                )
            }

            is IMCardActivityPayloadValue -> {
                // Tags are trimmed, empties are dropped and at most three are kept. For example ["
                // a ", "", "b", "c", "d"] becomes ["a", "b", "c"].
                val deepUrl = activityDetailActionUrl(payload.value.activityId).ifEmpty { rawAction }
                return ImCardPresentationModel.Activity(
                    actionUrl = deepUrl,
                    title = payload.value.title.takeIf { !it.isNullOrBlank() }
                        ?: cardEnvelope.title.takeIf { it.isNotBlank() }
                        ?: message.text,
                    coverUrl = payload.value.cover ?: cardEnvelope.cover,
                    tags = payload.value.tags.map { it.trim() }.filter { it.isNotEmpty() }.take(3),
                    location = payload.value.locationText,
                    timeText = payload.value.timeText,
                    statusText = payload.value.statusText,
                    hostName = payload.value.publisher.nickname,
                    hostAvatarUrl = payload.value.publisher.avatar,
                )
            }

            is IMCardCirclePayloadValue -> {
                // The link comes from buildCircleDetailActionUrl with the group id and title.
                // rawAction is used only if that returns an empty string.
                val deepUrl = circleDetailActionUrl(payload.value.groupId, payload.value.title).ifEmpty { rawAction }
                return ImCardPresentationModel.Circle(
                    actionUrl = deepUrl,
                    title = payload.value.title.takeIf { !it.isNullOrBlank() }
                        ?: cardEnvelope.title.takeIf { it.isNotBlank() }
                        ?: message.text,
                    coverUrl = payload.value.cover ?: cardEnvelope.cover,
                    tags = payload.value.tags.map { it.trim() }.filter { it.isNotEmpty() }.take(3),
                    memberCountText = payload.value.memberCountText,
                    introduction = payload.value.introduction ?: cardEnvelope.summary.takeIf { it.isNotBlank() },
                )
            }

            is IMCardMemberPayloadValue -> {
                // nickname follows the same null/blank chain as other titles. introduction falls
                // back to the envelope summary only when the payload's introduction is null, and
                // only if that summary is non-blank.
                val deepUrl = memberProfileActionUrl(payload.value.memberId).ifEmpty { rawAction }
                return ImCardPresentationModel.Member(
                    actionUrl = deepUrl,
                    memberId = payload.value.memberId,
                    nickname = payload.value.nickname.takeIf { !it.isNullOrBlank() }
                        ?: cardEnvelope.title.takeIf { it.isNotBlank() }
                        ?: message.text,
                    avatarUrl = payload.value.avatar ?: cardEnvelope.cover,
                    introduction = payload.value.introduction ?: cardEnvelope.summary.takeIf { it.isNotBlank() },
                )
            }

            is IMCardOnlineActivityPayloadValue -> {
                // No deep link is built for online activities, so the tap target is whatever the
                // envelope carried, possibly "".
                return ImCardPresentationModel.OnlineActivity(
                    actionUrl = rawAction,
                    title = payload.value.title.takeIf { !it.isNullOrBlank() }
                        ?: cardEnvelope.title.takeIf { it.isNotBlank() }
                        ?: message.text,
                    coverUrl = payload.value.cover ?: cardEnvelope.cover,
                    timeText = payload.value.timeText,
                )
            }

            is IMCardCouponPayloadValue -> {
                // Coupons also rely only on rawAction. batchName takes the title fallback chain.
                return ImCardPresentationModel.Coupon(
                    actionUrl = rawAction,
                    batchName = payload.value.batchName.takeIf { !it.isNullOrBlank() }
                        ?: cardEnvelope.title.takeIf { it.isNotBlank() }
                        ?: message.text,
                    denomination = payload.value.denomination,
                    couponType = payload.value.couponType,
                    serialNo = payload.value.serialNo,
                )
            }

            is IMCardMapPayloadValue -> {
                val points = payload.value.points
                // Unlike most branches, an explicit envelope action wins here. A link is generated
                // from the points only when there is no action and at least one point. Otherwise
                // the URL stays empty.
                val deepUrl = if (rawAction.isNotBlank()) {
                    rawAction
                } else if (points.isNotEmpty()) {
                    buildImCardMapActionUrl(points)
                } else {
                    ""
                }
                // For example, with a blank envelope title and points named [null, " ", " Cafe "],
                // the title becomes "Cafe". The trim applies only to the point name, not to the
                // envelope title.
                val title = cardEnvelope?.title?.takeIf { it.isNotBlank() }
                    ?: points.mapNotNull { it.name?.takeIf { name -> name.isNotBlank() } }.firstOrNull()?.trim()
                    ?: message.text
                return ImCardPresentationModel.Map(
                    actionUrl = deepUrl,
                    title = title,
                    points = points,
                )
            }

            is IMCardSkillProposePayloadValue -> {
                // rawAction takes priority. skillProposeActionUrl never returns empty, so this
                // branch always yields a usable link even with a blank candidate id.
                val deepUrl = if (rawAction.isNotBlank()) {
                    rawAction
                } else {
                    skillProposeActionUrl(payload.value.candidateId)
                }
                return ImCardPresentationModel.SkillPropose(
                    actionUrl = deepUrl,
                    candidateId = payload.value.candidateId,
                    title = payload.value.title.takeIf { !it.isNullOrBlank() }
                        ?: cardEnvelope?.title?.takeIf { it.isNotBlank() }
                        ?: "新技能待确认",
                    description = payload.value.description ?: cardEnvelope?.summary,
                    confidence = payload.value.confidence,
                )
            }

            is IMCardAgentProbeReportPayloadValue -> {
                // Built up front but used only when rawAction is blank, via ifBlank in the model
                // below.
                val probeURL = probeResultActionUrl(payload.value.taskID, payload.value.probeType)
                // Each candidate is trimmed before the blank check. A whitespace-only targetName
                // therefore falls to the envelope title, then to a fixed literal, so the title is
                // never blank.
                val title = payload.value.targetName?.trim().orEmpty().ifBlank { cardEnvelope.title.trim() }
                    .ifBlank { "探查结果" }
                // May end as "" when both summaries are blank. It is never null.
                val summary = payload.value.summary?.trim().orEmpty().ifBlank { cardEnvelope.summary.trim() }
                // Blank after trimming becomes null, so the renderer gets either a non-blank URL
                // or nothing.
                val avatar = payload.value.targetAvatar?.trim().orEmpty()
                    .ifBlank { cardEnvelope.cover?.trim().orEmpty() }
                    .takeIf { it.isNotBlank() }
                return ImCardPresentationModel.AgentProbeReport(
                    actionUrl = rawAction.ifBlank { probeURL },
                    taskID = payload.value.taskID,
                    probeType = payload.value.probeType,
                    targetName = title,
                    targetAvatarUrl = avatar,
                    summary = summary,
                )
            }

            is IMCardAgentTaskReportPayloadValue -> {
                // Same pattern as the probe report: the task/run link is only a fallback behind a
                // non-blank rawAction. The title falls back to a different fixed literal.
                val probeURL = taskRunResultActionUrl(payload.value.taskID, payload.value.runID)
                val title = payload.value.targetName?.trim().orEmpty().ifBlank { cardEnvelope.title.trim() }
                    .ifBlank { "任务执行结果" }
                val summary = payload.value.summary?.trim().orEmpty().ifBlank { cardEnvelope.summary.trim() }
                return ImCardPresentationModel.AgentTaskReport(
                    actionUrl = rawAction.ifBlank { probeURL },
                    taskID = payload.value.taskID,
                    runID = payload.value.runID,
                    taskTitle = title,
                    summary = summary,
                )
            }

            else -> Unit
        }

        // Reached when there is no envelope, no payload or an unmatched payload type. summary
        // passes through as-is and may be null.
        return ImCardPresentationModel.Fallback(
            actionUrl = rawAction,
            title = cardEnvelope?.title?.takeIf { it.isNotBlank() } ?: message.text,
            summary = cardEnvelope?.summary,
        )
    }

    /**
     * URLEncoder does form encoding and turns spaces into "+". A literal "+" in the input is
     * already "%2B" by then, so the replace only affects spaces. For example "a b+c" becomes
     * "a%20b%2Bc".
     */
    private fun String.urlEncode(): String = URLEncoder.encode(this, "UTF-8").replace("+", "%20")

    private fun signalDetailActionUrl(signalId: String): String {
        val id = signalId.trim()
        // An empty return is the signal for fromMessage to fall back to rawAction. The bounty and
        // activity helpers below follow the same rule.
        if (id.isEmpty()) return ""
        return "belleria://signal/detail?signalId=${id.urlEncode()}"
    }

    private fun bountyDetailActionUrl(bountyId: String): String {
        val id = bountyId.trim()
        if (id.isEmpty()) return ""
        return "belleria://bounty/detail?bountyId=${id.urlEncode()}"
    }

    private fun activityDetailActionUrl(activityId: String): String {
        val id = activityId.trim()
        if (id.isEmpty()) return ""
        return "belleria://route/open?routeId=goplay.activity.detail&activityId=${id.urlEncode()}"
    }

    /**
     * Delegates unchanged. Any empty-result handling depends on buildCircleDetailActionUrl.
     */
    private fun circleDetailActionUrl(groupId: String, title: String): String {
        return buildCircleDetailActionUrl(groupId, title)
    }

    private fun memberProfileActionUrl(memberId: String): String {
        return buildMemberProfileActionUrl(memberId)
    }

    private fun productDetailActionUrl(value: IMCardProductPayload): String {
        val goodsId = value.goodsId.trim()
        if (goodsId.isEmpty()) return ""
        // Locale.US keeps lowercasing stable regardless of device locale, so "GOODS" or " Goods "
        // still match. A null or any other type goes to the life-commodity link.
        val productType = value.productType?.trim()?.lowercase(Locale.US)
        if (productType == "goods") {
            return goodsDetailActionUrl(value.goodsId, value.skuId)
        }
        return lifeCommodityDetailActionUrl(goodsId)
    }

    private fun lifeCommodityDetailActionUrl(commodityId: String): String {
        val id = commodityId.trim()
        if (id.isEmpty()) return ""
        return "belleria://route/open?routeId=explore.commodity.detail&commodityId=${id.urlEncode()}"
    }

    private fun goodsDetailActionUrl(goodsId: String, skuId: String?): String {
        val gid = goodsId.trim()
        if (gid.isEmpty()) return ""
        // A null or whitespace-only skuId leaves out the skuId parameter entirely instead of
        // emitting an empty value.
        val trimmedSku = skuId?.trim()?.takeIf { it.isNotEmpty() }
        val skuPart = trimmedSku?.let { "&skuId=${it.urlEncode()}" }.orEmpty()
        return "belleria://goods/detail?goodsId=${gid.urlEncode()}$skuPart"
    }

    private fun skillProposeActionUrl(candidateId: String): String {
        val id = candidateId.trim()
        // A blank id still returns the pending-candidates list, just without selecting a
        // candidate.
        if (id.isEmpty()) {
            return "belleria://route/open?routeId=agent.skill.candidates&tab=pending"
        }
        return "belleria://route/open?routeId=agent.skill.candidates&tab=pending&candidateId=${id.urlEncode()}"
    }
}
