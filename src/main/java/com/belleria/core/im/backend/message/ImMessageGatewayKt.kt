/*
 * Maps generated IM server models to this package's domain types, builds request bodies, and
 * builds the Gson used by the message gateway. Member IDs travel as decimal strings: requests turn
 * them into strings, and the mappers parse them back. toMemberByPhone returns null when an ID does
 * not parse, while the nickname mapper throws. Relation enums become legacy ints, and blank server
 * strings are turned into null or empty defaults. resolveCanonicalOpenImUserId requires that a
 * member's openImUserId be its member ID written as a string.
 */
package com.belleria.core.im.backend.message

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.belleria.core.network.generated.im.model.GetMemberProfilesByMemberIDsRequest
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceContactsMemberSummaryResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsPresenceItem
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceMembersMemberInfoByPhone
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceMembersMemberNicknameSearchItem
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceNoticesCommentReplyHistoryItem
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceNoticesQuickReplyCommentNoticeResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceNoticesQuickReplyCommentNoticeResultReply

import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

private const val TAG = "ImMessageGateway"

const val ACTIVITY_GROUP_SCOPE = "ACTIVITY"
const val CIRCLE_GROUP_SCOPE = "CIRCLE"
private const val SYSTEM_GROUP_SCOPE = "SYSTEM"

/**
 * Each ID is sent in its decimal string form and keeps its list order, so [7, 12] becomes ["7",
 * "12"].
 */
fun buildGetMemberProfilesByMemberIDsRequest(memberIds: List<Long>): GetMemberProfilesByMemberIDsRequest =
    GetMemberProfilesByMemberIDsRequest(memberIDs = memberIds.map { it.toString() })

/**
 * OffsetDateTime is written with ISO_OFFSET_DATE_TIME and read back with the same format, so a
 * value written here round-trips through it.
 */
