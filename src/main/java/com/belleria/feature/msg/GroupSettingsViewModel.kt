/*
 * Holds the state of a group chat's settings screen and runs every action on it. load() fetches
 * the group info, members and invitable friends in parallel, adds member profiles, reads the
 * pinned and mute flags from the IM SDK, and publishes all of it through one StateFlow. Each
 * action launches in viewModelScope, sets a busy flag and calls ImMessageGateway or OpenIMHolder.
 * It then reports through userMessages or pinMutePrompts, logs any failure and leaves the error
 * field null. Editing the circle display must start with captureCircleDisplayBaseline, because
 * saveCircleDisplayProfile sends only the fields that differ from that snapshot.
 */
package com.belleria.feature.msg

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belleria.core.im.backend.message.GroupInvitableFriend
import com.belleria.core.im.backend.message.GroupMember
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.openim.OpenIMHolder
import com.belleria.core.im.runtime.ImEventRepository
import com.belleria.core.im.runtime.hideUserGroupConversation
import com.belleria.core.network.api.SenseNetHomeApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "GroupSettingsVM"

/**
 * Upper bound on selected circle tags. toggleCircleTag refuses to add a tag past it, and a save
 * with changed tags rejects a count above it.
 */
private const val MAX_CIRCLE_TAGS = 3

private const val GROUP_ROLE_OWNER = "OWNER"

private const val GROUP_ROLE_ADMIN = "ADMIN"

private const val GROUP_PIN_MUTE_PROMPT_DURATION_MS = 1500L

/**
 * conversationId is the fallback for whenever the state holds a blank conversation id. When
 * senseNetHomeApiService is null, the interest options come only from the group's own tags.
 */
