/*
 * Turns a chat attachment product item into an outgoing product card draft owned by the current
 * member. assembleDraft checks the member and commodity ids and trims each text field. It builds a
 * goods detail link with the commodity id and an optional sku id, both URL-encoded, and fills the
 * envelope and the product payload from the same trimmed values. assembleDrafts runs it over the
 * selected items and drops any that fail the checks.
 */
package com.belleria.feature.msg.card.assemble

import com.belleria.core.im.card.IMCardAction
import com.belleria.core.im.card.IMCardEnvelopeV1
import com.belleria.core.im.card.IMCardProductPayload
import com.belleria.core.im.card.IMCardProductPayloadValue
import com.belleria.core.im.card.IMCardProductTagPayload
import com.belleria.feature.msg.IMCardMessageDraft
import com.belleria.feature.msg.ui.ChatAttachmentProductItem
import java.net.URLEncoder

private const val GOODS_DETAIL_LINK_PREFIX = "belleria://goods/detail?goodsId="

object ProductCardDraftAssembler {
    fun assembleDraft(
        item: ChatAttachmentProductItem,
        currentMemberId: String?,
        currentUserDisplayName: String?,
        currentUserAvatarUrl: String?
    ): IMCardMessageDraft? {
        val memberId = currentMemberId?.trim().orEmpty()
        // Returns null rather than a draft with an empty owner or link; a whitespace-only member
        // id counts as missing.
        if (memberId.isEmpty() || item.commodityId.isBlank()) return null

        // ownerNickname always gets a value, falling back to a fixed placeholder, while
        // publisherName below stays null in that case, so the payload's shopName comes only from a
        // real display name.
        val shopName = currentUserDisplayName?.trim().orEmpty().ifBlank { "商品" }
        val avatarUrl = currentUserAvatarUrl?.trim().orEmpty().takeIf { it.isNotEmpty() }
        val commodityId = item.commodityId.trim()
        val skuId = item.skuId?.trim().orEmpty().takeIf { it.isNotEmpty() }
        // The sku parameter is appended only for a non-blank sku id, e.g. commodity "A 1" with sku
        // "s" gives goodsId=A%201&skuId=s.
        val skuQuery = skuId?.let { "&skuId=${urlEncode(it)}" }.orEmpty()
        val actionUrl = "$GOODS_DETAIL_LINK_PREFIX${urlEncode(commodityId)}$skuQuery"
        val title = item.title.trim()
        val price = item.priceText.trim()
        val imageUrl = item.imageUrl.trim().takeIf { it.isNotBlank() }
        val publisherName = currentUserDisplayName?.trim().orEmpty().takeIf { it.isNotBlank() }

        return IMCardMessageDraft(
            ownerUserID = memberId,
            ownerNickname = shopName,
            ownerFaceURL = avatarUrl,
            previewText = "[商品]",
            envelope = IMCardEnvelopeV1(
                kind = "product",
                title = title,
                summary = price,
                cover = imageUrl,
                action = IMCardAction(actionUrl),
                payload = IMCardProductPayloadValue(
                    IMCardProductPayload(
                        goodsId = commodityId,
                        skuId = skuId,
                        title = title,
                        priceText = price,
                        timeText = item.timeText.trim().takeIf { it.isNotBlank() },
                        cover = imageUrl,
                        shopName = publisherName,
                        shopAvatar = avatarUrl,
                        tags = item.statusTags.map { IMCardProductTagPayload(text = it.text.trim()) },
                        productType = "goods"
                    )
                )
            )
        )
    }

    fun assembleDrafts(
        items: List<ChatAttachmentProductItem>,
        selectedIds: Set<String>,
        currentMemberId: String?,
        currentUserDisplayName: String?,
        currentUserAvatarUrl: String?
    ): List<IMCardMessageDraft> {
        // Selection matches item.id, not commodityId, and the output keeps the order of items;
        // since every item shares the member id, a missing one yields an empty list.
        return items
            .filter { it.id in selectedIds }
            .mapNotNull { item ->
                assembleDraft(
                    item = item,
                    currentMemberId = currentMemberId,
                    currentUserDisplayName = currentUserDisplayName,
                    currentUserAvatarUrl = currentUserAvatarUrl
                )
            }
    }

    // Encodes spaces as %20 rather than the form-style "+".
    private fun urlEncode(value: String): String {
        // URLEncoder already turns a literal "+" into %2B, so this replace only affects spaces: "a
        // b+c" becomes "a%20b%2Bc".
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20")
    }
}
