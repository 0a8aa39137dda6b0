/*
 * Turns like, follower and comment notice items and group members into the member id strings the
 * message screens use for avatars and profile navigation. Each notice helper turns the actor's
 * numeric id into a string with no check. Only the group member helper filters, giving null for
 * zero or negative ids.
 */
package com.belleria.feature.msg

import com.belleria.core.im.avatar.AvatarIdentity

/**
 * Avatar and profile id come from the same actor id, so a notice's avatar and its tap target name
 * one member.
 */
internal fun likeNoticeAvatarIdentity(item: LikeNoticeUiModel): AvatarIdentity.Member =
    AvatarIdentity.Member(memberId = item.actorMemberId.toString())

internal fun likeNoticeProfileMemberId(item: LikeNoticeUiModel): String =
    item.actorMemberId.toString()

internal fun followerNoticeAvatarIdentity(item: FollowerNoticeUiModel): AvatarIdentity.Member =
    AvatarIdentity.Member(memberId = item.actorMemberId.toString())

internal fun followerNoticeProfileMemberId(item: FollowerNoticeUiModel): String? =
    item.actorMemberId.toString()

internal fun commentNoticeAvatarIdentity(item: CommentNoticeUiModel): AvatarIdentity.Member =
    AvatarIdentity.Member(memberId = item.actorMemberId.toString())

internal fun commentNoticeProfileMemberId(item: CommentNoticeUiModel): String? =
    item.actorMemberId.toString()

/** The member id as a profile target, or null when the id is not positive. */
internal fun groupMemberProfileTarget(
    member: GroupMemberUiModel
): String? = member.memberId.takeIf { it > 0L }?.toString()
