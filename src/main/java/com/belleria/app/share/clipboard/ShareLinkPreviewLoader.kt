/*
 * Builds a preview for a normalized share URL by resolving it to an in-app route and mapping the
 * route id to a content-type label. Only the signal-detail route with a non-empty signalId fetches
 * details from the network. Every other path, including unresolved URLs, other routes and failed
 * fetches, returns the label as the title with no image.
 */
package com.belleria.app.share.clipboard

import com.belleria.app.AppGraph
import com.belleria.core.network.share.ShareH5ScanNativeResolver

object ShareLinkPreviewLoader {

    suspend fun load(normalizedUrl: String): ShareLinkPreview {
        val target = ShareH5ScanNativeResolver.resolveRouteOpen(normalizedUrl) ?: return ShareLinkPreview(
            title = contentTypeLabel(null),
            contentTypeLabel = contentTypeLabel(null),
        )
        val label = contentTypeLabel(target.routeId)
        if (target.routeId != "signalpublish.signal.detail") {
            return ShareLinkPreview(title = label, contentTypeLabel = label)
        }
        val signalId = target.params["signalId"]?.toString().orEmpty()
        if (signalId.isEmpty()) {
            return ShareLinkPreview(title = label, contentTypeLabel = label)
        }
        // Any exception from getDetail becomes null, giving the label-only preview. If the fetch
        // succeeds with a blank title and a 100-character body, the title becomes the first 40
        // characters of the trimmed body.
        val detail = runCatching { AppGraph.signalDetailApi.getDetail(signalId) }.getOrNull()
            ?: return ShareLinkPreview(title = label, contentTypeLabel = label)
        // 标题为空时退回正文，最多 40 字；仍为空则用类型标签
        val title = detail.title?.trim().orEmpty()
            .ifBlank { detail.content.trim() }
            .take(40)
            .ifBlank { label }
        // Only the first media URL is tried; if it is blank, there is no image rather than a
        // fallback to the next one.
        val image = detail.mediaUrls.firstOrNull()?.trim()?.takeIf { it.isNotEmpty() }
        return ShareLinkPreview(
            title = title,
            imageUrl = image,
            contentTypeLabel = label,
        )
    }

    /**
     * Null or unknown route ids get the generic label, so an unresolved URL shows that label as
     * both title and type.
     */
    private fun contentTypeLabel(routeId: String?): String = when (routeId) {
        "signalpublish.signal.detail" -> "动态"
        "detail.life.detail" -> "本地生活"
        "bounty.bounty.detail.take" -> "悬赏"
        "goplay.activity.detail" -> "活动"
        "explore.commodity.detail" -> "商品"
        "agent.probe.share" -> "探查"
        "msg.circle.detail" -> "圈子"
        else -> "分享"
    }
}
