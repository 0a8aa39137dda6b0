/*
 * Provides top-level entry points that turn shared content and chat attachment picks into
 * IMCardMessageDraft values. Each call is handed argument for argument to a card-type assembler or
 * to ImCardDraftAssembler. The single-item builders return a nullable draft, so callers must
 * handle null. The selected* functions take a full item list plus a set of selected ids and return
 * a list. None of these functions hold state or change their arguments, so any rule on required
 * fields or id matching lives in the assemblers.
 */
package com.belleria.feature.msg

import com.belleria.core.im.card.IMCardMapPoint
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.feature.msg.card.assemble.ActivityCardDraftAssembler
import com.belleria.feature.msg.card.assemble.BountyCardDraftAssembler
import com.belleria.feature.msg.card.assemble.CircleCardDraftAssembler
import com.belleria.feature.msg.card.assemble.ImCardDraftAssembler
import com.belleria.feature.msg.card.assemble.MemberCardDraftAssembler
import com.belleria.feature.msg.card.assemble.OnlineActivityCardDraftAssembler
import com.belleria.feature.msg.card.assemble.ProductCardDraftAssembler
import com.belleria.feature.msg.card.assemble.SignalCardDraftAssembler
import com.belleria.feature.msg.ui.ChatAttachmentBountyItem
import com.belleria.feature.msg.ui.ChatAttachmentProductItem

/**
 * The signal and the sender's id, name and avatar go unchanged to SignalCardDraftAssembler, and a
 * null result reaches the caller as is.
 */
fun makeSignalCardDraft(
    signal: SenseNetSignalDto,
    currentMemberId: String?,
    currentUserDisplayName: String?,
    currentUserAvatarUrl: String?
): IMCardMessageDraft? =
    SignalCardDraftAssembler.assembleDraft(
        signal = signal,
        currentMemberId = currentMemberId,
        currentUserDisplayName = currentUserDisplayName,
        currentUserAvatarUrl = currentUserAvatarUrl
    )

/**
 * Unlike the other builders, a bounty card takes only the current member id, with no sender
 * display name or avatar.
 */
fun makeBountyCardDraft(
    item: ChatAttachmentBountyItem,
    currentMemberId: String?
): IMCardMessageDraft? =
    BountyCardDraftAssembler.assembleDraft(item = item, currentMemberId = currentMemberId)

/**
 * The picked product item and the sender's identity are passed to ProductCardDraftAssembler
 * without any mapping here.
 */
fun makeProductCardDraft(
    item: ChatAttachmentProductItem,
    currentMemberId: String?,
    currentUserDisplayName: String?,
    currentUserAvatarUrl: String?
): IMCardMessageDraft? =
    ProductCardDraftAssembler.assembleDraft(
        item = item,
        currentMemberId = currentMemberId,
        currentUserDisplayName = currentUserDisplayName,
        currentUserAvatarUrl = currentUserAvatarUrl
    )

/**
 * tags defaults to empty but sits mid-list, so positional callers must still supply it; the host
 * fields and the current-user fields are separate identities.
 */
fun makeActivityCardDraft(
    activityId: String,
    title: String,
    coverUrl: String?,
    tags: List<String> = emptyList(),
    locationText: String?,
    timeText: String?,
    statusText: String?,
    hostMemberId: String?,
    hostName: String?,
    hostAvatarUrl: String?,
    currentMemberId: String?,
    currentUserDisplayName: String?,
    currentUserAvatarUrl: String?
): IMCardMessageDraft? =
    ActivityCardDraftAssembler.assembleDraft(
        activityId = activityId,
        title = title,
        coverUrl = coverUrl,
        tags = tags,
        locationText = locationText,
        timeText = timeText,
        statusText = statusText,
        hostMemberId = hostMemberId,
        hostName = hostName,
        hostAvatarUrl = hostAvatarUrl,
        currentMemberId = currentMemberId,
        currentUserDisplayName = currentUserDisplayName,
        currentUserAvatarUrl = currentUserAvatarUrl
    )

/**
 * memberCount is a nullable Long and goes through untouched, so any formatting or handling of a
 * missing count happens in CircleCardDraftAssembler.
 */
fun makeCircleCardDraft(
    groupId: String,
    title: String,
    coverUrl: String?,
    introduction: String?,
    memberCount: Long?,
    tags: List<String> = emptyList(),
    currentMemberId: String?,
    currentUserDisplayName: String?,
    currentUserAvatarUrl: String?
): IMCardMessageDraft? =
    CircleCardDraftAssembler.assembleDraft(
        groupId = groupId,
        title = title,
        coverUrl = coverUrl,
        introduction = introduction,
        memberCount = memberCount,
        tags = tags,
        currentMemberId = currentMemberId,
        currentUserDisplayName = currentUserDisplayName,
        currentUserAvatarUrl = currentUserAvatarUrl
    )

