/*
 * Converts between the app's signal models (SignalItem, SignalDetail) and the network
 * SenseNetSignalDto, in both directions. The outgoing mappers, used for IM share, profile lists
 * and an open detail, turn placeholder values into null: blank strings, empty lists, a zero
 * createdAt and 0.0 coordinates. The one incoming mapper, for profile lists, does the reverse. It
 * fills those same placeholders back in and drops linked refs or mentions that lack a required
 * field. Every function here is a pure extension with no shared state.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalDetail
import com.belleria.app.data.model.SignalItem
import com.belleria.app.data.model.combinedTextForExpand
import com.belleria.core.network.api.SenseNetSignalDto

/**
 * 单条动态的 IM 分享载荷 DTO。
 *
 * 关键点：
 * - [SenseNetSignalDto.content]：优先用 [combinedTextForExpand]（含标题与正文）；
 * - 再依次以 [displaySummaryOrContent]、[content] 兜底。
 */
fun SignalItem.toSenseNetSignalDtoForImShare(): SenseNetSignalDto {
    // The body falls back in three steps, each trimmed: combinedTextForExpand, then
    // displaySummaryOrContent, then content. The last step may still be blank, so content can be
    // sent as "" rather than null. For example, combined text "  " with summary "hi" gives "hi".
    val body =
        this.combinedTextForExpand()
            .trim()
            .ifBlank { displaySummaryOrContent.trim() }
            .ifBlank { content.trim() }
    // The coordinate check works on each axis alone, so lat 0.0 with lng 116.4 sends lat null and
    // lng 116.4. Counts, likeType and the cover pixel sizes pass through unchanged, zero included.
    // No author fields, title, tags or status go into the share payload.
    return SenseNetSignalDto(
        signalId = signalId.takeIf { it.isNotBlank() },
        memberId = memberId.takeIf { it.isNotBlank() },
        content = body,
        mediaUrls = mediaUrls.takeIf { it.isNotEmpty() },
        mediaType = mediaType?.takeIf { it.isNotBlank() },
        videoUrl = videoUrl?.takeIf { it.isNotBlank() },
        likeCount = likeCount,
        dislikeCount = dislikeCount,
        commentCount = commentCount,
        likeType = likeType,
        lat = lat.takeIf { it != 0.0 },
        lng = lng.takeIf { it != 0.0 },
        poiName = poiName.takeIf { it.isNotBlank() },
        visibility = visibility.takeIf { it.isNotBlank() },
        createdAt = createdAt.takeIf { it != 0L },
        participatingOnlineActivities = participatingOnlineActivities?.takeIf { it.isNotEmpty() },
        coverPixelWidth = coverPixelWidth,
        coverPixelHeight = coverPixelHeight,
    )
}

/**
 * 个人主页列表用的 DTO。
 *
 * 与 [toSenseNetSignalDtoForImShare] 的区别：
 * - 额外携带作者信息（`memberIdKind` / 昵称 / 头像 / `memberInfo`）、`title`、`tags`、`mentionAt`、`linked`；
 * - 透传 [SignalItem.status] / [SignalItem.statusLabel]。
 *
 * `content` 与分享一致：优先 [combinedTextForExpand]，再依次以 [displaySummaryOrContent]、[content] 兜底。
 */
