package com.belleria.app.link

import android.net.Uri
import android.util.Log

import com.belleria.app.navigation.RouteOpenRegistry
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.isOnlineActivityWebUrl
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.share.ShareH5ScanNativeResolver
import com.belleria.core.network.share.ShareH5ScanUrlResolver

import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * 扫码链接统一调度入口。
 *
 * 将扫码链接统一收敛到调度层，例如：
 * - 纯数字 memberId
 * - 标准协议 belleria://member/profile?memberId=xxx
 * - 邀请码绑定标准协议 belleria://invite/bind?inviteCode=xxx
 *
 * 调用方只需持有返回的 [ScanDispatchAction] 并在 UI 上执行，无需自行解析链接。
 */
object ScanLinkHandler {

    /** 非本应用支持/无法识别的二维码提示文案 */
    const val UnsupportedMessage = "此二维码与本应用无关，无法识别"

    /** 自提活动已过期 */
    const val ExpiredSelfPickupMessage = "该商品已不在自提下单活动中"

    /** 扫码结果暂不支持打开的提示文案（非 http(s) 等） */
    const val UnsupportedOpenMessage = "暂不支持打开该扫码结果"

    fun extractSignalShareClickFormId(raw: String): String? {
        val trimmed = raw.trim()
        ShareH5ScanNativeResolver.resolveRouteOpen(trimmed)
            ?.takeIf { it.routeId == "signalpublish.signal.detail" }
            ?.let { target ->
                target.params["formId"]?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
                return target.params["shareId"]?.trim()?.takeIf { it.isNotEmpty() }
            }
        if (!trimmed.startsWith("belleria://", ignoreCase = true)) return null
        val uri = Uri.parse(trimmed)
        val formId = uri.getQueryParameter("formId")?.trim()?.takeIf { it.isNotEmpty() }
            ?: uri.getQueryParameter("shareId")?.trim()?.takeIf { it.isNotEmpty() }
            ?: return null
        val host = uri.host?.lowercase().orEmpty()
        val path = uri.path.orEmpty()
        return when {
            host == "signal" && path == "/detail" -> formId
            host == "route" && path == "/open" -> {
                val routeId = uri.getQueryParameter("routeId")?.trim().orEmpty()
                if (routeId.isEmpty()) return null
                when (RouteIdAliasRegistry.resolve(routeId)) {
                    "signalpublish.signal.detail" -> formId
                    else -> null
                }
            }
            else -> null
        }
    }

    fun dispatch(raw: String, nowMillis: Long = System.currentTimeMillis()): ScanDispatchAction {
        val trimmed = raw.trim()
        if (trimmed.isEmpty()) return ScanDispatchAction.ShowMessage(UnsupportedMessage)

        if (isBareAppSchemeReturnDeepLink(trimmed)) {
            return ScanDispatchAction.Ignore
        }

        // 纯数字 memberId
        if (trimmed.all { it.isDigit() }) {
            // Char.isDigit accepts any Unicode decimal digit, so non-ASCII digits also count as a
            // member id here.
            return ScanDispatchAction.Navigate(userProfileRoute(trimmed))
        }

        ShareH5ScanNativeResolver.resolveMemberProfileMemberId(trimmed)?.let { memberId ->
            return ScanDispatchAction.Navigate(userProfileRoute(memberId))
        }
        // The resolved routeId and params go to RouteOpenRegistry, and its result is returned
        // unchanged.
        ShareH5ScanNativeResolver.resolveRouteOpen(trimmed)?.let { target ->
            return RouteOpenRegistry.dispatch(target.routeId, target.params)
        }
        // An openable share URL opens in the WebView with an empty title.
        ShareH5ScanUrlResolver.resolveOpenableUrl(trimmed)?.let { shareUrl ->
            return ScanDispatchAction.Navigate(webViewRoute("", shareUrl))
        }

        // Runs before java.net.URI parsing, so a web/open link whose embedded URL has characters
        // URI would reject is still handled. Once the prefix matches, this always returns an
        // action.
        dispatchWebOpen(trimmed)?.let { return it }

        // Any parse failure ends as the unsupported-code message instead of propagating.
        val uri = try {
            URI(trimmed)
        } catch (e: Throwable) {
            return ScanDispatchAction.ShowMessage(UnsupportedMessage)
        }

        // Pairs are split on '&' before decoding, so an encoded %26 inside a value stays part of
        // that value.
        val queryParams = parseQuery(uri.rawQuery)
        val isAppScheme = uri.scheme.equals("belleria", ignoreCase = true)

        if (isAppScheme) {
            return dispatchCanonical(uri, queryParams, nowMillis) ?: ScanDispatchAction.Ignore
        }

        // 自提链接：activityType → 过期判断 → WebView 打开。
        val activityType = queryParams["activityType"].orEmpty()
        if (activityType == "selfPickup") {
            val expireTs = queryParams["expirationDate"]?.toLongOrNull()
            if (expireTs != null && nowMillis > expireTs) {
                return ScanDispatchAction.ShowMessage(ExpiredSelfPickupMessage)
            }
            return if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
                ScanDispatchAction.Navigate(webViewRoute("", trimmed))
            } else {
                ScanDispatchAction.ShowMessage(UnsupportedOpenMessage)
            }
        }