/**
 * The shared member's id, nickname and avatar are kept apart from the sender's own id, name and
 * avatar, and both sets go to MemberCardDraftAssembler.
 */
fun makeMemberCardDraft(
    memberId: String,
    nickname: String,
    avatarUrl: String?,
    introduction: String?,
    currentMemberId: String?,
    currentUserDisplayName: String?,
    currentUserAvatarUrl: String?
): IMCardMessageDraft? =
    MemberCardDraftAssembler.assembleDraft(
        memberId = memberId,
        nickname = nickname,
        avatarUrl = avatarUrl,
        introduction = introduction,
        currentMemberId = currentMemberId,
        currentUserDisplayName = currentUserDisplayName,
        currentUserAvatarUrl = currentUserAvatarUrl
    )

/**
 * h5OpenAction is the only non-null field besides id and title, so a caller must have an open
 * action before it can build this card.
 */
fun makeOnlineActivityCardDraft(
    onlineActivityId: String,
    title: String,
    coverUrl: String?,
    timeText: String?,
    h5OpenAction: String,
    currentMemberId: String?,
    currentUserDisplayName: String?,
    currentUserAvatarUrl: String?
): IMCardMessageDraft? =
    OnlineActivityCardDraftAssembler.assembleDraft(
        onlineActivityId = onlineActivityId,
        title = title,
        coverUrl = coverUrl,
        timeText = timeText,
        h5OpenAction = h5OpenAction,
        currentMemberId = currentMemberId,
        currentUserDisplayName = currentUserDisplayName,
        currentUserAvatarUrl = currentUserAvatarUrl
    )

/**
 * Map drafts go through ImCardDraftAssembler.mapDraft rather than a dedicated assembler, and title
 * and summary default to null when omitted.
 */
fun makeMapCardDraft(
    points: List<IMCardMapPoint>,
    currentMemberId: String?,
    currentUserDisplayName: String?,
    currentUserAvatarUrl: String?,
    title: String? = null,
    summary: String? = null
): IMCardMessageDraft? =
    ImCardDraftAssembler.mapDraft(
        points = points,
        currentMemberId = currentMemberId,
        currentUserDisplayName = currentUserDisplayName,
        currentUserAvatarUrl = currentUserAvatarUrl,
        title = title,
        summary = summary
    )

/**
 * The whole signal list and the selected ids are passed to ImCardDraftAssembler.signalDrafts,
 * which does the filtering and returns a non-null list.
 */
fun selectedSignalCardDrafts(
    signals: List<SenseNetSignalDto>,
    selectedIds: Set<String>,
    currentMemberId: String?,
    currentUserDisplayName: String?,
    currentUserAvatarUrl: String?
): List<IMCardMessageDraft> =
    ImCardDraftAssembler.signalDrafts(
        signals = signals,
        selectedIds = selectedIds,
        currentMemberId = currentMemberId,
        currentUserDisplayName = currentUserDisplayName,
        currentUserAvatarUrl = currentUserAvatarUrl
    )

/**
 * Like makeBountyCardDraft, this batch form carries only the current member id; the selection is
 * applied inside ImCardDraftAssembler.bountyDrafts.
 */
fun selectedBountyCardDrafts(
    items: List<ChatAttachmentBountyItem>,
    selectedIds: Set<String>,
    currentMemberId: String?
): List<IMCardMessageDraft> =
    ImCardDraftAssembler.bountyDrafts(
        items = items,
        selectedIds = selectedIds,
        currentMemberId = currentMemberId
    )

/**
 * The product list, the selected ids and the sender identity go to
 * ImCardDraftAssembler.productDrafts, and the result is always a list, never null.
 */
fun selectedProductCardDrafts(
    items: List<ChatAttachmentProductItem>,
    selectedIds: Set<String>,
    currentMemberId: String?,
    currentUserDisplayName: String?,
    currentUserAvatarUrl: String?
): List<IMCardMessageDraft> =
    ImCardDraftAssembler.productDrafts(
        items = items,
        selectedIds = selectedIds,
        currentMemberId = currentMemberId,
        currentUserDisplayName = currentUserDisplayName,
        currentUserAvatarUrl = currentUserAvatarUrl
    )