fun SignalItem.toSenseNetSignalDtoForProfileList(): SenseNetSignalDto {
    // This is the same fallback chain as the share mapper, so a signal shows the same text in both
    // places.
    val body =
        this.combinedTextForExpand()
            .trim()
            .ifBlank { displaySummaryOrContent.trim() }
            .ifBlank { content.trim() }
    // resolvedMemberNickname and resolvedMemberAvatar are passed as they are, with no blank check
    // here. Each mentionAt and linked entry is kept, with its blank fields sent as null. Only a
    // list that is empty in total becomes null, which is looser than the incoming mapper.
    return SenseNetSignalDto(
        signalId = signalId.takeIf { it.isNotBlank() },
        memberId = memberId.takeIf { it.isNotBlank() },
        memberIdKind = memberIdKind?.takeIf { it.isNotBlank() },
        memberNickname = resolvedMemberNickname,
        memberAvatar = resolvedMemberAvatar,
        memberInfo = memberInfo?.let {
            // The memberInfo object is kept even when both of its fields end up null. For example,
            // nickname "  " with avatar null gives a DTO whose two fields are both null, not a
            // null memberInfo.
            com.belleria.core.network.api.NetworkSignalMemberInfoDto(
                nickname = it.nickname?.trim()?.takeIf { v -> v.isNotEmpty() },
                avatar = it.avatar?.trim()?.takeIf { v -> v.isNotEmpty() },
            )
        },
        title = title?.trim()?.takeIf { it.isNotEmpty() },
        content = body,
        mediaUrls = mediaUrls.takeIf { it.isNotEmpty() },
        mediaType = mediaType?.takeIf { it.isNotBlank() },
        videoUrl = videoUrl?.takeIf { it.isNotBlank() },
        likeCount = likeCount,
        dislikeCount = dislikeCount,
        commentCount = commentCount,
        likeType = likeType,
        lat = lat.takeIf { it != 0.0 },
        lng = lng.takeIf { it != 0.0 },
        poiName = poiName.takeIf { it.isNotBlank() },
        tags = tags?.takeIf { it.isNotEmpty() },
        mentionAt = mentionAt?.map { m ->
            com.belleria.core.network.api.NetworkSignalMentionAtDto(
                memberId = m.memberId.takeIf { it.isNotBlank() },
                nickname = m.nickname.takeIf { it.isNotBlank() },
                memberIdKind = m.memberIdKind?.takeIf { it.isNotBlank() },
            )
        }?.takeIf { it.isNotEmpty() },
        linked = linked?.map { l ->
            com.belleria.core.network.api.NetworkSignalLinkedRefDto(
                type = l.type.takeIf { it.isNotBlank() },
                id = l.id.takeIf { it.isNotBlank() },
                name = l.name.takeIf { it.isNotBlank() },
                link = l.link.takeIf { it.isNotBlank() },
            )
        }?.takeIf { it.isNotEmpty() },
        visibility = visibility.takeIf { it.isNotBlank() },
        createdAt = createdAt.takeIf { it != 0L },
        status = status?.takeIf { it.isNotBlank() },
        statusLabel = statusLabel?.takeIf { it.isNotBlank() },
        participatingOnlineActivities = participatingOnlineActivities?.takeIf { it.isNotEmpty() },
        coverPixelWidth = coverPixelWidth,
        coverPixelHeight = coverPixelHeight,
    )
}

/**
 * [SenseNetSignalDto] → [SignalItem]（个人主页列表）。
 * 作者昵称 / 头像依次取参数、`memberNickname` / `memberAvatar`、`memberInfo`。
 */