        // 邀请码绑定
        val inviteCode = queryParams["inviteCode"].orEmpty()
        // Any non-belleria link with a non-blank inviteCode binds it, whatever its host or path: a
        // query of inviteCode=AB gives BindInvite("AB").
        if (inviteCode.isNotBlank()) {
            return ScanDispatchAction.BindInvite(inviteCode)
        }
        // Unlike the self-pickup branch, this scheme check ignores case, and the URL must also
        // pass isOnlineActivityWebUrl.
        if ((trimmed.startsWith("http://", ignoreCase = true) || trimmed.startsWith("https://", ignoreCase = true)) &&
            isOnlineActivityWebUrl(trimmed)
        ) {
            return ScanDispatchAction.Navigate(webViewRoute("", trimmed))
        }
        return ScanDispatchAction.ShowMessage(UnsupportedMessage)
    }

    private fun isBareAppSchemeReturnDeepLink(raw: String): Boolean {
        if (!raw.startsWith("belleria://", ignoreCase = true)) return false
        val uri = try {
            URI(raw)
        } catch (_: Throwable) {
            return true
        }
        // java.net.URI leaves host null when the authority is not a valid server name, so the raw
        // authority is used instead.
        val host = uri.host ?: uri.authority.orEmpty()
        val path = uri.path.orEmpty().trim('/')
        val queryParams = parseQuery(uri.rawQuery)
        return host.isBlank() && path.isBlank() && queryParams.isEmpty()
    }

    /** 按 host + path 分发 belleria:// 协议链接；未匹配时返回 null。 */
    private fun dispatchCanonical(
        uri: URI,
        queryParams: Map<String, String>,
        nowMillis: Long,
    ): ScanDispatchAction? {
        val host = uri.host ?: uri.authority.orEmpty()
        val path = uri.path.orEmpty()
        return when (host to path) {
            "member" to "/profile" -> {
                // Each id branch below shows the unsupported message when its required value is
                // blank. A matched host and path never yields null.
                val memberId = queryParams["memberId"].orEmpty()
                if (memberId.isNotBlank()) {
                    ScanDispatchAction.Navigate(userProfileRoute(memberId))
                } else {
                    ScanDispatchAction.ShowMessage(UnsupportedMessage)
                }
            }
            "invite" to "/bind" -> {
                val inviteCode = queryParams["inviteCode"].orEmpty()
                if (inviteCode.isNotBlank()) {
                    ScanDispatchAction.BindInvite(inviteCode)
                } else {
                    ScanDispatchAction.ShowMessage(UnsupportedMessage)
                }
            }
            "goods" to "/detail" -> {
                val goodsId = queryParams["goodsId"].orEmpty()
                if (goodsId.isNotBlank()) {
                    // Optional parameters are passed on as found, and absent ones become empty
                    // values in the route.
                    ScanDispatchAction.Navigate(
                        goodsDetailRoute(
                            goodsId = goodsId,
                            skuId = queryParams["skuId"],
                            activityType = queryParams["activityType"],
                            fromMemberId = queryParams["fromMemberId"],
                            fromContentId = queryParams["fromContentId"],
                        )
                    )
                } else {
                    ScanDispatchAction.ShowMessage(UnsupportedMessage)
                }
            }
            "signal" to "/detail" -> {
                val signalId = queryParams["signalId"].orEmpty()
                if (signalId.isNotBlank()) {
                    ScanDispatchAction.Navigate(signalDetailRoute(signalId))
                } else {
                    ScanDispatchAction.ShowMessage(UnsupportedMessage)
                }
            }
            "bounty" to "/detail" -> {
                val bountyId = queryParams["bountyId"].orEmpty()
                if (bountyId.isNotBlank()) {
                    ScanDispatchAction.Navigate(bountyDetailRoute(bountyId))
                } else {
                    ScanDispatchAction.ShowMessage(UnsupportedMessage)
                }
            }
            "bounty" to "/hall" -> ScanDispatchAction.Navigate(AppRoutes.BOUNTY_HALL)
            "bargain" to "/detail" -> {
                val sessionId = queryParams["sessionId"].orEmpty()
                // The page resumes the named session, or finds or starts one for the activity's SKU.
                if (sessionId.isNotBlank() || (!queryParams["activityId"].isNullOrBlank() && !queryParams["skuId"].isNullOrBlank())) {
                    ScanDispatchAction.Navigate(
                        bargainDetailRoute(
                            productId = queryParams["productId"].orEmpty(),
                            skuId = queryParams["skuId"],
                            activityId = queryParams["activityId"],
                            sessionId = sessionId,
                        )
                    )
                } else {
                    ScanDispatchAction.ShowMessage(UnsupportedMessage)
                }
            }
            "order" to "/self-pickup" -> {
                val url = queryParams["url"].orEmpty()
                // This form reads expirationTs, whereas the non-scheme self-pickup branch in
                // dispatch reads expirationDate. The return inside the when leaves
                // dispatchCanonical directly.
                val expireTs = queryParams["expirationTs"]?.toLongOrNull()
                if (expireTs != null && nowMillis > expireTs) {
                    return ScanDispatchAction.ShowMessage(ExpiredSelfPickupMessage)
                }
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    ScanDispatchAction.Navigate(webViewRoute("", url))
                } else {
                    ScanDispatchAction.ShowMessage(UnsupportedOpenMessage)
                }
            }
            "web" to "/open" -> {
                val rawUrl = queryParams["url"].orEmpty()
                // A relative activity route in url is expanded by resolveWebOpenTargetUrl before
                // the http(s) check. An unresolvable value falls back to the raw url.
                val title = queryParams["title"].orEmpty().ifBlank { "" }
                val url = resolveWebOpenTargetUrl(rawUrl) ?: rawUrl
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    ScanDispatchAction.Navigate(webViewRoute(title, url))
                } else {
                    ScanDispatchAction.ShowMessage(UnsupportedMessage)
                }
            }
            "coupon" to "/claim" -> {
                val batchId = queryParams["batchId"].orEmpty()
                // dispatchId is optional and is sent as an empty value when absent.
                val dispatchId = queryParams["dispatchId"].orEmpty()
                if (batchId.isNotBlank()) {
                    ScanDispatchAction.Navigate(
                        webViewRoute(
                            "",
                            buildCouponClaimUrl(batchId, dispatchId)
                        )
                    )
                } else {
                    ScanDispatchAction.ShowMessage(UnsupportedMessage)
                }
            }
            "group" to "/join" -> {
                val token = queryParams["token"].orEmpty()
                if (token.isNotBlank()) {
                    ScanDispatchAction.JoinGroup(token)
                } else {
                    ScanDispatchAction.ShowMessage(UnsupportedMessage)
                }
            }
            "activity" to "/verify" -> {
                // Verification links produce neither navigation nor a message.
                ScanDispatchAction.Ignore
            }
            "" to "/chat" -> {
                val peerOpenIMUserID = queryParams["peerOpenIMUserID"].orEmpty()
                val title = queryParams["title"].orEmpty().ifBlank { peerOpenIMUserID }
                if (peerOpenIMUserID.isNotBlank()) {
                    ScanDispatchAction.Navigate(AppRoutes.msgChatRoom(peerOpenIMUserID, title))
                } else {
                    ScanDispatchAction.ShowMessage(UnsupportedMessage)
                }
            }
            "route" to "/open" -> {
                val routeId = queryParams["routeId"].orEmpty().trim()
                if (routeId.isBlank()) {
                    ScanDispatchAction.ShowMessage(UnsupportedMessage)
                } else {
                    // The whole decoded query, routeId included, is handed to the registry.
                    RouteOpenRegistry.dispatch(routeId, queryParams)
                }
            }
            "real-name-auth" to "/success" -> {
                // This completion link only shows a fixed prompt and navigates nowhere.
                ScanDispatchAction.ShowMessage("实名认证已完成，请返回发布页面继续操作")
            }
            else -> null
        }
    }

    /** 处理 belleria://web/open?url=...&title=...&immersive=1 等嵌入式 URL 场景。 */
    private fun dispatchWebOpen(raw: String): ScanDispatchAction? {
        // The prefix check ignores case, and the remainder is then cut by the prefix's fixed
        // length and read verbatim.
        if (!raw.startsWith("belleria://web/open?", ignoreCase = true)) return null
        Log.d("ScanLinkHandler", "dispatchWebOpen matched, raw.length=${raw.length}")
        var remaining = raw.substring("belleria://web/open?".length)
        val immIdx = remaining.lastIndexOf("&immersive=")
        // Anything after &immersive= is discarded, including any parameters that follow it.
        if (immIdx >= 0) remaining = remaining.substring(0, immIdx)

        var titlePart = ""
        val titleIdx = remaining.lastIndexOf("&title=")
        if (titleIdx >= 0) {
            titlePart = remaining.substring(titleIdx + "&title=".length)
            val decodedTitle = tryDecode(titlePart)
            // A title that decodes to blank is stored as empty.
            titlePart = if (decodedTitle.isNotBlank()) decodedTitle else ""
            remaining = remaining.substring(0, titleIdx)
        }

        // The url= prefix is optional. Without it, the whole remainder is treated as the target.
        val urlPart = if (remaining.startsWith("url=", ignoreCase = true)) {
            remaining.substring("url=".length)
        } else {
            remaining
        }
        // tryDecode returns its input unchanged if decoding throws, so a malformed percent
        // sequence still yields a candidate URL.
        val targetUrl = tryDecode(urlPart)

        val resolvedUrl = resolveWebOpenTargetUrl(targetUrl) ?: targetUrl
        Log.d("ScanLinkHandler", "dispatchWebOpen title=$titlePart targetUrl=${resolvedUrl.take(120)}")
        // Once the prefix has matched, non-http(s) targets end with the unsupported message, never
        // null.
        return if (resolvedUrl.startsWith("http://") || resolvedUrl.startsWith("https://")) {
            ScanDispatchAction.Navigate(webViewRoute(titlePart, resolvedUrl))
        } else {
            ScanDispatchAction.ShowMessage(UnsupportedMessage)
        }
    }

    /** 绝对 http(s) 地址原样返回；相对的 activity 路由拼接到分享 H5 基址上；其余返回 null。 */
    private fun resolveWebOpenTargetUrl(raw: String): String? {
        // Example: with shareH5BaseUrlForPoster "B/#/home", the values "/#/activity/12",
        // "#/activity/12", "/activity/12" and "activity/12" all become "B/#/activity/12", while
        // "/goods/3" returns null. A blank base returns null for every relative value.
        val value = raw.trim()
        if (value.isEmpty()) return null
        if (value.startsWith("http://") || value.startsWith("https://")) return value
        val base = AppEnvironment.shareH5BaseUrlForPoster.trim()
        if (base.isEmpty()) return null
        // The base's fragment and trailing slashes are dropped, so the route is re-added after
        // exactly one "/#/".
        val routeBase = base.substringBefore('#').trimEnd('/')
        val route = when {
            value.startsWith("/#/") -> value.removePrefix("/#/")
            value.startsWith("#/") -> value.removePrefix("#/")
            value.startsWith("/") -> value.removePrefix("/")
            else -> value
        }
        if (route == "activity" || route.startsWith("activity/")) {
            return "$routeBase/#/$route"
        }
        return null
    }

    /**
     * Used for the hand-split web/open pieces, where a failed decode falls back to the raw text.
     */
    private fun tryDecode(value: String): String {
        return try {
            URLDecoder.decode(value, "UTF-8")
        } catch (_: Throwable) {
            value
        }
    }

    /**
     * Duplicate keys keep the last value, a piece without '=' maps to an empty value, and empty
     * pieces from "&&" are skipped: "a=1&b&&a=2" gives {a=2, b=""}.
     */
    private fun parseQuery(rawQuery: String?): Map<String, String> {
        if (rawQuery.isNullOrBlank()) return emptyMap()
        return rawQuery.split('&')
            .mapNotNull { pair ->
                if (pair.isBlank()) return@mapNotNull null
                val index = pair.indexOf('=')
                if (index < 0) {
                    decode(pair) to ""
                } else {
                    decode(pair.substring(0, index)) to decode(pair.substring(index + 1))
                }
            }
            .toMap()
    }

    /**
     * Unlike tryDecode, this lets a decoding exception propagate to its caller.
     */
    private fun decode(value: String): String {
        return URLDecoder.decode(value, "UTF-8")
    }

    // ── 路由构建 ────────────────────────────────────────────────────────────

    private fun encode(value: String): String {
        // URLEncoder does form encoding and writes spaces as '+', so they are turned into %20 for
        // route strings: "a b" becomes "a%20b".
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20")
    }

    private fun userProfileRoute(memberId: String): String {
        return "user_profile/${encode(memberId)}"
    }

    private fun signalDetailRoute(signalId: String): String =
        "route/signal/detail/${encode(signalId)}"

    private fun bountyDetailRoute(bountyId: String): String =
        "route/bounty/detail/${encode(bountyId)}"

    private fun goodsDetailRoute(
        goodsId: String,
        skuId: String?,
        activityType: String?,
        fromMemberId: String?,
        fromContentId: String?,
    ): String {
        // Null optional values become empty strings, so every key is always present. goodsId 7
        // with only skuId 9 gives goods/7?skuId=9&activityType=&fromMemberId=&fromContentId=.
        val skuPart = skuId?.let { encode(it) } ?: ""
        val activityPart = activityType?.let { encode(it) } ?: ""
        val memberPart = fromMemberId?.let { encode(it) } ?: ""
        val contentPart = fromContentId?.let { encode(it) } ?: ""
        return "goods/$goodsId?skuId=$skuPart&activityType=$activityPart" +
            "&fromMemberId=$memberPart&fromContentId=$contentPart"
    }

    /**
     * Null skuId and activityId are encoded as empty values, so all four keys always appear in the
     * route.
     */
    private fun bargainDetailRoute(
        productId: String,
        skuId: String?,
        activityId: String?,
        sessionId: String,
    ): String =
        "bargain/detail?productId=${encode(productId)}&skuId=${encode(skuId.orEmpty())}" +
            "&activityId=${encode(activityId.orEmpty())}&sessionId=${encode(sessionId)}"

    /**
     * Appends the encoded batch and dispatch ids after '?' to couponClaimBaseUrl. An empty
     * dispatchId still appears as an empty value.
     */
    private fun buildCouponClaimUrl(batchId: String, dispatchId: String): String =
        AppEnvironment.couponClaimBaseUrl + "?batchId=${encode(batchId)}&dispatchId=${encode(dispatchId)}"

    /**
     * Every WebView destination built in this object passes through this one builder.
     */
    private fun webViewRoute(title: String, url: String): String = AppRoutes.webView(title, url)

}
