/*
 * Builds the share link, share card text and chat card draft for an online activity page. An
 * activity's h5Url is normalized by HashModeH5OpenUrlNormalizer. stripQueryKeys then drops the
 * openFromApp and accessToken keys from both the normal query and the query after '#'. Next,
 * upsertQueryParams adds inviteID and memberID when they are given.
 * resolveOnlineActivitySharePresentation runs this chain for a loaded activity, or for the
 * fallback page URL when there is none. Each query rewriter returns its trimmed input unchanged if
 * anything inside it throws.
 */
package com.belleria.app.ui

import android.net.Uri
import com.belleria.app.util.HashModeH5OpenUrlNormalizer
import com.belleria.core.network.share.OnlineActivityWebUrl
import com.belleria.feature.lumi.onlineactivity.OnlineActivityItem
import com.belleria.feature.lumi.onlineactivity.util.ActivityTimeRangeFormatter
import com.belleria.feature.msg.IMCardMessageDraft
import com.belleria.feature.msg.makeOnlineActivityCardDraft
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

fun isOnlineActivityWebUrl(rawUrl: String): Boolean {
    return OnlineActivityWebUrl.isOnlineActivityWebUrl(rawUrl)
}

fun extractOnlineActivityId(rawUrl: String): String? {
    return OnlineActivityWebUrl.extractOnlineActivityId(rawUrl)
}

/**
 * The input is trimmed before normalizing, and the result is sanitized afterwards, so the
 * sanitizing step works on the normalized form.
 */
fun buildOnlineActivityPublicShareUrl(h5Url: String): String {
    val normalized = HashModeH5OpenUrlNormalizer.normalizeForOpen(h5Url.trim())
    return sanitizeOnlineActivityShareUrl(normalized)
}

/**
 * Keys match without regard to case in both query parts, so "AccessToken=x" is removed too.
 */
fun sanitizeOnlineActivityShareUrl(rawUrl: String): String {
    return stripQueryKeys(
        rawUrl,
        keys = setOf(OPEN_FROM_APP_QUERY, ACCESS_TOKEN_QUERY),
    )
}

fun appendOnlineActivityShareAttribution(
    rawUrl: String,
    inviteID: String?,
    memberID: String?,
): String {
    val trimmedInvite = inviteID.orEmpty().trim()
    val trimmedMember = memberID.orEmpty().trim()
    // A null or blank ID is skipped on its own. When both are blank, the URL comes back exactly as
    // given, not even trimmed.
    if (trimmedInvite.isEmpty() && trimmedMember.isEmpty()) {
        return rawUrl
    }
    val params = buildMap<String, String> {
        if (trimmedInvite.isNotEmpty()) {
            put(SHARE_INVITE_ID_QUERY, trimmedInvite)
        }
        if (trimmedMember.isNotEmpty()) {
            put(SHARE_MEMBER_ID_QUERY, trimmedMember)
        }
    }
    // Existing inviteID or memberID values are replaced in place rather than duplicated.
    return upsertQueryParams(rawUrl, params)
}

fun resolveOnlineActivitySharePresentation(
    activity: OnlineActivityItem?,
    fallbackPageUrl: String,
    pageTitle: String,
    sharerInviteId: String? = null,
    sharerMemberId: String? = null,
): OnlineActivitySharePresentation {
    if (activity != null) {
        val timeRange = ActivityTimeRangeFormatter.format(activity.startsAt, activity.endsAt)
        // The subtitle falls back from the trimmed description to the formatted time range, then
        // to "". A description of only spaces trims to empty, so it yields the time range.
        val subtitle = activity.description?.trim().takeUnless { it.isNullOrEmpty() }
            ?: timeRange
            ?: ""
        return OnlineActivitySharePresentation(
            title = activity.title,
            summary = subtitle,
            shareUrl = appendOnlineActivityShareAttribution(
                rawUrl = buildOnlineActivityPublicShareUrl(activity.h5Url),
                inviteID = sharerInviteId,
                memberID = sharerMemberId,
            ),
            coverImageUrl = activity.thumbnailUrl,
        )
    }
    // Without an activity there is no summary or cover. The fallback URL is only sanitized, not
    // hash-normalized.
    return OnlineActivitySharePresentation(
        title = pageTitle.trim().ifBlank { "" },
        summary = "",
        shareUrl = appendOnlineActivityShareAttribution(
            rawUrl = sanitizeOnlineActivityShareUrl(fallbackPageUrl),
            inviteID = sharerInviteId,
            memberID = sharerMemberId,
        ),
        coverImageUrl = null,
    )
}

fun makeOnlineActivityShareDraft(
    activity: OnlineActivityItem,
    shareUrl: String,
    currentMemberId: String?,
    currentUserDisplayName: String?,
    currentUserAvatarUrl: String?,
): IMCardMessageDraft? {
    // URLEncoder writes spaces as '+', and a literal '+' has already become %2B. So the replace
    // turns only spaces into %20, e.g. "Spring Fair" becomes "Spring%20Fair".
    val encodedUrl = URLEncoder.encode(shareUrl, StandardCharsets.UTF_8.name()).replace("+", "%20")
    val encodedTitle = URLEncoder.encode(activity.title.trim(), StandardCharsets.UTF_8.name()).replace("+", "%20")
    val appRoute = "belleria://web/open?url=$encodedUrl&title=$encodedTitle&immersive=1"
    val timeRange = ActivityTimeRangeFormatter.format(activity.startsAt, activity.endsAt)
    return makeOnlineActivityCardDraft(
        activity.onlineActivityID,
        activity.title,
        activity.thumbnailUrl,
        timeRange,
        appRoute,
        currentMemberId,
        currentUserDisplayName,
        currentUserAvatarUrl,
    )
}