fun SenseNetSignalDto.toSignalItemForProfileList(
    authorNickname: String? = null,
    authorAvatar: String? = null,
): SignalItem {
    // The nickname comes from the first non-empty trimmed value among the argument, memberNickname
    // and memberInfo.nickname. For example, authorNickname " " with memberNickname "Ann" gives
    // "Ann". If all three are empty, the result is null.
    val nick = authorNickname?.trim()?.takeIf { it.isNotEmpty() }
        ?: memberNickname?.trim()?.takeIf { it.isNotEmpty() }
        ?: memberInfo?.nickname?.trim()?.takeIf { it.isNotEmpty() }
    // The avatar uses the same precedence as the nickname: the argument, then memberAvatar, then
    // memberInfo.avatar.
    val av = authorAvatar?.trim()?.takeIf { it.isNotEmpty() }
        ?: memberAvatar?.trim()?.takeIf { it.isNotEmpty() }
        ?: memberInfo?.avatar?.trim()?.takeIf { it.isNotEmpty() }
    // The nested memberInfo is copied on its own, trimmed, so SignalItem keeps it even when nick
    // or av came from the arguments.
    val memberInfoMdl = memberInfo?.let {
        com.belleria.app.data.model.SignalMemberInfo(
            nickname = it.nickname?.trim()?.takeIf { v -> v.isNotEmpty() },
            avatar = it.avatar?.trim()?.takeIf { v -> v.isNotEmpty() },
        )
    }
    // Missing values become "", 0, 0.0 or 0L. The outgoing mappers turn those same values into
    // null, so a round trip sends them as null again. mediaType, videoUrl and mediaUrls are copied
    // untrimmed. Tags are trimmed, blank ones are removed, and the list becomes null if none
    // remain.
    return SignalItem(
        signalId = signalId.orEmpty(),
        memberId = memberId.orEmpty(),
        memberNickname = nick,
        memberAvatar = av,
        memberInfo = memberInfoMdl,
        title = title?.trim()?.takeIf { it.isNotEmpty() },
        content = content.orEmpty(),
        mediaType = mediaType,
        videoUrl = videoUrl,
        mediaUrlsRaw = mediaUrls,
        tags = tags?.map { it.trim() }?.filter { it.isNotEmpty() }?.takeIf { it.isNotEmpty() },
        poiName = poiName.orEmpty(),
        likeCount = likeCount ?: 0,
        dislikeCount = dislikeCount ?: 0,
        commentCount = commentCount ?: 0,
        likeType = likeType ?: 0,
        visibility = visibility.orEmpty(),
        lat = lat ?: 0.0,
        lng = lng ?: 0.0,
        createdAt = createdAt ?: 0L,
        status = status?.trim()?.takeIf { it.isNotEmpty() },
        statusLabel = statusLabel?.trim()?.takeIf { it.isNotEmpty() },
        memberIdKind = memberIdKind?.trim()?.takeIf { it.isNotEmpty() },
        linked = linked?.mapNotNull { l ->
            val type = l.type?.trim().orEmpty()
            // Each linked field is trimmed, and null becomes "", so the one emptiness check below
            // covers both cases.
            val id = l.id?.trim().orEmpty()
            val name = l.name?.trim().orEmpty()
            val link = l.link?.trim().orEmpty()
            // A linked ref is kept only when type, id, name and link are all non-empty. If every
            // entry is dropped, takeIf turns linked into null.
            if (type.isEmpty() || id.isEmpty() || name.isEmpty() || link.isEmpty()) null
            else com.belleria.app.data.model.SignalLinkedRef(
                type = type,
                id = id,
                name = name,
                link = link,
            )
        }?.takeIf { it.isNotEmpty() },
        mentionAt = mentionAt?.mapNotNull { m ->
            val mid = m.memberId?.trim().orEmpty()
            // As with linked refs, a null or whitespace-only nickname becomes "" before the check.
            val nn = m.nickname?.trim().orEmpty()
            // A mention needs both memberId and nickname, and memberIdKind is optional. Dropped
            // mentions leave mentionAt null when none remain.
            if (mid.isEmpty() || nn.isEmpty()) null
            else com.belleria.app.data.model.SignalMentionAt(
                memberId = mid,
                nickname = nn,
                memberIdKind = m.memberIdKind?.trim()?.takeIf { it.isNotEmpty() },
            )
        }?.takeIf { it.isNotEmpty() },
        participatingOnlineActivities = participatingOnlineActivities?.takeIf { it.isNotEmpty() },
        coverPixelWidth = coverPixelWidth,
        coverPixelHeight = coverPixelHeight,
    )
}

/**
 * The IM share payload for an open detail, with the same null rules as
 * [toSenseNetSignalDtoForImShare]: blank strings, empty lists, a zero createdAt and 0.0 coordinates
 * are sent as null.
 */
fun SignalDetail.toSenseNetSignalDto(): SenseNetSignalDto {
    // The trimmed title and content are joined with a newline, skipping any that are empty. For
    // example, title "Trip" with content "" gives "Trip", and both empty gives "". There is no
    // summary fallback as in the SignalItem mappers.
    val body = listOfNotNull(title?.trim()?.takeIf { it.isNotEmpty() }, content.trim().takeIf { it.isNotEmpty() })
        .joinToString("\n")
    // The title field itself goes out untrimmed, passing only the blank check. The payload carries
    // no status, mentionAt, linked or cover pixel sizes.
    return SenseNetSignalDto(
        signalId = signalId.takeIf { it.isNotBlank() },
        memberId = memberId.takeIf { it.isNotBlank() },
        memberIdKind = memberIdKind?.takeIf { it.isNotBlank() },
        memberNickname = memberNickname?.takeIf { it.isNotBlank() },
        memberAvatar = memberAvatar?.takeIf { it.isNotBlank() },
        title = title?.takeIf { it.isNotBlank() },
        content = body,
        mediaUrls = mediaUrls.takeIf { it.isNotEmpty() },
        mediaType = mediaType?.takeIf { it.isNotBlank() },
        videoUrl = videoUrl?.takeIf { it.isNotBlank() },
        likeCount = likeCount,
        dislikeCount = dislikeCount,
        commentCount = commentCount,
        likeType = likeType,
        lat = lat.takeIf { it != 0.0 },
        lng = lng.takeIf { it != 0.0 },
        poiName = poiName.takeIf { it.isNotBlank() },
        tags = tags?.takeIf { it.isNotEmpty() },
        visibility = visibility.takeIf { it.isNotBlank() },
        createdAt = createdAt.takeIf { it != 0L },
        participatingOnlineActivities = participatingOnlineActivities?.takeIf { it.isNotEmpty() },
    )
}