internal fun buildGatewayGson(): Gson = GsonBuilder()
    .registerTypeAdapter(
        OffsetDateTime::class.java,
        JsonSerializer<OffsetDateTime> { source, _, _ ->
            JsonPrimitive(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(source))
        },
    )
    .registerTypeAdapter(
        OffsetDateTime::class.java,
        JsonDeserializer<OffsetDateTime?> { json, _, _ ->
            val raw = json.asString.trim().takeIf { it.isNotEmpty() } ?: return@JsonDeserializer null
            // An empty or whitespace-only string has already returned null. Any other text that
            // lacks an offset or is not in ISO form makes parse throw DateTimeParseException.
            OffsetDateTime.parse(raw, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        },
    )
    .create()

/**
 * Copies the five settings fields one for one into the wire DTO, with no defaults or checks.
 */
private fun ConversationSettingsPatch.toDto(): ConversationSettingsPatchDto {
    return ConversationSettingsPatchDto(
        draftContent = draftContent,
        isDeleted = isDeleted,
        isTopOverride = isTopOverride,
        lastReadSeqOverride = lastReadSeqOverride,
        muteOverride = muteOverride,
    )
}

/**
 * mutualCount is fixed at 0 here; the server's count is carried only by
 * toContactProfileStatistics. A send-block reason that is null or blank after trimming becomes
 * null, and a null name or avatar becomes an empty string.
 */
internal fun BelleRiaAppsServerImInternalServiceContactsMemberSummaryResult.toMemberSummaryResult(): MemberSummaryResult =
    MemberSummaryResult(
        targetMemberID = targetMemberID,
        openImUserId = openImUserId,
        relationType = contactRelationTypeToLegacyInt(relationType),
        isFollowed = isFollowed,
        followerCount = followerCount,
        followingCount = followingCount,
        mutualCount = 0,
        canSendMessage = canSendMessage,
        sendBlockReasonMessage = sendBlockReasonMessage
            ?.trim()
            ?.takeIf { it.isNotEmpty() },
        name = name.orEmpty(),
        avatar = avatar.orEmpty(),
    )

/**
 * Copies the three count fields from the same summary result, with the server's mutualCount
 * included.
 */
internal fun BelleRiaAppsServerImInternalServiceContactsMemberSummaryResult.toContactProfileStatistics(): ContactProfileStatistics =
    ContactProfileStatistics(
        targetMemberId = targetMemberID,
        mutualCount = mutualCount,
        followingCount = followingCount,
        followerCount = followerCount,
    )

/** Legacy relation codes start at 1 and follow the enum declaration order. */
private fun contactRelationTypeToLegacyInt(
    relationType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType,
): Int = relationType.ordinal + 1

internal fun BelleRiaAppsServerImInternalServiceGroupsPresenceItem.toDomain(): GroupPresenceMember =
    GroupPresenceMember(
        memberId = memberID,
        presenceStatus = presenceStatus,
        verifiedAt = verifiedAt,
        expireAt = expireAt,
    )

/**
 * An explicit onlineCount wins, even when it is 0. When it is null, entries are counted whose
 * status equals "online" in any case, so null with statuses ONLINE, offline and Online gives 2.
 */
fun resolveGroupPresenceOnlineCount(
    onlineCount: Int?,
    presence: List<GroupPresenceMember>,
): Int = onlineCount ?: presence.count { it.presenceStatus.equals("online", ignoreCase = true) }

/**
 * The canonical ID is the member ID in decimal form, so memberId 42 gives "42".
 */
internal fun resolveCanonicalOpenImUserId(
    memberId: Long,
    explicitOpenImUserId: String?,
): String {
    val canonical = memberId.toString()
    val explicit = explicitOpenImUserId?.trim().orEmpty()
    // A null, empty or whitespace-only explicit value falls back to the canonical form.
    if (explicit.isBlank()) {
        return canonical
    }
    // A non-blank explicit value must match after trimming: " 42 " passes and returns "42", while
    // "u42" throws IllegalArgumentException.
    require(explicit == canonical) {
        "openImUserId mismatch for memberId=$memberId explicit=$explicit"
    }
    return explicit
}

/** Returns null when the member ID is not a number. */
internal fun BelleRiaAppsServerImInternalServiceMembersMemberInfoByPhone.toMemberByPhone(): MemberByPhone? {
    val memberId = memberID.toLongOrNull() ?: return null
    // Only FOLLOWING and MUTUAL count as following; every other relation gives false.
    val isFollowing =
        relationType == GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType.FOLLOWING ||
            relationType == GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType.MUTUAL
    return MemberByPhone(
        memberId,
        resolveCanonicalOpenImUserId(memberId, null),
        name,
        phone,
        isFollowing,
    )
}

/**
 * The member ID is trimmed and parsed with toLong, so a non-numeric ID throws
 * NumberFormatException. A blank avatar becomes null.
 */
internal fun BelleRiaAppsServerImInternalServiceMembersMemberNicknameSearchItem.toDomain(): MemberNicknameSearchResult =
    MemberNicknameSearchResult(
        memberID.trim().toLong(),
        nickname.trim(),
        avatar.takeUnless { it.isBlank() },
        relationType,
    )

internal fun BelleRiaAppsServerImInternalServiceNoticesCommentReplyHistoryItem.toDomain(): CommentReplyHistoryItem =
    CommentReplyHistoryItem(
        replyId,
        content,
        createdAt,
    )

/**
 * The reply and the history entries share one domain type, so both shapes are mapped field for
 * field into CommentReplyHistoryItem.
 */
internal fun BelleRiaAppsServerImInternalServiceNoticesQuickReplyCommentNoticeResultReply.toDomain(): CommentReplyHistoryItem =
    CommentReplyHistoryItem(
        replyId,
        content,
        createdAt,
    )

/**
 * The new reply and each history entry are mapped separately, and the history keeps its server
 * order.
 */
internal fun BelleRiaAppsServerImInternalServiceNoticesQuickReplyCommentNoticeResult.toDomain(): CommentNoticeQuickReplyResult =
    CommentNoticeQuickReplyResult(
        noticeID,
        reply.toDomain(),
        replyHistory.map { it.toDomain() },
    )