private fun upsertQueryParams(rawUrl: String, params: Map<String, String>): String {
    val trimmed = rawUrl.trim()
    if (trimmed.isEmpty() || params.isEmpty()) {
        return trimmed
    }
    return runCatching {
        val hashIndex = trimmed.indexOf('#')
        if (hashIndex >= 0) {
            // beforeHash includes the '#' itself, so plain concatenation restores it.
            val beforeHash = trimmed.substring(0, hashIndex + 1)
            val afterHash = trimmed.substring(hashIndex + 1)
            val qIndex = afterHash.indexOf('?')
            val pathPart = if (qIndex >= 0) afterHash.substring(0, qIndex) else afterHash
            val queryPart = if (qIndex >= 0) afterHash.substring(qIndex + 1) else ""
            val mergedQuery = mergeQuerySegments(queryPart, params)
            if (mergedQuery.isEmpty()) {
                beforeHash + pathPart
            } else {
                "$beforeHash$pathPart?$mergedQuery"
            }
        } else {
            val qIndex = trimmed.indexOf('?')
            val pathPart = if (qIndex >= 0) trimmed.substring(0, qIndex) else trimmed
            val queryPart = if (qIndex >= 0) trimmed.substring(qIndex + 1) else ""
            val mergedQuery = mergeQuerySegments(queryPart, params)
            if (mergedQuery.isEmpty()) {
                pathPart
            } else {
                "$pathPart?$mergedQuery"
            }
        }
    }.getOrDefault(trimmed)
}

private fun mergeQuerySegments(
    existingQuery: String,
    params: Map<String, String>,
): String {
    // Insertion order is kept, and repeated existing keys collapse to their last value. Existing
    // values stay as written; only the new values pass through Uri.encode.
    val segments = LinkedHashMap<String, String>()
    existingQuery.split('&').forEach { segment ->
        if (segment.isBlank()) return@forEach
        val separatorIndex = segment.indexOf('=')
        val key = if (separatorIndex >= 0) segment.substring(0, separatorIndex) else segment
        val value = if (separatorIndex >= 0) segment.substring(separatorIndex + 1) else ""
        segments[key] = value
    }
    // A new key that is already present keeps its position with a new value; otherwise it is
    // appended at the end.
    params.forEach { (key, value) ->
        segments[key] = Uri.encode(value)
    }
    return segments.entries.joinToString("&") { (key, value) -> "$key=$value" }
}

private fun stripQueryKeys(
    rawUrl: String,
    keys: Set<String>,
): String {
    val trimmed = rawUrl.trim()
    if (trimmed.isEmpty()) {
        return trimmed
    }
    return runCatching {
        val uri = Uri.parse(trimmed)
        // Every value of each kept name is re-appended, so repeated keys survive but are grouped
        // by first appearance: "a=1&b=2&a=3" becomes "a=1&a=3&b=2". The values are decoded and
        // then re-encoded, so their escaping can change.
        val rebuilder = uri.buildUpon().clearQuery()
        uri.queryParameterNames.forEach { name ->
            val shouldRemove = keys.any { key -> key.equals(name, ignoreCase = true) }
            if (!shouldRemove) {
                uri.getQueryParameters(name).forEach { value ->
                    rebuilder.appendQueryParameter(name, value)
                }
            }
        }
        // Uri treats everything after '#' as a fragment and does not touch it here, so the hash
        // query is cleaned by a separate step.
        rebuilder.build().toString().stripHashQueryKeys(keys)
    }.getOrDefault(trimmed)
}

// Hash-mode routes carry their own query after '#', which Uri does not parse.
private fun String.stripHashQueryKeys(keys: Set<String>): String {
    val hashIndex = indexOf('#')
    if (hashIndex < 0) {
        return this
    }
    val prefix = substring(0, hashIndex + 1)
    val hash = substring(hashIndex + 1)
    val qIndex = hash.indexOf('?')
    // A hash with no '?' has no query to filter and is returned as is.
    if (qIndex < 0) {
        return this
    }
    val hashPath = hash.substring(0, qIndex)
    val hashQuery = hash.substring(qIndex + 1)
    // A segment is dropped only when it begins with "key=", so a bare "accessToken" without '='
    // stays. Empty segments are also removed.
    val retained = hashQuery.split('&')
        .filter { segment ->
            if (segment.isEmpty()) return@filter false
            keys.none { key -> segment.startsWith("$key=", ignoreCase = true) }
        }
    // If every segment is removed, the '?' goes too: "#/act?accessToken=t" becomes "#/act".
    val nextHash = if (retained.isEmpty()) {
        hashPath
    } else {
        "$hashPath?${retained.joinToString("&")}"
    }
    return prefix + nextHash
}

private const val ACCESS_TOKEN_QUERY = "accessToken"

private const val OPEN_FROM_APP_QUERY = "openFromApp"

private const val SHARE_INVITE_ID_QUERY = "inviteID"

private const val SHARE_MEMBER_ID_QUERY = "memberID"
