package com.belleria.core.im.backend.message

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.belleria.core.im.backend.bootstrap.GoGenieErrorResponse
import com.belleria.core.im.runtime.SystemGroupRegistry
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.core.network.AppEnvironment
import com.belleria.core.network.auth.TokenRefreshCoordinator
import com.belleria.core.network.generated.im.api.ApisV0CirclesApi
import com.belleria.core.network.generated.im.api.ApisV0ContactsApi
import com.belleria.core.network.generated.im.api.ApisV0ConversationsApi
import com.belleria.core.network.generated.im.api.ApisV0GroupsApi
import com.belleria.core.network.generated.im.api.ApisV0MembersApi
import com.belleria.core.network.generated.im.api.ApisV0NoticesApi
import com.belleria.core.network.generated.im.api.ApisV0PreferencesApi
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType
import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsCircleCircleListGroupItem
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsCircleCircleMemberProfile
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceGroupsGroupItem
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceNoticesListInboxNoticesByCategoryResult
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceNoticesNoticeItem
import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServicePreferencesGetPreferencesResult
import com.belleria.core.network.generated.im.model.PatchPreferencesRequest
import com.belleria.core.network.http.ApiEnvelopeRefreshInterceptor
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.time.OffsetDateTime
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

object ImMessageGateway {
    /**
     * Read each time a client is built, so setting it takes effect on the next call. While it is
     * null, requests go out without the refresh interceptor and no token refresh happens.
     */
    var refreshCoordinator: TokenRefreshCoordinator? = null

    /**
     * Every public call follows the same shape. Network work runs on Dispatchers.IO, and every
     * exception, HTTP errors included, comes back as a failed Result instead of being thrown.
     */
    suspend fun getConversation(conversationId: String): Result<ConversationDetail> = withContext(Dispatchers.IO) {
        runCatching {
            val body = handle(conversationsApi().getConversation(conversationID = conversationId)) { it.data }
            // The generated response model is copied into ConversationDetail through a JSON round
            // trip.
            remapBody<ConversationDetail>(body)
        }
    }

    suspend fun createUserGroup(groupName: String, introduction: String): Result<CreatedUserGroup> =
        withContext(Dispatchers.IO) {
            runCatching {
                val body = handle(
                    groupsApi().createUserGroup(
                        ApisV0CreateUserGroupRequest(groupName = groupName, introduction = introduction)
                    )
                ) { it.data }
                remapBody<CreatedUserGroup>(body)
            }
        }

    suspend fun createCircle(
        groupName: String,
        introduction: String,
        faceUrl: String,
        tags: List<String>,
        bannerImages: List<String>? = null
    ): Result<CreatedUserGroup> = withContext(Dispatchers.IO) {
        runCatching {
            val body = handle(
                circlesApi().createCircle(
                    ApisV0CreateCircleRequest(
                        groupName = groupName,
                        introduction = introduction,
                        faceURL = faceUrl,
                        tags = tags,
                        bannerImages = bannerImages
                    )
                )
            ) { it.data }
            remapBody<CreatedUserGroup>(body)
        }
    }

