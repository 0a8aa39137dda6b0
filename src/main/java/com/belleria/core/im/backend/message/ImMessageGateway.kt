/*
 * Gives one app-facing entry point for the IM backend: most public suspend methods forward to
 * package-level functions of the same name (imported with an Impl alias) and return Result, so
 * callers never see exceptions. The object also owns the HTTP plumbing those functions use. Each
 * API accessor builds a fresh Retrofit whose interceptors add auth headers from AuthManager and,
 * only if refreshCoordinator is already set, a token-refresh interceptor. Shared helpers turn
 * responses into bodies or ImGatewayHttpException and map DTOs to app models; group mapping also
 * registers SYSTEM-scope groups in SystemGroupRegistry as a side effect.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.im.backend.message.getActivityInbox as getActivityInboxImpl
import com.belleria.core.im.backend.message.getCircleDetail as getCircleDetailImpl
import com.belleria.core.im.backend.message.getCircleGroup as getCircleGroupImpl
import com.belleria.core.im.backend.message.getCircleGroupQrcode as getCircleGroupQrcodeImpl
import com.belleria.core.im.backend.message.getCommentNotices as getCommentNoticesImpl
import com.belleria.core.im.backend.message.getConversation as getConversationImpl
import com.belleria.core.im.backend.message.getFollowNotices as getFollowNoticesImpl
import com.belleria.core.im.backend.message.getGroup as getGroupImpl
import com.belleria.core.im.backend.message.getGroupMembers as getGroupMembersImpl
import com.belleria.core.im.backend.message.getGroupPresence as getGroupPresenceImpl
import com.belleria.core.im.backend.message.getGroupPreviewByScan as getGroupPreviewByScanImpl
import com.belleria.core.im.backend.message.getGroupQrcode as getGroupQrcodeImpl
import com.belleria.core.im.backend.message.getGroupsBatch as getGroupsBatchImpl
import com.belleria.core.im.backend.message.getInvitableFriends as getInvitableFriendsImpl
import com.belleria.core.im.backend.message.getLikeNotices as getLikeNoticesImpl
import com.belleria.core.im.backend.message.getMemberProfilesByMemberIds as getMemberProfilesByMemberIdsImpl
import com.belleria.core.im.backend.message.getMemberSummary as getMemberSummaryImpl
import com.belleria.core.im.backend.message.getMembersByPhones as getMembersByPhonesImpl
import com.belleria.core.im.backend.message.getMyQrcode as getMyQrcodeImpl
import com.belleria.core.im.backend.message.getNotificationPreferences as getNotificationPreferencesImpl
import com.belleria.core.im.backend.message.getSocialInbox as getSocialInboxImpl
import com.belleria.core.im.backend.message.getSystemInbox as getSystemInboxImpl
import com.belleria.core.im.backend.message.heartbeatGroupPresence as heartbeatGroupPresenceImpl
import com.belleria.core.im.backend.message.inviteMembers as inviteMembersImpl
import com.belleria.core.im.backend.message.joinByScan as joinByScanImpl
import com.belleria.core.im.backend.message.joinCircleByScan as joinCircleByScanImpl
import com.belleria.core.im.backend.message.kickMember as kickMemberImpl
import com.belleria.core.im.backend.message.leaveGroup as leaveGroupImpl
import com.belleria.core.im.backend.message.leaveGroupPresence as leaveGroupPresenceImpl
import com.belleria.core.im.backend.message.listContacts as listContactsImpl
import com.belleria.core.im.backend.message.listExploreCircles as listExploreCirclesImpl
import com.belleria.core.im.backend.message.listJoinedUserGroups as listJoinedUserGroupsImpl
import com.belleria.core.im.backend.message.listPendingInboxPushNotices as listPendingInboxPushNoticesImpl
import com.belleria.core.im.backend.message.loadContactProfileListPage as loadContactProfileListPageImpl
import com.belleria.core.im.backend.message.loadContactProfileStatistics as loadContactProfileStatisticsImpl
import com.belleria.core.im.backend.message.markNoticesPushed as markNoticesPushedImpl
import com.belleria.core.im.backend.message.markNoticesRead as markNoticesReadImpl
import com.belleria.core.im.backend.message.patchCircleGroupInfo as patchCircleGroupInfoImpl
import com.belleria.core.im.backend.message.patchConversationSettings as patchConversationSettingsImpl
import com.belleria.core.im.backend.message.patchGroupInfo as patchGroupInfoImpl
import com.belleria.core.im.backend.message.patchNotificationPreferences as patchNotificationPreferencesImpl
import com.belleria.core.im.backend.message.quickReplyCommentNotice as quickReplyCommentNoticeImpl
import com.belleria.core.im.backend.message.resolveConversationIdByGroupId as resolveConversationIdByGroupIdImpl
import com.belleria.core.im.backend.message.searchMembersByNickname as searchMembersByNicknameImpl
import com.belleria.core.im.backend.message.syncOpenIMProfile as syncOpenIMProfileImpl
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
import kotlinx.coroutines.delay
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
     * Read by retrofit() each time an API accessor is called, not once. APIs created while this is
     * null never get the refresh interceptor, and setting it later only affects APIs created
     * afterwards.
     */
    var refreshCoordinator: TokenRefreshCoordinator? = null

    suspend fun getConversation(conversationId: String): Result<ConversationDetail> = getConversationImpl(conversationId)

    suspend fun createUserGroup(groupName: String, introduction: String): Result<CreatedUserGroup> = createUserGroupResult(groupName = groupName, introduction = introduction)

    /**
     * Arguments are passed through by name in a different order. A null bannerImages is forwarded
     * as null, not turned into an empty list.
     */
    suspend fun createCircle(
        groupName: String,
        introduction: String,
        faceUrl: String,
        tags: List<String>,
        bannerImages: List<String>? = null
    ): Result<CreatedUserGroup> = createCircleResult(
            introduction = introduction,
            faceUrl = faceUrl,
            tags = tags,
            bannerImages = bannerImages,
            groupName = groupName
        )

    suspend fun resolveConversationIdByGroupId(
        groupId: String,
        attempts: Int = 1,
        delayMs: Long = 0L
    ): Result<String> {
        // A group just created may not have its conversation yet: each failed lookup is tried
        // again after delayMs, up to attempts lookups in all.
        var result = resolveConversationIdByGroupIdImpl(groupId)
        // Example: attempts = 3 and delayMs = 500 gives one lookup up front, then up to two more,
        // each after a 500 ms pause, so at most 1000 ms is spent waiting. With attempts of 1, 0 or
        // a negative number, repeat runs zero times and the single first result is returned.
        repeat(attempts - 1) {
            // Returning on the first success skips the remaining delays. When every lookup fails,
            // only the last failure is returned; earlier ones are dropped.
            if (result.isSuccess) return result
            delay(delayMs)
            result = resolveConversationIdByGroupIdImpl(groupId)
        }
        return result
    }

    suspend fun getMembersByPhones(phones: List<String>): Result<List<MemberByPhone>> = getMembersByPhonesImpl(phones)

    suspend fun getMyQrcode(): Result<MemberQrcode> = getMyQrcodeImpl()

    suspend fun searchMembersByNickname(
        nickname: String,
        limit: Int = 20
    ): Result<List<MemberNicknameSearchResult>> = searchMembersByNicknameImpl(nickname = nickname, limit = limit)

    suspend fun getMemberProfilesByMemberIds(memberIds: List<Long>): Result<List<MemberProfile>> = getMemberProfilesByMemberIdsImpl(memberIds)

    /**
     * The forwarded Result may carry a null summary. mapCatching turns that null into a failure
     * with the same message handle() uses for a missing body, so success always holds a non-null
     * value.
     */
    suspend fun getMemberSummary(targetMemberId: Long): Result<MemberSummaryResult> = getMemberSummaryImpl(targetMemberId).mapCatching { it ?: throw IllegalStateException("空响应体") }

    suspend fun loadContactProfileStatistics(ownerMemberId: Long): Result<ContactProfileStatistics> = loadContactProfileStatisticsImpl(ownerMemberId)

    /**
     * limit defaults to 30 and cursor may be null; both are passed through untouched, along with
     * kind and ownerMemberId.
     */
    suspend fun loadContactProfileListPage(
        ownerMemberId: Long,
        kind: ContactProfileListKind,
        cursor: String?,
        limit: Int = 30
    ): Result<ContactProfileListPage> = loadContactProfileListPageImpl(limit = limit, kind = kind, cursor = cursor, ownerMemberId = ownerMemberId)

    suspend fun listContacts(
        relationTypes: List<GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType>
    ): Result<List<ContactListItem>> = listContactsImpl(relationTypes)

    suspend fun followMember(targetMemberId: Long): Result<Unit> = followMemberResult(targetMemberId)

    suspend fun unfollowMember(targetMemberId: Long): Result<Unit> = unfollowMemberBody(targetMemberId = targetMemberId)

    suspend fun getGroupMembers(groupId: String): Result<GroupMembersResult> = getGroupMembersImpl(groupId)

    /**
     * Defaults ask for page 1 with up to 200 entries; a null name is forwarded as null.
     */
    suspend fun getInvitableFriends(
        groupId: String,
        pageNumber: Int = 1,
        showNumber: Int = 200,
        name: String? = null
    ): Result<GroupInvitableFriendsResult> = getInvitableFriendsImpl(groupId = groupId, pageNumber = pageNumber, showNumber = showNumber, name = name)

    /**
     * isCircleGroup is forwarded as a flag; this method does not choose between group and circle
     * endpoints itself.
     */
    suspend fun inviteMembers(
        groupId: String,
        inviteeMemberIds: List<Long>,
        isCircleGroup: Boolean = false
    ): Result<Unit> = inviteMembersImpl(inviteeMemberIds = inviteeMemberIds, isCircleGroup = isCircleGroup, groupId = groupId)

    suspend fun patchGroupInfo(
        groupId: String,
        groupName: String? = null,
        introduction: String? = null,
        notification: String? = null
    ): Result<Unit> = patchGroupInfoImpl(groupId = groupId, groupName = groupName, introduction = introduction, notification = notification)

    /**
     * Every optional field defaults to null and is forwarded as given, so callers set only the
     * fields they pass.
     */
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
    ): Result<Unit> = patchCircleGroupInfoImpl(
        groupId = groupId,
        bannerImages = bannerImages,
        faceURL = faceURL,
        groupName = groupName,
        introduction = introduction,
        notification = notification,
        pointID = pointID,
        ruleText = ruleText,
        speakMode = speakMode,
        tags = tags
    )

    suspend fun patchConversationSettings(
        conversationId: String,
        patch: ConversationSettingsPatch
    ): Result<Unit> = patchConversationSettingsImpl(conversationId, patch)

    suspend fun kickMember(groupId: String, targetMemberId: Long): Result<Unit> = kickMemberImpl(groupId, targetMemberId)

    /**
     * conversationId and isCircleGroup are optional and forwarded unchanged with groupId.
     */
    suspend fun leaveGroup(
        groupId: String,
        conversationId: String? = null,
        isCircleGroup: Boolean = false
    ): Result<Unit> = leaveGroupImpl(isCircleGroup = isCircleGroup, groupId = groupId, conversationId = conversationId)

    suspend fun dismissGroup(groupId: String, conversationId: String? = null): Result<Unit> = dismissGroupResult(groupId = groupId, conversationId = conversationId)

    suspend fun getGroupQrcode(groupId: String): Result<GroupQrcodeResult> = getGroupQrcodeImpl(groupId)

    suspend fun getCircleGroupQrcode(groupId: String): Result<GroupQrcodeResult> = getCircleGroupQrcodeImpl(groupId)

    suspend fun joinByScan(token: String): Result<JoinByScanResult> = joinByScanImpl(token)

    suspend fun joinCircleByScan(token: String): Result<JoinByScanResult> = joinCircleByScanImpl(token)

    suspend fun getGroupPreviewByScan(token: String): Result<GroupScanPreviewResult> = getGroupPreviewByScanImpl(token)

    suspend fun getGroup(groupId: String): Result<SystemGroupInfo> = getGroupImpl(groupId)

    suspend fun getCircleGroup(groupId: String): Result<SystemGroupInfo> = getCircleGroupImpl(groupId)

    suspend fun getCircleDetail(groupId: String): Result<CircleDetailInfo> = getCircleDetailImpl(groupId)

    suspend fun listExploreCircles(
        pageNumber: Int,
        showNumber: Int,
        tag: String,
        name: String? = null
    ): Result<Pair<Int, List<CircleDetailInfo>>> = listExploreCirclesImpl(tag = tag, name = name, pageNumber = pageNumber, showNumber = showNumber)

    suspend fun listJoinedUserGroups(
        pageNumber: Int = 1,
        showNumber: Int = 200,
        includeMemberCount: Boolean = true
    ): Result<Pair<Int, List<JoinedUserGroupListItem>>> = listJoinedUserGroupsImpl(includeMemberCount = includeMemberCount, pageNumber = pageNumber, showNumber = showNumber)

    /**
     * 批量拉取群最新信息，按入参 [groupIds] 顺序返回 [SystemGroupInfo]；单组失败不影响其余。
     */
    suspend fun getGroupsBatch(groupIds: Collection<String>): Map<String, Result<SystemGroupInfo>> = getGroupsBatchImpl(groupIds)

    /**
     * scope is turned into a string with toString(), and registerIfSystemGroup compares that
     * string to "SYSTEM", so registration depends on this string form. A null memberRole stays
     * null, and a null bannerImages becomes an empty list.
     */
    internal fun groupItemToSystemGroupInfo(dto: BelleRiaAppsServerImInternalServiceGroupsGroupItem): SystemGroupInfo =
        registerIfSystemGroup(
            SystemGroupInfo(
                groupId = dto.groupID,
                managedGroupId = dto.managedGroupID,
                groupName = dto.groupName,
                pointId = dto.pointID,
                scope = dto.scope.toString(),
                conversationId = dto.conversationID,
                hostBotUserId = dto.hostBotUserID,
                introduction = dto.introduction,
                notification = dto.notification,
                joined = dto.joined,
                memberRole = dto.memberRole?.toString(),
                faceUrl = dto.faceURL,
                bannerImages = dto.bannerImages.orEmpty()
            )
        )

    /**
     * Same mapping as groupItemToSystemGroupInfo but for circle list items, with tags added (null
     * becomes empty). It also goes through registerIfSystemGroup, so a SYSTEM circle is registered
     * too.
     */
    internal fun circleGroupItemToSystemGroupInfo(
        dto: BelleRiaAppsServerImInternalServiceGroupsCircleCircleListGroupItem
    ): SystemGroupInfo =
        registerIfSystemGroup(
            SystemGroupInfo(
                groupId = dto.groupID,
                managedGroupId = dto.managedGroupID,
                groupName = dto.groupName,
                pointId = dto.pointID,
                scope = dto.scope.toString(),
                conversationId = dto.conversationID,
                hostBotUserId = dto.hostBotUserID,
                introduction = dto.introduction,
                notification = dto.notification,
                joined = dto.joined,
                memberRole = dto.memberRole?.toString(),
                faceUrl = dto.faceURL,
                bannerImages = dto.bannerImages.orEmpty(),
                tags = dto.tags.orEmpty()
            )
        )

    /**
     * Unlike the two mappers above, this one does not touch SystemGroupRegistry. A null
     * managedGroupId becomes "", null lists become empty, and avatars come from
     * memberAvatarUrlsFromCircleMembers.
     */
    internal fun circleListGroupItemToCircleDetailInfo(
        dto: BelleRiaAppsServerImInternalServiceGroupsCircleCircleListGroupItem
    ): CircleDetailInfo =
        CircleDetailInfo(
            groupId = dto.groupID,
            managedGroupId = dto.managedGroupID ?: "",
            groupName = dto.groupName,
            introduction = dto.introduction,
            faceUrl = dto.faceURL,
            bannerImages = dto.bannerImages.orEmpty(),
            primaryBannerIndex = dto.primaryBannerIndex,
            tags = dto.tags.orEmpty(),
            joined = dto.joined,
            memberCount = dto.memberCount,
            recentActiveMemberCount = dto.recentActiveMemberCount,
            recentActivityNames = dto.recentActivityNames.orEmpty(),
            memberAvatarUrls = memberAvatarUrlsFromCircleMembers(dto.circleMembers)
        )

    /** 按序去重，最多 4 张可用头像 URL */
    private fun memberAvatarUrlsFromCircleMembers(
        members: List<BelleRiaAppsServerImInternalServiceGroupsCircleCircleMemberProfile>?
    ): List<String> {
        // A null or empty member list returns an empty list without allocating.
        if (members.isNullOrEmpty()) return emptyList()
        val out = ArrayList<String>(4)
        val seen = HashSet<String>()
        for (m in members) {
            // Trimming before the duplicate check makes " a" and "a" count as the same URL.
            val u = m.avatar.trim()
            // seen.add returns false for a URL already taken, so duplicates are skipped. Blank
            // URLs are also skipped and do not count toward the four. Example: ["a", " a", "",
            // "b", "c", "d", "e"] gives ["a", "b", "c", "d"].
            if (u.isEmpty() || !seen.add(u)) continue
            out.add(u)
            // Stops as soon as four URLs are collected, so later members are never read.
            if (out.size >= 4) break
        }
        return out
    }

    suspend fun getGroupPresence(groupId: String): Result<GroupPresenceSummary> = getGroupPresenceImpl(groupId)

    /**
     * presenceStatus defaults to "online" and is passed as given; no other value is checked here.
     */
    suspend fun heartbeatGroupPresence(
        groupId: String,
        presenceStatus: String = "online"
    ): Result<GroupPresenceMember> = heartbeatGroupPresenceImpl(groupId = groupId, presenceStatus = presenceStatus)

    suspend fun leaveGroupPresence(groupId: String): Result<Unit> = leaveGroupPresenceImpl(groupId)

    /**
     * Each of these notice reads defaults to a limit of 100 and forwards it unchanged.
     */
    suspend fun getLikeNotices(limit: Int = 100): Result<List<LikeNotice>> = getLikeNoticesImpl(limit)

    suspend fun getFollowNotices(limit: Int = 100): Result<List<FollowNotice>> = getFollowNoticesImpl(limit)

    suspend fun getCommentNotices(limit: Int = 100): Result<List<CommentNotice>> = getCommentNoticesImpl(limit)

    suspend fun quickReplyCommentNotice(noticeId: String, content: String): Result<CommentNoticeQuickReplyResult> = quickReplyCommentNoticeImpl(content = content, noticeId = noticeId)

    suspend fun getActivityInbox(
        pageNumber: Int = 1,
        showNumber: Int = 20,
        noticeType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType? = null
    ): Result<NotificationInboxPage> = getActivityInboxImpl(pageNumber = pageNumber, showNumber = showNumber, noticeType = noticeType)

    suspend fun getSystemInbox(
        pageNumber: Int = 1,
        showNumber: Int = 20,
        noticeType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType? = null
    ): Result<NotificationInboxPage> = getSystemInboxImpl(pageNumber = pageNumber, showNumber = showNumber, noticeType = noticeType)

    suspend fun listPendingInboxPushNotices(
        pageNumber: Int = 1,
        showNumber: Int = 100
    ): Result<NotificationInboxPage> = listPendingInboxPushNoticesImpl(pageNumber = pageNumber, showNumber = showNumber)

    suspend fun getSocialInbox(
        pageNumber: Int = 1,
        showNumber: Int = 20,
        noticeType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType? = null
    ): Result<NotificationInboxPage> = getSocialInboxImpl(pageNumber = pageNumber, showNumber = showNumber, noticeType = noticeType)

    /**
     * Converts the app enum to the generated enum with toGeneratedNoticeType, then calls the
     * overload below. noticeIds defaults to an empty list, which is forwarded as is.
     */
    suspend fun markNoticesRead(
        noticeType: MessageNoticeType,
        noticeIds: List<String> = emptyList()
    ): Result<Unit> = markNoticesRead(noticeType.toGeneratedNoticeType(), noticeIds)

    suspend fun markNoticesRead(
        noticeType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType,
        noticeIds: List<String> = emptyList()
    ): Result<Unit> = markNoticesReadImpl(noticeIds = noticeIds, noticeType = noticeType)

    suspend fun markNoticesPushed(noticeIds: List<String>): Result<Unit> = markNoticesPushedImpl(noticeIds)

    suspend fun syncOpenIMProfile(): Result<Unit> = syncOpenIMProfileImpl()

    /**
     * Each call to an accessor like this builds a new OkHttpClient and Retrofit through
     * retrofit(); nothing is cached between calls.
     */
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

    private fun retrofit(): Retrofit {
        // Fixed at NONE, so the logging interceptor added below writes nothing.
        val logLevel = HttpLoggingInterceptor.Level.NONE
        // Interceptors run in the order added: auth headers first, then logging, then the optional
        // refresh interceptor, which therefore sees requests that already carry the headers.
        // Connect and read timeouts are 20 seconds each.
        val client = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(authMirrorInterceptor())
            .addInterceptor(HttpLoggingInterceptor().setLevel(logLevel))
            .apply {
                // refreshCoordinator is captured at this moment; see its declaration for what that
                // means for APIs built earlier.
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
     * Built on first use. Moshi checks adapters in the order they are added, so the OffsetDateTime
     * adapter wins over the reflective Kotlin factory for that type.
     */
    private val imMoshi by lazy {
        Moshi.Builder()
            .add(OffsetDateTime::class.java, ImGatewayOffsetDateTimeJsonAdapter())
            .add(KotlinJsonAdapterFactory())
            .build()
    }

    /**
     * Unlike imMoshi, this is built when the object initializes. It is shared by the converters,
     * buildHttpException and remapBody.
     */
    internal val gson: Gson = buildGatewayGson()

    /**
     * Converts one object shape into another by writing it to JSON and reading it back as T.
     * Because T::class.java drops type arguments, T should be a non-generic class.
     */
    private inline fun <reified T> remapBody(body: Any?): T {
        return gson.fromJson(gson.toJson(body), T::class.java)
    }

    /**
     * Adds the raw token under "accessToken" and "Bearer <token>" under "Authorization".
     * builder.header replaces any existing value with the same name. Without a token, both headers
     * are left off and the request goes out as it was.
     */
    private fun authMirrorInterceptor(): Interceptor = Interceptor { chain ->
        val builder = chain.request().newBuilder()
        accessToken()?.takeIf { it.isNotBlank() }?.let { builder.header("accessToken", it) }
        bearerToken()?.takeIf { it.isNotBlank() }?.let { builder.header("Authorization", it) }
        chain.proceed(builder.build())
    }

    /**
     * Reads AuthManager's current value on every call. The interceptor calls this per request, so
     * a new token is used without rebuilding the client. Null and blank tokens both give null.
     */
    internal fun accessToken(): String? {
        val token = AuthManager.token.value
        return token?.takeIf { it.isNotBlank() }
    }

    /**
     * Only the exact string "SYSTEM" triggers registration. The same instance is returned, so the
     * mappers can wrap their constructor call in this method.
     */
    private fun registerIfSystemGroup(group: SystemGroupInfo): SystemGroupInfo {
        if (group.scope == "SYSTEM") {
            SystemGroupRegistry.register(group)
        }
        return group
    }

    /**
     * Example: token "abc" gives "Bearer abc"; no token gives null.
     */
    internal fun bearerToken(): String? {
        val token = accessToken() ?: return null
        return "Bearer $token"
    }

    /**
     * On the JVM, this extension and the handle(response, mapper) member below would both compile
     * to handle(Response, Function1) in the same class. The different JvmName avoids that clash.
     */
    @JvmName("handleExtension")
    internal fun <T, R> Response<T>.handle(mapper: (T) -> R): R = handle(this, mapper)

    /**
     * A non-2xx status throws the exception from buildHttpException, and a 2xx with no body (such
     * as 204) throws IllegalStateException. Exceptions from mapper pass through unchanged, so
     * callers must catch them to produce a Result.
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
        // Example: with key "items", {"items":[a,b]} gives [a, b] and {"items":{...}} gives that
        // one object. A missing key, a JSON null, a primitive or a non-object root all give an
        // empty list.
        if (!root.isJsonObject) return emptyList()
        val arr = root.asJsonObject.get(key) ?: return emptyList()
        return when {
            arr.isJsonArray -> arr.asJsonArray.toList()
            arr.isJsonObject -> listOf(arr)
            else -> emptyList()
        }
    }

    /**
     * errorBody().string() consumes the OkHttp error body, so it can be read only once; a response
     * with no error body yields "".
     */
    internal fun buildHttpException(response: Response<*>): Exception {
        val code = response.code()
        val message = response.message()
        val body = response.errorBody()?.string().orEmpty()
        return buildHttpException(code, message, body)
    }

    /**
     * Message choice: if the body is blank, the HTTP reason phrase is used. Otherwise the body is
     * parsed as GoGenieErrorResponse, and if parsing throws or gives a blank message, the first
     * 300 characters of the raw body are used. Example: a 502 whose body is non-JSON HTML shows
     * the start of that HTML.
     */
    internal fun buildHttpException(code: Int, httpMessage: String, rawBody: String): Exception {
        val displayMessage = if (rawBody.isBlank()) {
            httpMessage
        } else {
            runCatching {
                gson.fromJson(rawBody, GoGenieErrorResponse::class.java)?.toDisplayMessage()
            }.getOrNull().orEmpty().ifBlank { rawBody.take(300) }
        }
        // Every HTTP failure built here is logged at warn level with the chosen message, whether
        // or not the caller handles it.
        Log.w("ImMessageGateway", "HTTP $code failed: $displayMessage")
        // If the chosen message is still blank (blank body and empty reason phrase), a fixed
        // message with the status code is used, so the exception message is never blank.
        return ImGatewayHttpException(
            code = code,
            message = displayMessage.ifBlank { "请求失败: HTTP $code" }
        )
    }

    /**
     * Keeps the server's total as given and maps each notice, passing defaultCategory down as the
     * fallback category.
     */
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
        // The category is picked by matching its rawValue against the notice's category string. A
        // null or unrecognized string falls back to defaultCategory; for example, "x" with no
        // matching entry gives defaultCategory.
        val category = NoticeInboxCategory.entries.firstOrNull { it.rawValue == noticeCategory } ?: defaultCategory
        // The decoded type and the original string are both stored, so callers can still see the
        // raw value whatever decode returns.
        val type = GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.decode(this.noticeType)
        // A blank bizPayload is stored as null, and both counts are clamped to zero or more: null
        // becomes 0 and -3 becomes 0.
        return NotificationInboxItem(
            noticeId = this.noticeID,
            noticeCategory = category,
            noticeType = type,
            rawNoticeType = this.noticeType,
            title = this.title,
            content = this.content,
            bizPayload = this.bizPayload?.takeIf(String::isNotBlank),
            isRead = this.isRead,
            createdAt = this.createdAt,
            unreadCount = maxOf(0, this.unreadCount ?: 0),
            totalCount = maxOf(0, this.totalCount ?: 0)
        )
    }

    /**
     * Only these five generated types have an app counterpart; every other generated type maps to
     * null.
     */
    internal fun GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsNoticeType.toMessageNoticeTypeForBadge(): MessageNoticeType? {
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
     * The when has no else branch, so adding a MessageNoticeType entry fails to compile until it
     * is mapped here. For the five mapped entries, toMessageNoticeTypeForBadge returns the
     * original value.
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
     * Forwards without mapping, so callers get the generated preferences model directly.
     */
    suspend fun getNotificationPreferences(): Result<BelleRiaAppsServerImInternalServicePreferencesGetPreferencesResult> = getNotificationPreferencesImpl()

    suspend fun patchNotificationPreferences(patch: PatchPreferencesRequest): Result<Unit> = patchNotificationPreferencesImpl(patch)
}