class GroupSettingsViewModel(
    internal val groupId: String,
    private val conversationId: String,
    private val initialTitle: String,
    internal val preferCircleApi: Boolean = false,
    private val senseNetHomeApiService: SenseNetHomeApiService? = null,
    internal val circleAssetUploader: CircleAssetUploader,
) : ViewModel() {
    /**
     * Snapshot of the circle display fields taken by captureCircleDisplayBaseline and refreshed
     * after a successful save. Before any capture they are empty, so a save then counts any
     * non-empty banner or avatar as changed.
     */
    private var circleDisplayBaselineBanner: String = ""
    private var circleDisplayBaselineAvatar: String = ""
    private var circleDisplayBaselineTags: List<String> = emptyList()
    /**
     * Internal so the togglePinned extension in the sibling file can update it. The group name
     * shows initialTitle until load() replaces it.
     */
    internal val _uiState = MutableStateFlow(
        GroupSettingsUiState(groupId = groupId, conversationId = conversationId, groupName = initialTitle),
    )
    val uiState: StateFlow<GroupSettingsUiState> = _uiState.asStateFlow()

    /**
     * One-off texts with no replay, so any message emitted while nothing collects is lost. The
     * 8-slot buffer lets emit return at once until the buffer fills.
     */
    private val _userMessages = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val userMessages: SharedFlow<String> = _userMessages.asSharedFlow()
    /**
     * A separate stream for pin and mute feedback, internal so the extension function can emit to
     * it.
     */
    internal val _pinMutePrompts = MutableSharedFlow<GroupSettingsPinMutePrompt>(extraBufferCapacity = 8)
    val pinMutePrompts: SharedFlow<GroupSettingsPinMutePrompt> = _pinMutePrompts.asSharedFlow()

    init {
        viewModelScope.launch {
            // collectLatest cancels the block for the previous event whenever a new event arrives,
            // matching or not, so only the newest event's refresh runs to the end.
            ImEventRepository.conversationMessageEvents.collectLatest { event ->
                if (!shouldRefreshMembers(event)) return@collectLatest
                refreshMembersAndInvitableFriends()
            }
        }
    }

    fun load() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            Log.i(
                "GroupSettingsVM",
                "load: start groupId=$groupId routeConversationId=$conversationId",
            )
            // The three requests run at the same time, and each yields its own Result. A failed
            // request therefore does not stop the others from filling the state.
            val groupInfoDeferred = async { ImMessageGateway.getGroup(groupId) }
            val membersDeferred = async { ImMessageGateway.getGroupMembers(groupId) }
            val invitableDeferred =
                async { ImMessageGateway.getInvitableFriends(groupId = groupId, showNumber = 200) }

            val groupInfoResult = groupInfoDeferred.await()
            val membersResult = membersDeferred.await()
            val invitableResult = invitableDeferred.await()

            // Only the first error is logged, checked in the order group, members, invitable. One
            // failure message is emitted, and loading goes on with whatever succeeded.
            val firstError = groupInfoResult.exceptionOrNull()
                ?: membersResult.exceptionOrNull()
                ?: invitableResult.exceptionOrNull()
            if (firstError != null) {
                logRemoteFailure("load", firstError)
                _userMessages.emit("加载失败，请稍后重试")
            }

            val baseMembers = membersResult.getOrNull()?.members ?: emptyList()
            // The profile lookup is skipped when there are no members. If the lookup fails, the
            // map is empty and the member names fall back inside toGroupMemberUiModel.
            val profilesByMemberId = if (baseMembers.isEmpty()) {
                emptyMap()
            } else {
                val ids = baseMembers.map { it.memberId }
                val profiles = ImMessageGateway.getMemberProfilesByMemberIds(ids).getOrNull().orEmpty()
                profiles.associateBy { it.memberId }
            }

            val groupInfo = groupInfoResult.getOrNull()
            // The banner is the first bannerImages entry, trimmed. It is empty when the group info
            // failed to load or has no images.
            val circleBannerUrl = groupInfo?.bannerImages?.firstOrNull().orEmpty().trim()
            val circleAvatarUrlRaw = groupInfo?.faceUrl.orEmpty().trim()
            // An avatar equal to the banner is shown as empty. Save sends the banner as faceURL
            // when the avatar is blank, so a reload shows that case as "no avatar" again. For
            // example, faceUrl "p.png" with banner "p.png" gives "".
            val circleAvatarUrl = when {
                circleAvatarUrlRaw.isEmpty() -> ""
                circleAvatarUrlRaw == circleBannerUrl -> ""
                else -> circleAvatarUrlRaw
            }
            val circleTags = groupInfo?.tags.orEmpty()
            // This suspends on the interests request, after the parallel fetches have finished.
            val circleInterestOptions = resolveCircleInterestOptions(circleTags)
            val routeConversationId = uiState.value.conversationId
            // A non-blank conversation id from the group info wins over the route id.
            val resolvedConversationId = groupInfo?.conversationId?.takeIf { it.isNotBlank() } ?: routeConversationId
            Log.i(
                "GroupSettingsVM",
                "load: groupInfoConversationId=${groupInfo?.conversationId.orEmpty()} " +
                    "resolvedConversationId=$resolvedConversationId " +
                    "currentStateConversationId=${uiState.value.conversationId}",
            )
            // SDK details are fetched only for a non-blank id. A null or failed result keeps the
            // previous isPinned and isMuted values in the update below.
            val detailResult = resolvedConversationId.takeIf { it.isNotBlank() }?.let { id ->
                OpenIMHolder.getConversationDetailById(id)
            }
            Log.i(
                "GroupSettingsVM",
                "load: conversationSdkState conversationId=$resolvedConversationId " +
                    "success=${detailResult?.isSuccess} pinned=${detailResult?.getOrNull()?.isTopOverride} " +
                    "muteOverride=${detailResult?.getOrNull()?.muteOverride} " +
                    "error=${detailResult?.exceptionOrNull()?.message}",
            )

            // One atomic update replaces all the loaded fields and resets the upload, save and
            // sheet-close flags. If the group fetch failed, tags, scope, description and
            // memberRole become empty, and groupName falls back to initialTitle.
            _uiState.update { state ->
                state.copy(
                    isLoading = false,
                    conversationId = resolvedConversationId,
                    circleTags = circleTags,
                    circleInterestOptions = circleInterestOptions,
                    managedGroupScope = groupInfo?.scope.orEmpty(),
                    groupName = groupInfo?.groupName?.ifBlank { initialTitle } ?: initialTitle,
                    groupDescription = groupInfo?.introduction.orEmpty(),
                    memberRole = groupInfo?.memberRole.orEmpty(),
                    isPinned = detailResult?.getOrNull()?.isTopOverride ?: state.isPinned,
                    isMuted = detailResult?.getOrNull()?.muteOverride ?: state.isMuted,
                    circleBannerUrl = circleBannerUrl,
                    circleAvatarUrl = circleAvatarUrl,
                    members = baseMembers.map { member ->
                        val profile = profilesByMemberId[member.memberId]
                        toGroupMemberUiModel(member, profile?.name, profilesByMemberId[member.memberId]?.avatar)
                    },
                    invitableFriends = invitableResult.getOrNull()?.friends.orEmpty().map { item ->
                        toInvitableFriendUiModel(item)
                    },
                    error = null,
                    isUploadingCircleBanner = false,
                    isUploadingCircleAvatar = false,
                    isSavingCircleDisplay = false,
                    shouldCloseCircleDisplaySheet = false,
                )
            }
        }
    }

    /**
     * Changes local state only. The server sees the banner only after saveCircleDisplayProfile.
     */
    fun selectCirclePresetPoster(url: String) {
        _uiState.update { it.copy(circleBannerUrl = url, error = null) }
    }

    /**
     * Removes a present tag, or adds a new one while fewer than three are selected. Otherwise the
     * state is returned unchanged: with [a, b, c], toggling d does nothing and toggling b gives
     * [a, c].
     */
    fun toggleCircleTag(tag: String) {
        _uiState.update { state ->
            val next = if (state.circleTags.contains(tag)) {
                state.circleTags - tag
            } else if (state.circleTags.size < MAX_CIRCLE_TAGS) {
                state.circleTags + tag
            } else {
                return@update state
            }
            state.copy(circleTags = next, error = null)
        }
    }

    /**
     * A null uri, such as a cancelled pick, is ignored. Only the application context is kept, so
     * the coroutine holds no reference to the passed context.
     */
    fun onCircleBannerPicked(context: Context, uri: Uri?) {
        uri ?: return
        val app = context.applicationContext
        viewModelScope.launch {
            _uiState.update { it.copy(isUploadingCircleBanner = true, error = null) }
            // The upload runs on IO, and any exception becomes null, which takes the failure
            // branch. A success only updates local state and is persisted on save.
            val url = withContext(Dispatchers.IO) {
                runCatching { circleAssetUploader.uploadImage(app, uri) }.getOrNull()
            }
            if (url != null) {
                _uiState.update { it.copy(circleBannerUrl = url, isUploadingCircleBanner = false) }
            } else {
                _uiState.update { it.copy(isUploadingCircleBanner = false, error = null) }
                _userMessages.emit("海报上传失败")
            }
        }
    }

    /**
     * Same flow as onCircleBannerPicked, but it sets circleAvatarUrl and its own upload flag.
     */
    fun onCircleAvatarPicked(context: Context, uri: Uri?) {
        uri ?: return
        val app = context.applicationContext
        viewModelScope.launch {
            _uiState.update { it.copy(isUploadingCircleAvatar = true, error = null) }
            val url = withContext(Dispatchers.IO) {
                runCatching { circleAssetUploader.uploadImage(app, uri) }.getOrNull()
            }
            if (url != null) {
                _uiState.update { it.copy(circleAvatarUrl = url, isUploadingCircleAvatar = false) }
            } else {
                _uiState.update { it.copy(isUploadingCircleAvatar = false, error = null) }
                _userMessages.emit("群头像上传失败")
            }
        }
    }

    /**
     * Does nothing for non-circle groups. Call it when the display editor opens, so save has a
     * snapshot of trimmed URLs and a copy of the tags to compare against.
     */
    fun captureCircleDisplayBaseline() {
        val s = uiState.value
        if (!s.isCircleGroup) return
        circleDisplayBaselineBanner = s.circleBannerUrl.trim()
        circleDisplayBaselineAvatar = s.circleAvatarUrl.trim()
        circleDisplayBaselineTags = s.circleTags.toList()
    }

    /**
     * Checks run in order: nothing changed, then changed tags outside 1..3, then a changed banner
     * that is blank. Each failed check emits a message and returns before any request is made.
     * Unchanged tags are not validated.
     */
    fun saveCircleDisplayProfile() {
        val s = uiState.value
        if (!s.isCircleGroup) return
        // The tag comparison ignores order, surrounding whitespace, blank entries and duplicates,
        // so [" a", "b"] equals ["b", "a"].
        val tagsDirty = !circleTagsContentEqual(s.circleTags, circleDisplayBaselineTags)
        val bannerDirty = s.circleBannerUrl.trim() != circleDisplayBaselineBanner
        val avatarDirty = s.circleAvatarUrl.trim() != circleDisplayBaselineAvatar
        if (!tagsDirty && !bannerDirty && !avatarDirty) {
            viewModelScope.launch { _userMessages.emit("没有需要保存的修改") }
            return
        }
        if (tagsDirty && (s.circleTags.isEmpty() || s.circleTags.size > MAX_CIRCLE_TAGS)) {
            viewModelScope.launch { _userMessages.emit("请选择 1～3 个兴趣标签") }
            return
        }
        val bannerImages = if (bannerDirty) {
            val b = s.circleBannerUrl.trim()
            if (b.isBlank()) {
                viewModelScope.launch { _userMessages.emit("请选择圈子海报") }
                return
            }
            listOf(b)
        } else {
            null
        }
        // Examples: a changed avatar cleared to "" with banner "p.png" sends "p.png". A banner
        // changed to "q.png" with a blank avatar sends "q.png". Any other case passes null, as
        // every unchanged field here does.
        val faceUrl = when {
            avatarDirty -> s.circleAvatarUrl.trim().ifBlank { s.circleBannerUrl.trim() }
            bannerDirty && s.circleAvatarUrl.isBlank() -> s.circleBannerUrl.trim().ifBlank { null }
            else -> null
        }
        // The request uses the snapshot s taken above, not state changed after this call.
        viewModelScope.launch {
            _uiState.update { it.copy(isSavingCircleDisplay = true, error = null) }
            val result = ImMessageGateway.patchCircleGroupInfo(
                groupId = groupId,
                tags = if (tagsDirty) s.circleTags else null,
                bannerImages = bannerImages,
                faceURL = faceUrl,
            )
            result.onSuccess {
                _userMessages.emit("圈子展示已更新")
                _uiState.update { prev -> prev.copy(isSavingCircleDisplay = false) }
                // The close signal is set 160 ms after the saving flag clears, and the UI resets
                // it with consumeCircleDisplaySheetClose.
                delay(160L)
                _uiState.update { prev ->
                    prev.copy(
                        shouldCloseCircleDisplaySheet = true,
                    )
                }
                // The baseline is re-read from the current state after the delay, so edits made
                // during the request also become the baseline.
                circleDisplayBaselineBanner = uiState.value.circleBannerUrl.trim()
                circleDisplayBaselineAvatar = uiState.value.circleAvatarUrl.trim()
                circleDisplayBaselineTags = uiState.value.circleTags.toList()
            }
            result.onFailure {
                logRemoteFailure("saveCircleDisplayProfile", it)
                _uiState.update { prev -> prev.copy(isSavingCircleDisplay = false, error = null) }
                _userMessages.emit("圈子展示保存失败，请稍后重试")
            }
        }
    }

    fun consumeCircleDisplaySheetClose() {
        _uiState.update { it.copy(shouldCloseCircleDisplaySheet = false) }
    }

    /**
     * The local id prefers the state value over the constructor value. A blank id emits a prompt
     * without calling the SDK. isMuted changes only on success, so a failed toggle keeps the old
     * value.
     */
    fun toggleMute(enabled: Boolean) {
        val conversationId = uiState.value.conversationId.orEmpty().ifBlank { conversationId }.trim()
        if (conversationId.isBlank()) {
            viewModelScope.launch {
                Log.e("GroupSettingsVM", "toggleMute: missing conversationId groupId=$groupId")
                _pinMutePrompts.emit(
                    GroupSettingsPinMutePrompt("暂无法设置消息免打扰"),
                )
            }
            return
        }
        viewModelScope.launch {
            val result = OpenIMHolder.setConversationMuted(conversationId, enabled)
            result.onSuccess { _uiState.update { it.copy(isMuted = enabled) } }
            result.onFailure { error ->
                logRemoteFailure("toggleMute", error)
                // Errors that shouldSuppressMuteError matches are logged but show no prompt.
                if (!shouldSuppressMuteError(error)) {
                    _pinMutePrompts.emit(GroupSettingsPinMutePrompt("暂无法设置消息免打扰"))
                }
            }
        }
    }

    /**
     * Same id resolution as toggleMute. Every failure emits a prompt, and isPinned changes only on
     * success.
     */
    fun togglePinned(enabled: Boolean) {
        val conversationId = uiState.value.conversationId.orEmpty().ifBlank { conversationId }.trim()
        if (conversationId.isBlank()) {
            viewModelScope.launch {
                Log.e("GroupSettingsVM", "togglePinned: missing conversationId groupId=$groupId")
                _pinMutePrompts.emit(
                    GroupSettingsPinMutePrompt("暂无法设置置顶"),
                )
            }
            return
        }
        viewModelScope.launch {
            val result = OpenIMHolder.setConversationPinned(conversationId, enabled)
            result.onSuccess { _uiState.update { it.copy(isPinned = enabled) } }
            result.onFailure { error ->
                logRemoteFailure("togglePinned", error)
                _pinMutePrompts.emit(GroupSettingsPinMutePrompt("暂无法设置置顶"))
            }
        }
    }

    /**
     * Circle groups and plain groups use different patch calls. On success the submitted values
     * are written into the state rather than re-read from the server. isSaving is the busy flag
     * shared with the other member actions.
     */
    fun updateGroupProfile(groupName: String, groupDescription: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, error = null) }
            val result = if (_uiState.value.isCircleGroup) {
                ImMessageGateway.patchCircleGroupInfo(
                    groupId = groupId,
                    groupName = groupName,
                    introduction = groupDescription,
                )
            } else {
                ImMessageGateway.patchGroupInfo(
                    groupId = groupId,
                    groupName = groupName,
                    introduction = groupDescription,
                )
            }
            result.onSuccess {
                _uiState.update {
                    it.copy(
                        isSaving = false,
                        groupName = groupName,
                        groupDescription = groupDescription,
                        error = null,
                    )
                }
                _userMessages.emit("群资料已保存")
            }
            result.onFailure {
                logRemoteFailure("updateGroupProfile", it)
                _uiState.update { state -> state.copy(isSaving = false, error = null) }
                _userMessages.emit("群资料保存失败，请稍后重试")
            }
        }
    }

    /**
     * An empty list does nothing. On success a full load() refreshes the members and the invitable
     * list.
     */
    fun inviteMembers(memberIds: List<Long>) {
        if (memberIds.isEmpty()) return
        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, error = null) }
            val result = ImMessageGateway.inviteMembers(groupId, memberIds, isCircleGroup = _uiState.value.isCircleGroup)
            result.onSuccess {
                _uiState.update { it.copy(isSaving = false, error = null) }
                _userMessages.emit("邀请已发送")
                load()
            }
            result.onFailure {
                logRemoteFailure("inviteMembers", it)
                _uiState.update { state -> state.copy(isSaving = false, error = null) }
                _userMessages.emit("邀请失败，请稍后重试")
            }
        }
    }

    /**
     * On success a full load() reloads the list without the removed member.
     */
    fun removeMember(memberId: Long) {
        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, error = null) }
            val result = ImMessageGateway.kickMember(groupId, memberId)
            result.onSuccess {
                _uiState.update { it.copy(isSaving = false, error = null) }
                _userMessages.emit("已移除该成员")
                load()
            }
            result.onFailure {
                logRemoteFailure("removeMember", it)
                _uiState.update { state -> state.copy(isSaving = false, error = null) }
                _userMessages.emit("移除成员失败，请稍后重试")
            }
        }
    }

    /**
     * A memberRole of exactly "OWNER" dismisses the group, and any other role leaves it. That
     * includes the empty role left by a failed load. On success the conversation is hidden and
     * hasExited is set until the UI calls consumeExit.
     */
    fun performBottomAction() {
        val conversationId = uiState.value.conversationId.ifBlank { conversationId }
        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true, error = null) }
            val result = if (_uiState.value.memberRole == "OWNER") {
                ImMessageGateway.dismissGroup(groupId, conversationId)
            } else {
                ImMessageGateway.leaveGroup(groupId, conversationId, isCircleGroup = _uiState.value.isCircleGroup)
            }
            result.onSuccess {
                hideUserGroupConversation(groupId, conversationId)
                val message = if (_uiState.value.memberRole == "OWNER") "群聊已解散" else "已退出群聊"
                _userMessages.emit(message)
                _uiState.update { it.copy(isSaving = false, hasExited = true, error = null) }
            }
            result.onFailure {
                logRemoteFailure("performBottomAction", it)
                _uiState.update { state -> state.copy(isSaving = false, error = null) }
                _userMessages.emit("操作失败，请稍后重试")
            }
        }
    }

    fun consumeExit() {
        _uiState.update { it.copy(hasExited = false) }
    }

    /**
     * Skipped for activity groups. The previous image and error are cleared before the request,
     * and a blank image string is stored as null.
     */
    fun loadGroupQrcode() {
        if (uiState.value.isActivityGroup) return
        viewModelScope.launch {
            _uiState.update { it.copy(qrCodeLoading = true, qrCodeImageBase64 = null, qrCodeError = null) }
            val r = if (_uiState.value.isCircleGroup) {
                ImMessageGateway.getCircleGroupQrcode(groupId)
            } else {
                ImMessageGateway.getGroupQrcode(groupId)
            }
            r.fold(
                onSuccess = { result ->
                    _uiState.update {
                        it.copy(
                            qrCodeLoading = false,
                            qrCodeImageBase64 = result.imageBase64.ifBlank { null },
                            qrCodeError = null,
                        )
                    }
                },
                onFailure = {
                    logRemoteFailure("loadGroupQrcode", it)
                    _uiState.update { state ->
                        state.copy(
                            qrCodeLoading = false,
                            qrCodeError = "加载失败，请稍后重试",
                        )
                    }
                    _userMessages.emit("群二维码加载失败，请稍后重试")
                },
            )
        }
    }

    /** Reloads the members and the friends that can still be invited (the invite sheet). */
    fun loadInvitableFriends() {
        viewModelScope.launch { refreshMembersAndInvitableFriends() }
    }

    /** Clears this group's chat history for the current user (the conversation and its messages). */
    fun clearHistory() {
        // A blank id returns silently, with no message.
        val conversationId = uiState.value.conversationId.ifBlank { conversationId }.trim()
        if (conversationId.isBlank()) return
        viewModelScope.launch {
            OpenIMHolder.deleteConversationFromLocalAndServer(conversationId)
                .onSuccess { _userMessages.emit("聊天记录已清空") }
                .onFailure {
                    logRemoteFailure("clearHistory", it)
                    _userMessages.emit("操作失败，请稍后重试")
                }
        }
    }

    /**
     * Leaves qrCodeLoading as it is.
     */
    fun clearQrCodeState() {
        _uiState.update { it.copy(qrCodeImageBase64 = null, qrCodeError = null) }
    }

    /**
     * Unlike load(), these requests run one after another. Only the two lists are replaced, and
     * failures are logged without a user message. A failed fetch empties its list.
     */
    internal suspend fun refreshMembersAndInvitableFriends() {
        val membersResult = ImMessageGateway.getGroupMembers(groupId)
        val invitableResult = ImMessageGateway.getInvitableFriends(groupId = groupId, showNumber = 200)

        val baseMembers = membersResult.getOrNull()?.members ?: emptyList()
        val profilesByMemberId = if (baseMembers.isEmpty()) {
            emptyMap()
        } else {
            val ids = baseMembers.map { it.memberId }
            val profiles = ImMessageGateway.getMemberProfilesByMemberIds(ids).getOrNull().orEmpty()
            profiles.associateBy { it.memberId }
        }

        _uiState.update { state ->
            state.copy(
                members = baseMembers.map { member ->
                    val profile = profilesByMemberId[member.memberId]
                    toGroupMemberUiModel(member, profile?.name, profilesByMemberId[member.memberId]?.avatar)
                },
                invitableFriends = invitableResult.getOrNull()?.friends.orEmpty().map { item ->
                    toInvitableFriendUiModel(item)
                },
            )
        }

        val firstError = membersResult.exceptionOrNull() ?: invitableResult.exceptionOrNull()
        if (firstError != null) {
            logRemoteFailure("refreshMembersAndInvitableFriends", firstError)
        }
    }

    /**
     * Only events for the resolved conversation whose message contentType lies in 1500..1599
     * trigger a refresh. A blank id never does.
     */
    internal fun shouldRefreshMembers(event: ImEventRepository.ImConversationMessageEvent): Boolean {
        val conversationId = uiState.value.conversationId.orEmpty().ifBlank { conversationId }.trim()
        if (conversationId.isBlank()) return false
        if (event.conversationId != conversationId) return false
        val contentType = event.message.contentType
        return contentType in 1500..1599
    }

    /**
     * The role match ignores case. The name falls back from the trimmed profile name to
     * openImUserId, then to a generic label. For example, memberId 42 with neither name gives "成员
     * 42" and the subtitle "ID 42 · 成员".
     */
    private fun toGroupMemberUiModel(
        item: GroupMember,
        displayName: String? = null,
        avatarUrl: String? = null,
    ): GroupMemberUiModel {
        val roleLabel = when (item.role.uppercase()) {
            "OWNER" -> "群主"
            "ADMIN" -> "管理员"
            else -> "成员"
        }
        val resolvedName = displayName?.trim()?.takeIf { it.isNotEmpty() }
            ?: item.openImUserId?.takeIf { it.isNotBlank() }
            ?: "成员 ${item.memberId}"
        return GroupMemberUiModel(
            memberId = item.memberId,
            title = resolvedName,
            subtitle = "ID ${item.memberId} · $roleLabel",
            avatarUrl = avatarUrl,
        )
    }

    /**
     * isSelected always starts false, so every reload clears earlier selections. A blank name
     * becomes a label built from memberId.
     */
    private fun toInvitableFriendUiModel(item: GroupInvitableFriend): InvitableFriendUiModel {
        return InvitableFriendUiModel(
            memberId = item.memberId,
            name = item.name?.takeIf { it.isNotBlank() } ?: "好友 ${item.memberId}",
            avatarUrl = item.avatar,
            inGroup = item.inGroup,
            isSelected = false,
        )
    }

    private fun circleTagsContentEqual(a: List<String>, b: List<String>): Boolean {
        val sa = a.map { it.trim() }.filter { it.isNotEmpty() }.toSet()
        val sb = b.map { it.trim() }.filter { it.isNotEmpty() }.toSet()
        return sa == sb
    }

    /** 远端兴趣列表与当前群标签合并去重。 */
    private suspend fun resolveCircleInterestOptions(loadedTags: List<String>): List<String> {
        // A null service or any exception yields an empty remote list. Remote entries are trimmed,
        // with blanks and duplicates dropped. Remote order comes first, followed by loaded tags
        // not already present: remote ["Music", " Art "] with tags ["Art", "Run"] gives ["Music",
        // "Art", "Run"].
        val remote = runCatching {
            senseNetHomeApiService?.getInterests()
        }.getOrNull()?.mapNotNull { it.trim().ifEmpty { null } }?.distinct().orEmpty()
        val base = remote + loadedTags.filterNot { it in remote }
        return base.distinct()
    }

    /**
     * Matches only when the lowercased message contains both "10100" and "user id not found". A
     * null message never matches.
     */
    internal fun shouldSuppressMuteError(error: Throwable): Boolean {
        val message = error.message?.lowercase() ?: return false
        return message.contains("10100") && message.contains("user id not found")
    }

    private fun logRemoteFailure(action: String, error: Throwable) {
        Log.e("GroupSettingsVM", "$action failed: ${error.message}", error)
    }

    class Factory(
        internal val groupId: String,
        private val conversationId: String,
        private val initialTitle: String,
        internal val preferCircleApi: Boolean = false,
        private val senseNetHomeApiService: SenseNetHomeApiService? = null,
        internal val circleAssetUploader: CircleAssetUploader,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The requested modelClass is ignored, and a GroupSettingsViewModel is always cast to
            // T.
            return GroupSettingsViewModel(
                groupId = groupId,
                conversationId = conversationId,
                initialTitle = initialTitle,
                preferCircleApi = preferCircleApi,
                senseNetHomeApiService = senseNetHomeApiService,
                circleAssetUploader = circleAssetUploader,
            ) as T
        }
    }
}