    suspend fun resolveConversationIdByGroupId(
        groupId: String,
        attempts: Int = 1,
        delayMs: Long = 0L
    ): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            val group = handle(groupsApi().getGroup(groupID = groupId)) { it.data }
            // The conversation id is trimmed and must be non-empty. A group without one fails with
            // "未找到该圈的会话" rather than returning an empty id.
            group.conversationID?.trim()?.takeIf(String::isNotEmpty)
                ?: throw IllegalStateException("未找到该圈的会话")
        }
    }

    suspend fun getMembersByPhones(phones: List<String>): Result<List<MemberByPhone>> =
        withContext(Dispatchers.IO) {
            runCatching {
                // One lookup per phone runs concurrently. If any lookup throws, coroutineScope
                // cancels the others and the whole Result fails rather than returning partial
                // matches. A phone listed twice is looked up twice and can appear twice in the
                // result.
                coroutineScope {
                    val listMemberByPhones = phones.map { phone ->
                        async {
                            // A missing data payload or a null memberID drops that phone silently.
                            // The remaining matches keep the input order.
                            contactsApi().lookupMemberByPhone(ApisV0PhoneLookupRequest(phone = phone)).mapResponseError().data
                                ?.takeIf { it.memberID != null }
                                ?.let {
                                    MemberByPhone(
                                        memberId = it.memberID,
                                        avatar = it.avatar,
                                        nickname = it.nickname
                                    )
                                }
                        }
                    }.awaitAll().filterNotNull()
                    listMemberByPhones
                }
            }
        }

    suspend fun getMyQrcode(): Result<MemberQrcode> = withContext(Dispatchers.IO) {
        runCatching {
            // A missing expiry or image becomes an empty string rather than a failure. Only a null
            // data payload fails.
            val response = contactsApi().getMyQrcode()
            val body = response.mapResponseError().data ?: throw IllegalStateException("空响应体")
            MemberQrcode(
                expiresAt = body.expiresAt?.toString() ?: "",
                imageSvg = body.imageSVG ?: ""
            )
        }
    }

    suspend fun searchMembersByNickname(
        nickname: String,
        limit: Int = 20
    ): Result<List<MemberNicknameSearchResult>> = withContext(Dispatchers.IO) {
        runCatching {
            // The body is the list itself. limit is passed to the server unchanged.
            handle(contactsApi().searchMembers(nickname = nickname, limit = limit)) { body -> body }
                .map { item ->
                    MemberNicknameSearchResult(
                        memberId = item.memberID,
                        nickname = item.nickname,
                        avatar = item.avatar
                    )
                }
        }
    }

    suspend fun getMemberProfilesByMemberIds(memberIds: List<Long>): Result<List<MemberProfile>> =
        withContext(Dispatchers.IO) {
            runCatching {
                handle(contactsApi().batchGetMemberProfiles(ApisV0BatchMemberProfilesRequest(memberIDs = memberIds))) { body ->
                    body
                }.map { item ->
                    MemberProfile(
                        memberId = item.memberID,
                        nickname = item.nickname,
                        avatar = item.avatar
                    )
                }
            }
        }

    suspend fun getMemberSummary(targetMemberId: Long): Result<MemberSummaryResult> = withContext(Dispatchers.IO) {
        runCatching {
            val body = handle(contactsApi().getMemberSummary(targetMemberId)) { it }
            MemberSummaryResult(
                memberId = body.memberID,
                nickname = body.nickname,
                avatar = body.avatar,
                bio = body.bio,
                postCount = body.postCount,
                followerCount = body.followerCount,
                likedCount = body.likedCount,
                relationState = MemberSummaryRelationState.decode(body.relation.raw.value)
            )
        }
    }

    suspend fun loadContactProfileStatistics(ownerMemberId: Long): Result<ContactProfileStatistics> = withContext(Dispatchers.IO) {
        runCatching {
            // The body itself carries the statistics; there is no data wrapper to unwrap here.
            val body = handle(
                contactsApi().getContactProfileStatistics(ownerMemberId = ownerMemberId)
            ) { it }
            ContactProfileStatistics(
                followingCount = body.followingCount,
                followerCount = body.followerCount,
                pendingRequestCount = body.pendingRequestCount,
                circleCount = body.circleCount
            )
        }
    }

    suspend fun loadContactProfileListPage(
        ownerMemberId: Long,
        kind: ContactProfileListKind,
        cursor: String,
        limit: Int = 30
    ): Result<ContactProfileListPage> = withContext(Dispatchers.IO) {
        runCatching {
            // cursor is passed through unchanged. The response's nextCursor is the value to pass
            // for the following page.
            val response = when (kind) {
                ContactProfileListKind.FOLLOWING -> contactsApi().listFollowingProfiles(
                    ownerMemberId = ownerMemberId,
                    cursor = cursor,
                    limit = limit
                )
                ContactProfileListKind.FOLLOWERS -> contactsApi().listFollowersProfiles(
                    ownerMemberId = ownerMemberId,
                    cursor = cursor,
                    limit = limit
                )
                ContactProfileListKind.FRIENDS -> contactsApi().listFriendsProfiles(
                    ownerMemberId = ownerMemberId,
                    cursor = cursor,
                    limit = limit
                )
            }
            val data = handle(response) { it }
            ContactProfileListPage(
                items = data.items.map { item ->
                    ContactProfileListItem(
                        memberId = item.memberID,
                        nickname = item.nickname,
                        avatar = item.avatar,
                        lastActiveAt = item.lastActiveAt?.toString(),
                        updatedAt = item.updatedAt.toString(),
                        relationState = when (kind) {
                            // The relation state comes from the list that was requested, not from
                            // anything on the item.
                            ContactProfileListKind.FOLLOWING -> ContactProfileRelationState.FOLLOWING
                            ContactProfileListKind.FOLLOWERS -> ContactProfileRelationState.FOLLOWER
                            ContactProfileListKind.FRIENDS -> ContactProfileRelationState.FRIEND
                        }
                    )
                },
                nextCursor = data.nextCursor
            )
        }
    }

    suspend fun listContacts(
        relationTypes: List<GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType>
    ): Result<List<ContactListItem>> = withContext(Dispatchers.IO) {
        runCatching {
            handle(
                contactsApi().listContacts(
                    relationTypes = relationTypes.map(GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType::raw)
                )
            ) { it.data }
                .map { item ->
                    ContactListItem(
                        memberId = item.memberID,
                        nickname = item.nickname,
                        avatar = item.avatar,
                        relationType = when (item.relationType) {
                            // Only FOLLOW, FANS and INTIMATE are accepted. Any other relation type
                            // throws and fails the whole list, not just that item.
                            GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType.FOLLOW -> GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType.FOLLOW
                            GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType.FANS -> GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType.FANS
                            GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType.INTIMATE -> GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType.INTIMATE
                            else -> error("Unsupported contact relation type: ${item.relationType}")
                        },
                        remark = item.remark
                    )
                }
        }
    }

    suspend fun followMember(targetMemberId: Long): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            contactsApi().followMember(
                ApisV0FollowMutationRequest(targetMemberID = targetMemberId)
            ).unwrap()
        }
    }

    suspend fun unfollowMember(targetMemberId: Long): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            contactsApi().unfollowMember(
                ApisV0UnfollowMutationRequest(targetMemberID = targetMemberId)
            ).unwrap()
        }
    }

    suspend fun getGroupMembers(groupId: String): Result<GroupMembersResult> = withContext(Dispatchers.IO) {
        runCatching {
            val body = handle(membersApi().listGroupMembers(groupID = groupId)) { it.data }
            val members = body.members.map { member ->
                GroupMemberItem(
                    memberId = member.memberID,
                    nickname = member.nickname,
                    avatar = member.avatar,
                    role = member.role.toString()
                )
            }
            GroupMembersResult(
                groupName = body.groupName,
                memberCount = body.memberCount,
                members = members
            )
        }
    }

    suspend fun getInvitableFriends(
        groupId: String,
        pageNumber: Int = 1,
        showNumber: Int = 200,
        name: String? = null
    ): Result<GroupInvitableFriendsResult> = withContext(Dispatchers.IO) {
        runCatching {
            val body = handle(
                contactsApi().listInvitableFriends(
                    groupID = groupId,
                    pageNumber = pageNumber,
                    showNumber = showNumber,
                    name = name
                )
            ) { it.data }
            GroupInvitableFriendsResult(
                total = body.total,
                friends = body.friends.map { friend ->
                    InvitableFriendItem(
                        memberId = friend.memberID,
                        nickname = friend.nickname,
                        avatar = friend.avatar
                    )
                }
            )
        }
    }

    suspend fun inviteMembers(
        groupId: String,
        inviteeMemberIds: List<Long>,
        isCircleGroup: Boolean = false
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // isCircleGroup picks the endpoint. Both endpoints receive the same group id and
            // invitee list.
            val response = if (isCircleGroup) {
                membersApi().circleInviteMembers(
                    ApisV0CircleInviteMembersRequest(
                        groupID = groupId,
                        inviteeMemberIDs = inviteeMemberIds
                    )
                )
            } else {
                membersApi().groupApplyInviteMembers(
                    ApisV0GroupApplyInviteMembersRequest(
                        groupID = groupId,
                        inviteeMemberIDs = inviteeMemberIds
                    )
                )
            }
            response.unwrap()
        }
    }

    suspend fun patchGroupInfo(
        groupId: String,
        groupName: String? = null,
        introduction: String? = null,
        notification: String? = null
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            groupsApi().patchGroupInfo(
                ApisV0PatchGroupInfoRequest(
                    groupID = groupId,
                    groupName = groupName,
                    introduction = introduction,
                    notification = notification
                )
            ).unwrap()
        }
    }

    suspend fun patchCircleGroupInfo(
        groupId: String,
        groupName: String? = null,
        introduction: String? = null,
        notification: String? = null,
        ruleText: String? = null,
        speakMode: String? = null,
        pointID: String? = null,
        tags: List<String>? = null,
        bannerImages: List<String>? = null,
        faceURL: String? = null
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            groupsApi().patchCircleGroupInfo(
                ApisV0PatchCircleGroupInfoRequest(
                    groupID = groupId,
                    groupName = groupName,
                    introduction = introduction,
                    notification = notification,
                    ruleText = ruleText,
                    speakMode = speakMode,
                    pointID = pointID,
                    tags = tags,
                    bannerImages = bannerImages,
                    faceURL = faceURL
                )
            ).unwrap()
        }
    }

    suspend fun patchConversationSettings(
        conversationId: String,
        patch: ConversationSettingsPatch
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            conversationsApi().patchConversationSettings(
                conversationID = conversationId,
                patchConversationSettingsRequest = patch
            ).unwrap()
        }
    }

    suspend fun kickMember(groupId: String, targetMemberId: Long): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            membersApi().kickMembers(
                ApisV0KickMembersRequest(groupID = groupId, targetMemberID = targetMemberId)
            ).unwrap()
        }
    }

    suspend fun leaveGroup(
        groupId: String,
        conversationId: String? = null,
        isCircleGroup: Boolean = false
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // The circle endpoint receives only conversationId; groupId is sent only on the
            // non-circle path.
            val response = if (isCircleGroup) {
                groupsApi().circleLeaveGroup(ApisV0CircleLeaveGroupRequest(conversationID = conversationId))
            } else {
                groupsApi().groupApplyLeaveGroup(ApisV0GroupApplyLeaveGroupRequest(groupID = groupId, conversationID = conversationId))
            }
            response.unwrap()
        }
    }

    suspend fun dismissGroup(groupId: String, conversationId: String? = null): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            groupsApi().groupApplyDismissGroup(
                ApisV0GroupApplyDismissGroupRequest(groupID = groupId, conversationID = conversationId)
            ).unwrap()
        }
    }

    suspend fun getGroupQrcode(groupId: String): Result<GroupQrcodeResult> = withContext(Dispatchers.IO) {
        runCatching {
            val body = handle(groupsApi().getGroupQrcode(groupID = groupId)) { it.data }
            GroupQrcodeResult(
                token = body.token,
                imageSvg = body.imageSVG,
                expiresAt = body.expiresAt?.toString()
            )
        }
    }

    suspend fun getCircleGroupQrcode(groupId: String): Result<GroupQrcodeResult> = withContext(Dispatchers.IO) {
        runCatching {
            val body = handle(groupsApi().getCircleGroupQrcode(groupID = groupId)) { it.data }
            GroupQrcodeResult(
                token = body.token,
                imageSvg = body.imageSVG,
                expiresAt = body.expiresAt?.toString()
            )
        }
    }

    suspend fun joinByScan(token: String): Result<JoinByScanResult> = withContext(Dispatchers.IO) {
        runCatching {
            // Here the result is read from the top level of the body, while joinCircleByScan reads
            // it from data.
            val body = handle(
                groupsApi().groupApplyJoinByScan(ApisV0GroupApplyJoinByScanRequest(token = token))
            ) { it }
            JoinByScanResult(status = body.status, message = body.message)
        }
    }

    suspend fun joinCircleByScan(token: String): Result<JoinByScanResult> = withContext(Dispatchers.IO) {
        runCatching {
            val body = handle(
                groupsApi().joinCircleByScan(ApisV0GroupApplyJoinByScanRequest(token = token))
            ) { it.data }
            JoinByScanResult(status = body.status, message = body.message)
        }
    }

    suspend fun getGroupPreviewByScan(token: String): Result<GroupScanPreviewResult> = withContext(Dispatchers.IO) {
        runCatching {
            val body = handle(groupsApi().getGroupScanPreview(token = token)) { it.data }
            GroupScanPreviewResult(
                groupId = body.groupID,
                groupName = body.groupName,
                groupScope = body.groupScope.toString(),
                faceURL = body.faceURL,
                memberCount = body.memberCount,
                maxMemberCount = body.maxMemberCount,
                alreadyJoined = body.alreadyJoined,
                requiresApproval = body.requiresApproval,
                fullHit = body.fullHit,
                canJoin = body.canJoin
            )
        }
    }

    suspend fun getGroup(groupId: String): Result<SystemGroupInfo> = withContext(Dispatchers.IO) {
        runCatching {
            handle(groupsApi().getGroup(groupID = groupId)) { it.data }.let(::groupItemToSystemGroupInfo)
        }
    }

    suspend fun getCircleGroup(groupId: String): Result<SystemGroupInfo> = withContext(Dispatchers.IO) {
        runCatching {
            handle(groupsApi().getCircleGroup(groupID = groupId)) { it.data }.let(::circleGroupItemToSystemGroupInfo)
        }
    }

    suspend fun getCircleDetail(groupId: String): Result<CircleDetailInfo> = withContext(Dispatchers.IO) {
        runCatching {
            handle(groupsApi().getCircleDetail(groupID = groupId)) { it.data }.let(::circleListGroupItemToCircleDetailInfo)
        }
    }

    suspend fun listExploreCircles(
        pageNumber: Int,
        showNumber: Int,
        tag: String,
        name: String? = null
    ): Result<Pair<Int, List<CircleDetailInfo>>> = withContext(Dispatchers.IO) {
        runCatching {
            val body = handle(
                groupsApi().listExploreCircles(
                    pageNumber = pageNumber,
                    showNumber = showNumber,
                    tag = tag,
                    name = name
                )
            ) { it.data }
            val rows = body.circles.map { item -> circleListGroupItemToCircleDetailInfo(item) }
            body.total to rows
        }
    }

    suspend fun listJoinedUserGroups(
        pageNumber: Int = 1,
        showNumber: Int = 200,
        includeMemberCount: Boolean = true
    ): Result<Pair<Int, List<JoinedUserGroupListItem>>> = withContext(Dispatchers.IO) {
        runCatching {
            val body = handle(
                groupsApi().listJoinedUserGroups(
                    pageNumber = pageNumber,
                    showNumber = showNumber,
                    includeMemberCount = includeMemberCount
                )
            ) { it.data }
            // A missing managedGroupID becomes "" and a missing memberCount becomes 0, so rows
            // never carry nulls for these.
            val rows = body.groups.map { item ->
                JoinedUserGroupListItem(
                    groupId = item.groupID,
                    managedGroupId = item.managedGroupID ?: "",
                    groupName = item.groupName,
                    faceURL = item.faceURL,
                    memberCount = item.memberCount ?: 0,
                    joinedAt = item.joinedAt?.toString()
                )
            }
            body.total to rows
        }
    }

    /**
     * 批量拉取群最新信息，按入参 [groupIds] 顺序返回 [SystemGroupInfo]；单组失败不影响其余。
     */
    suspend fun getGroupsBatch(groupIds: Collection<String>): Map<String, Result<SystemGroupInfo>> = withContext(Dispatchers.IO) {
        // Ids are normalised before any request is made: trimmed, blanks dropped and duplicates
        // collapsed. So [" g1", "g1 ", ""] makes one request keyed "g1". Map keys are the trimmed
        // ids, not the caller's strings.
        val ids = groupIds.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        buildMap {
            // Requests run one after another, not in parallel. Groups whose scope is "SYSTEM" are
            // registered as each one loads.
            ids.forEach { id ->
                put(
                    id,
                    runCatching {
                        handle(groupsApi().getGroup(groupID = id)) { it.data }.let(::groupItemToSystemGroupInfo)
                    }
                )
            }
        }
    }

    internal fun groupItemToSystemGroupInfo(dto: BelleRiaAppsServerImInternalServiceGroupsGroupItem): SystemGroupInfo =
        registerIfSystemGroup(
            SystemGroupInfo(
                groupId = dto.groupID,
                managedGroupId = dto.managedGroupID,
                groupName = dto.groupName,
                pointID = dto.pointID,
                scope = dto.scope.toString(),
                conversationId = dto.conversationID,
                hostBotUserID = dto.hostBotUserID,
                introduction = dto.introduction,
                notification = dto.notification,
                joined = dto.joined,
                memberRole = dto.memberRole?.toString(),
                faceURL = dto.faceURL,
                bannerImages = dto.bannerImages.orEmpty()
            )
        )

    private fun circleGroupItemToSystemGroupInfo(
        dto: BelleRiaAppsServerImInternalServiceGroupsCircleCircleListGroupItem
    ): SystemGroupInfo =
        registerIfSystemGroup(
            SystemGroupInfo(
                groupId = dto.groupID,
                managedGroupId = dto.managedGroupID,
                groupName = dto.groupName,
                pointID = dto.pointID,
                scope = dto.scope.toString(),
                conversationId = dto.conversationID,
                hostBotUserID = dto.hostBotUserID,
                introduction = dto.introduction,
                notification = dto.notification,
                joined = dto.joined,
                memberRole = dto.memberRole?.toString(),
                faceURL = dto.faceURL,
                bannerImages = dto.bannerImages.orEmpty(),
                tags = dto.tags.orEmpty()
            )
        )

    /**
     * Unlike the SystemGroupInfo mappers, this one never touches SystemGroupRegistry. A null
     * managedGroupId becomes "".
     */
    internal fun circleListGroupItemToCircleDetailInfo(
        dto: BelleRiaAppsServerImInternalServiceGroupsCircleCircleListGroupItem
    ): CircleDetailInfo =
        CircleDetailInfo(
            groupId = dto.groupID,
            managedGroupId = dto.managedGroupID ?: "",
            groupName = dto.groupName,
            introduction = dto.introduction,
            faceURL = dto.faceURL,
            bannerImages = dto.bannerImages.orEmpty(),
            bannerRatio = dto.primaryBannerIndex,
            tags = dto.tags.orEmpty(),
            joined = dto.joined,
            memberCount = dto.memberCount,
            recentActiveMemberCount = dto.recentActiveMemberCount,
            recentActivityNames = dto.recentActivityNames.orEmpty(),
            participantAvatarUrls = memberAvatarUrlsFromCircleMembers(dto.circleMembers)
        )

    /** 按序去重，最多 4 张可用头像 URL */
    private fun memberAvatarUrlsFromCircleMembers(
        members: List<BelleRiaAppsServerImInternalServiceGroupsCircleCircleMemberProfile>?
    ): List<String> {
        // Avatars are compared after trimming. For example, [" a", "a", "", "b", "c", "d", "e"]
        // gives ["a", "b", "c", "d"]. A null or empty list gives an empty list.
        if (members.isNullOrEmpty()) return emptyList()
        val out = ArrayList<String>(4)
        val seen = HashSet<String>()
        for (m in members) {
            val u = m.avatar.trim()
            if (u.isEmpty() || !seen.add(u)) continue
            out.add(u)
            if (out.size >= 4) break
        }
        return out
    }

    suspend fun getGroupPresence(groupId: String): Result<GroupPresenceSummary> = withContext(Dispatchers.IO) {
        runCatching {
            val resp = groupsApi().getPresence(groupId)
            val body = resp.mapResponseError().data ?: throw IllegalStateException("空响应体")
            GroupPresenceSummary(
                totalOnline = body.totalOnline.toInt(),
                members = body.members.map { presenceMember ->
                    GroupPresenceMember(
                        memberId = presenceMember.memberID,
                        nickname = presenceMember.nickname,
                        avatar = presenceMember.avatar,
                        lastHeartbeat = presenceMember.lastHeartbeat.toString()
                    )
                }
            )
        }
    }

    suspend fun heartbeatGroupPresence(
        groupId: String,
        presenceStatus: String = "online"
    ): Result<GroupPresenceMember> = withContext(Dispatchers.IO) {
        runCatching {
            val body = handle(
                groupsApi().heartbeat(
                    ApisV0PresenceHeartbeatRequest(
                        groupID = groupId,
                        presenceStatus = ApisV0PresenceHeartbeatRequest.PresenceStatus.decode(presenceStatus)
                    )
                )
            ) { it }
            GroupPresenceMember(
                memberId = body.memberID,
                nickname = body.nickname,
                avatar = body.avatar,
                lastHeartbeat = body.lastHeartbeat.toString()
            )
        }
    }

    suspend fun leaveGroupPresence(groupId: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            groupsApi().leave(ApisV0PresenceLeaveRequest(groupID = groupId)).unwrap()
        }
    }

    suspend fun getLikeNotices(limit: Int = 100): Result<List<LikeNotice>> = withContext(Dispatchers.IO) {
        runCatching {
            val data = noticesApi().getLikes(limit = limit).mapResponseError().data ?: throw IllegalStateException("空响应体")
            data.map { item ->
                LikeNotice(
                    noticeId = item.noticeID,
                    postId = item.postID,
                    content = item.content,
                    createdAt = item.createdAt.toString(),
                    isRead = item.isRead,
                    actorMemberId = item.actorMemberID,
                    actorName = item.actorName,
                    actorAvatarUrl = item.actorAvatarUrl
                )
            }
        }
    }

    suspend fun getFollowNotices(limit: Int = 100): Result<List<FollowNotice>> = withContext(Dispatchers.IO) {
        runCatching {
            val data = noticesApi().getFollows(limit = limit).mapResponseError().data ?: throw IllegalStateException("空响应体")
            data.map { item ->
                FollowNotice(
                    noticeId = item.noticeID,
                    content = item.content,
                    createdAt = item.createdAt.toString(),
                    isRead = item.isRead,
                    actorMemberId = item.actorMemberID,
                    actorName = item.actorName,
                    actorAvatarUrl = item.actorAvatarUrl
                )
            }
        }
    }

    suspend fun getCommentNotices(limit: Int = 100): Result<List<CommentNotice>> = withContext(Dispatchers.IO) {
        runCatching {
            val data = noticesApi().getComments(limit = limit).mapResponseError().data ?: throw IllegalStateException("空响应体")
            data.map { item ->
                CommentNotice(
                    noticeId = item.noticeID,
                    postId = item.postID,
                    content = item.content,
                    createdAt = item.createdAt.toString(),
                    isRead = item.isRead,
                    actorMemberId = item.actorMemberID,
                    actorName = item.actorName,
                    actorAvatarUrl = item.actorAvatarUrl,
                    contentPreview = item.contentPreview,
                    contentType = item.contentType.orEmpty(),
                    liftbookId = item.liftbookID,
                    liftbookTitle = item.liftbookTitle,
                    topicId = item.topicID,
                    topicTitle = item.topicTitle
                )
            }
        }
    }

    suspend fun quickReplyCommentNotice(noticeId: String, content: String): Result<CommentNoticeQuickReplyResult> =
        withContext(Dispatchers.IO) {
            runCatching {
                val body = handle(
                    noticesApi().commentNoticeQuickReply(
                        ApisV0CommentNoticeQuickReplyRequest(noticeID = noticeId, content = content)
                    )
                ) { it.data }
                CommentNoticeQuickReplyResult(
                    noticeId = body.noticeID,
                    linkedToNoticeMessage = body.linkedToNoticeMessage
                )
            }
        }

    suspend fun getActivityInbox(
        pageNumber: Int = 1,
        showNumber: Int = 20,
        noticeType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType? = null
    ): Result<NotificationInboxPage> = withContext(Dispatchers.IO) {
        runCatching {
            val body = handle(
                noticesApi().getActivityInbox(
                    pageNumber = pageNumber,
                    showNumber = showNumber,
                    noticeType = noticeType
                )
            ) { it.data }
            body.toInboxPage(NoticeInboxCategory.ACTIVITY)
        }
    }

    suspend fun getSystemInbox(
        pageNumber: Int = 1,
        showNumber: Int = 20,
        noticeType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType? = null
    ): Result<NotificationInboxPage> = withContext(Dispatchers.IO) {
        runCatching {
            val body = handle(
                noticesApi().getSystemInbox(
                    pageNumber = pageNumber,
                    showNumber = showNumber,
                    noticeType = noticeType
                )
            ) { it.data }
            body.toInboxPage(NoticeInboxCategory.SYSTEM)
        }
    }

    suspend fun listPendingInboxPushNotices(
        pageNumber: Int = 1,
        showNumber: Int = 100
    ): Result<NotificationInboxPage> = withContext(Dispatchers.IO) {
        runCatching {
            val body = handle(
                noticesApi().listPendingInboxPushNotices(
                    pageNumber = pageNumber,
                    showNumber = showNumber
                )
            ) { it.data }
            // Every element under the key must be a JSON object; asJsonObject throws on anything
            // else and fails the whole call. Elements for which fromPayload returns null are
            // dropped. isRead falls back to false when booleanField yields null.
            val pendingSystem = typedNoticeJsonElementsFromRoot(body.notices, "pendingSystemNotices").mapNotNull { item ->
                item.asJsonObject.let { obj ->
                    NotificationInboxItem.fromPayload(
                        category = NoticeInboxCategory.SYSTEM,
                        noticeTypeRaw = obj.stringField("noticeType"),
                        noticeId = obj.stringField("noticeID"),
                        title = obj.stringField("title"),
                        content = obj.stringField("content"),
                        bizPayload = obj.rawJsonStringField("bizPayload"),
                        isRead = obj.booleanField("isRead") ?: false,
                        createdAt = obj.stringField("createdAt")
                    )
                }
            }
            val pendingActivity = typedNoticeJsonElementsFromRoot(body.notices, "pendingActivityNotices").mapNotNull { item ->
                item.asJsonObject.let { obj ->
                    NotificationInboxItem.fromPayload(
                        category = NoticeInboxCategory.ACTIVITY,
                        noticeTypeRaw = obj.stringField("noticeType"),
                        noticeId = obj.stringField("noticeID"),
                        title = obj.stringField("title"),
                        content = obj.stringField("content"),
                        bizPayload = obj.rawJsonStringField("bizPayload"),
                        isRead = obj.booleanField("isRead") ?: false,
                        createdAt = obj.stringField("createdAt")
                    )
                }
            }
            // total is always 0 here. System notices always come before activity notices, whatever
            // their createdAt.
            NotificationInboxPage(
                total = 0,
                items = pendingSystem + pendingActivity
            )
        }
    }

    suspend fun getSocialInbox(
        pageNumber: Int = 1,
        showNumber: Int = 20,
        noticeType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType? = null
    ): Result<NotificationInboxPage> = withContext(Dispatchers.IO) {
        runCatching {
            val body = handle(
                noticesApi().getSocialInbox(
                    pageNumber = pageNumber,
                    showNumber = showNumber,
                    noticeType = noticeType
                )
            ) { it.data }
            // Social inbox items without a recognised noticeCategory are filed under ACTIVITY;
            // there is no separate social category here.
            body.toInboxPage(NoticeInboxCategory.ACTIVITY)
        }
    }

    /**
     * Overload taking the app-level type. It converts the type and delegates, so both overloads
     * send the same request.
     */
    suspend fun markNoticesRead(
        noticeType: MessageNoticeType,
        noticeIds: List<String> = emptyList()
    ): Result<Unit> = markNoticesRead(noticeType.toGeneratedNoticeType(), noticeIds)

    suspend fun markNoticesRead(
        noticeType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType,
        noticeIds: List<String> = emptyList()
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // An empty noticeIds list is sent as null rather than as an empty array.
            noticesApi().markNoticesRead(
                ApisV0MarkNoticesReadRequest(
                    noticeType = noticeType,
                    noticeIDs = noticeIds.takeIf(List<String>::isNotEmpty)
                )
            ).unwrap()
        }
    }

    suspend fun markNoticesPushed(noticeIds: List<String>): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            noticesApi().markNoticesPushed(
                ApisV0MarkNoticesPushedRequest(noticeIDs = noticeIds)
            ).unwrap()
        }
    }

    suspend fun syncOpenIMProfile(): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            membersProfileSyncApi().syncOpenIMProfile(ImOpenimProfileSyncRequest()).unwrap()
        }
    }

    internal fun conversationsApi(): ApisV0ConversationsApi = retrofit().create(ApisV0ConversationsApi::class.java)

    internal fun membersApi(): ApisV0MembersApi = retrofit().create(ApisV0MembersApi::class.java)

    internal fun membersProfileSyncApi(): ImMembersProfileSyncApi = retrofit().create(ImMembersProfileSyncApi::class.java)

    internal fun contactsApi(): ApisV0ContactsApi = retrofit().create(ApisV0ContactsApi::class.java)

    internal fun noticesApi(): ApisV0NoticesApi = retrofit().create(ApisV0NoticesApi::class.java)

    internal fun noticesTypedEnvelopeApi(): ImNoticesTypedEnvelopeApi =
        retrofit().create(ImNoticesTypedEnvelopeApi::class.java)

    internal fun groupsApi(): ApisV0GroupsApi = retrofit().create(ApisV0GroupsApi::class.java)

    internal fun circlesApi(): ApisV0CirclesApi = retrofit().create(ApisV0CirclesApi::class.java)

    internal fun preferencesApi(): ApisV0PreferencesApi =
        retrofit().create(ApisV0PreferencesApi::class.java)

    /**
     * Every API accessor calls this, so each request builds its own OkHttpClient and Retrofit
     * instance. A change to refreshCoordinator or AppEnvironment.imBaseUrl therefore applies from
     * the next call on, and connection pools are not shared between calls.
     */
    private fun retrofit(): Retrofit {
        // Level NONE keeps the logging interceptor in the chain but makes it log nothing. At
        // HEADERS or BODY it would also log the accessToken and Authorization headers.
        val logLevel = HttpLoggingInterceptor.Level.NONE
        // Interceptors run in the order they are added. Auth headers are set first, so the logging
        // and refresh interceptors see the request already carrying them. Connect and read
        // timeouts are 20 seconds each.
        val client = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(authMirrorInterceptor())
            .addInterceptor(HttpLoggingInterceptor().setLevel(logLevel))
            .apply {
                val refresh = refreshCoordinator
                if (refresh != null) {
                    addInterceptor(ApiEnvelopeRefreshInterceptor(refresh))
                }
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(AppEnvironment.imBaseUrl.trim().removeSuffix("/") + "/")
            .client(client)
            .addConverterFactory(GsonJsonElementConverterFactory.create(gson))
            .addConverterFactory(MoshiConverterFactory.create(imMoshi).withNullSerialization())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * Built lazily on the first client build. Moshi has no built-in OffsetDateTime adapter, so one
     * is registered explicitly. It is added before KotlinJsonAdapterFactory so it takes precedence
     * for that type.
     */
    private val imMoshi by lazy {
        Moshi.Builder()
            .add(OffsetDateTime::class.java, ImGatewayOffsetDateTimeJsonAdapter())
            .add(KotlinJsonAdapterFactory())
            .build()
    }

    /**
     * Shared by the Gson converter factories, remapBody and error parsing, so its settings shape
     * request bodies, copied models and error messages alike.
     */
    internal val gson: Gson = buildGatewayGson()

    /**
     * Copies one model into another by round-tripping through JSON with the shared gson.
     * Properties are matched by their JSON names, and source properties the target lacks are
     * dropped.
     */
    private inline fun <reified T> remapBody(body: Any?): T {
        return gson.fromJson(gson.toJson(body), T::class.java)
    }

    /**
     * Sends the same token twice: raw in "accessToken", and as "Bearer <token>" in Authorization.
     * header() replaces any value already on the request. The token is read on every request, so a
     * new login or refresh is picked up without rebuilding the client. With no token, neither
     * header is added.
     */
    private fun authMirrorInterceptor(): Interceptor = Interceptor { chain ->
        val builder = chain.request().newBuilder()
        accessToken()?.takeIf { it.isNotBlank() }?.let { builder.header("accessToken", it) }
        bearerToken()?.takeIf { it.isNotBlank() }?.let { builder.header("Authorization", it) }
        chain.proceed(builder.build())
    }

    /**
     * Blank tokens count as absent, so the two headers are always sent together or omitted
     * together.
     */
    internal fun accessToken(): String? {
        val token = AuthManager.token.value
        return token?.takeIf { it.isNotBlank() }
    }

    /**
     * Registration happens as a side effect of mapping. getGroup, getCircleGroup and
     * getGroupsBatch register groups whose scope string is exactly "SYSTEM". getCircleDetail and
     * listExploreCircles never register. The group is returned unchanged either way.
     */
    private fun registerIfSystemGroup(group: SystemGroupInfo): SystemGroupInfo {
        if (group.scope == "SYSTEM") {
            SystemGroupRegistry.register(group)
        }
        return group
    }

    internal fun bearerToken(): String? {
        val token = accessToken() ?: return null
        return "Bearer $token"
    }

    /**
     * Single path for typed responses. A non-2xx status becomes the exception built by
     * buildHttpException. A 2xx with no body becomes IllegalStateException("空响应体"). mapper only
     * ever sees a non-null body.
     */
    internal fun <T, R> handle(response: Response<T>, mapper: (T) -> R): R {
        if (!response.isSuccessful) {
            throw buildHttpException(response)
        }
        val body = response.body() ?: throw IllegalStateException("空响应体")
        return mapper(body)
    }

    /**
     * 从根对象取出指定键的通知元素：数组展开，单个对象包成列表，其它情况返回空列表。
     */
    internal fun typedNoticeJsonElementsFromRoot(root: JsonElement, key: String): List<JsonElement> {
        if (!root.isJsonObject) return emptyList()
        val arr = root.asJsonObject.get(key) ?: return emptyList()
        return when {
            arr.isJsonArray -> arr.asJsonArray.toList()
            arr.isJsonObject -> listOf(arr)
            else -> emptyList()
        }
    }

    /**
     * errorBody() can be read only once. After this call its content survives only in the returned
     * exception's message.
     */
    internal fun buildHttpException(response: Response<*>): Exception {
        val code = response.code()
        val message = response.message()
        val body = response.errorBody()?.string().orEmpty()
        return buildHttpException(code, message, body)
    }

    /**
     * Message precedence: an empty body gives the HTTP reason phrase. Otherwise the parsed
     * GoGenieErrorResponse display message is used. If parsing throws or yields blank, the first
     * 300 characters of the raw body are used. If all of these are blank (HTTP/2 responses carry
     * no reason phrase), "请求失败: HTTP <code>" is used. For example, a 502 with a 2,000-character
     * HTML page yields the page's first 300 characters.
     */
    internal fun buildHttpException(code: Int, httpMessage: String, rawBody: String): Exception {
        val displayMessage = if (rawBody.isBlank()) {
            httpMessage
        } else {
            runCatching {
                gson.fromJson(rawBody, GoGenieErrorResponse::class.java)?.toDisplayMessage()
            }.getOrNull().orEmpty().ifBlank { rawBody.take(300) }
        }
        // The warning includes the display message, which can hold up to 300 characters of the
        // server's raw body.
        Log.w("ImMessageGateway", "HTTP $code failed: $displayMessage")
        return ImGatewayHttpException(
            code = code,
            message = displayMessage.ifBlank { "请求失败: HTTP $code" }
        )
    }

    internal fun BelleRiaAppsServerImInternalServiceNoticesListInboxNoticesByCategoryResult.toInboxPage(
        defaultCategory: NoticeInboxCategory
    ): NotificationInboxPage {
        return NotificationInboxPage(
            total = total,
            items = this.notices.map { it.toInboxItem(defaultCategory) }
        )
    }

    private fun BelleRiaAppsServerImInternalServiceNoticesNoticeItem.toInboxItem(
        defaultCategory: NoticeInboxCategory
    ): NotificationInboxItem {
        // The item's own noticeCategory wins when it matches a known rawValue. An unknown or
        // missing value falls back to the category the caller passed in.
        val category = NoticeInboxCategory.entries.firstOrNull { it.rawValue == noticeCategory } ?: defaultCategory
        val type = GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.decode(this.noticeType)
        // Counts are clamped to zero or more, so null or -3 becomes 0. A blank bizPayload becomes
        // null.
        return NotificationInboxItem(
            noticeId = this.noticeID,
            category = category,
            noticeType = type,
            noticeTypeRaw = this.noticeType,
            title = this.title,
            content = this.content,
            bizPayloadJson = this.bizPayload?.takeIf(String::isNotBlank),
            isRead = this.isRead,
            createdAtIso = this.createdAt,
            unreadCount = maxOf(0, this.unreadCount ?: 0),
            totalCount = maxOf(0, this.totalCount ?: 0)
        )
    }

    /**
     * Only these five notice types have a badge counterpart; every other type maps to null.
     */
    private fun GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.toMessageNoticeTypeForBadge(): MessageNoticeType? {
        return when (this) {
            GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.FOLLOW -> MessageNoticeType.FOLLOW
            GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.LIKE -> MessageNoticeType.LIKE
            GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.COMMENT -> MessageNoticeType.COMMENT
            GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.AT -> MessageNoticeType.AT
            GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.AGENT_REPORT -> MessageNoticeType.AGENT_REPORT
            else -> null
        }
    }

    /**
     * The when has no else branch, so adding a MessageNoticeType entry will not compile until it
     * is mapped here.
     */
    private fun MessageNoticeType.toGeneratedNoticeType(): GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType {
        return when (this) {
            MessageNoticeType.FOLLOW -> GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.FOLLOW
            MessageNoticeType.LIKE -> GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.LIKE
            MessageNoticeType.COMMENT -> GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.COMMENT
            MessageNoticeType.AT -> GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.AT
            MessageNoticeType.AGENT_REPORT -> GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.AGENT_REPORT
        }
    }

    /**
     * Same status and body checks as handle; in addition, a null data field fails with "空响应体".
     */
    suspend fun getNotificationPreferences(): Result<BelleRiaAppsServerImInternalServicePreferencesGetPreferencesResult> = withContext(Dispatchers.IO) {
        runCatching {
            val response = preferencesApi().getNotificationPreferences()
            if (!response.isSuccessful) {
                throw buildHttpException(response)
            }
            response.body()?.data ?: throw IllegalStateException("空响应体")
        }
    }

    suspend fun patchNotificationPreferences(patch: PatchPreferencesRequest): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            preferencesApi().patchNotificationPreferences(patch).unwrap()
        }
    }
}
