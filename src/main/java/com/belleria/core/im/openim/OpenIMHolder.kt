/*
 * Keeps one process-wide OpenIM session. initAndLoginAwait picks the API and websocket addresses,
 * initializes the SDK, installs the message, user, business and conversation listeners, logs in,
 * and then probes the conversation API once. Query methods such as getConversationDetailById,
 * getUserStatus and the search calls first suspend in awaitConversationApiReady. They then bridge
 * a single SDK callback through suspendCancellableCoroutine into a Result, so SDK errors arrive as
 * failure values rather than thrown exceptions. Calls share the volatile inited, loginUserID and
 * conversationApiReady flags and the two listener lists that the dispatchers receive;
 * logoutAndClear resets the login flags.
 */
package com.belleria.core.im.openim

import android.app.Application
import android.util.Log
import com.belleria.core.im.backend.bootstrap.BootstrapData
import com.belleria.core.im.backend.message.ConversationDetail
import com.belleria.core.im.backend.message.ConversationMessageItem
import com.belleria.core.im.backend.message.ConversationMessagesPage
import com.belleria.core.im.backend.message.ConversationSummary
import com.belleria.core.im.runtime.IMConnectionManager
import com.belleria.core.im.runtime.ImEventRepository
import com.belleria.core.im.runtime.loginOpenIm
import com.belleria.core.network.AppEnvironment
import com.google.gson.Gson
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnAdvanceMsgListener
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.listener.OnConnListener
import io.openim.android.sdk.listener.OnConversationListener
import io.openim.android.sdk.manager.ConversationManager
import io.openim.android.sdk.manager.FriendshipManager
import io.openim.android.sdk.manager.MessageManager
import io.openim.android.sdk.models.AtUserInfo
import io.openim.android.sdk.models.CardElem
import io.openim.android.sdk.models.ConversationInfo
import io.openim.android.sdk.models.FriendInfo
import io.openim.android.sdk.models.GroupInfo
import io.openim.android.sdk.models.Message
import io.openim.android.sdk.models.SearchResultItem
import io.openim.android.sdk.models.UserInfo
import io.openim.android.sdk.models.UsersOnlineStatus
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Kind strings written into ConversationSummary and ConversationDetail; chosen by
 * conversationTypeOf from the SDK session type.
 */
private const val CONVERSATION_TYPE_SINGLE = "SINGLE"
private const val CONVERSATION_TYPE_GROUP = "GROUP"
/**
 * SDK session type values passed to getOneConversation; in conversationTypeOf, any
 * conversationType other than 1 is treated as GROUP.
 */
private const val SESSION_TYPE_SINGLE = 1
private const val SESSION_TYPE_GROUP = 3
/**
 * Appears in the login-timeout failure text, is passed to send callbacks when no user is logged
 * in, and is matched by isLoginIncompleteError.
 */
private const val SDK_LOGIN_INCOMPLETE_CODE = 10009
/**
 * Put at the front of the @ id list when a group text mentions everyone.
 */
private const val AT_ALL_TAG = "AtAllTag"
/**
 * Default budget for awaitConversationApiReady's wait for loginUserID; with 100 ms polls that is
 * about 50 checks.
 */
private const val CONVERSATION_API_READY_TIMEOUT_MS = 5_000L

/**
 * A null userID becomes "" and null platformIDs becomes an empty list, so status data never holds
 * null fields.
 */
internal fun UsersOnlineStatus.toWrapper(): OpenIMUserStatusData =
    OpenIMUserStatusData(
        userId = this.userID ?: "",
        status = this.status,
        platformIds = this.platformIDs?.toList() ?: emptyList()
    )

/**
 * 进程内唯一的 OpenIM 会话：初始化并登录 SDK，把 SDK 的回调式接口包装成挂起函数与 Result，
 * 并把 SDK 模型转换成 backend/message 的会话、消息模型。
 */
object OpenIMHolder {

    // Looked up on every access instead of being cached; each manager getter below resolves
    // through it as well.
    private val client: OpenIMClient get() = OpenIMClient.getInstance()

    val messageManager: MessageManager get() = client.messageManager
    val conversationManager: ConversationManager get() = client.conversationManager
    val friendshipManager: FriendshipManager get() = client.friendshipManager

    /** initSDK 成功后为 true。 */
    @Volatile
    var inited: Boolean = false
        // Only initAndLoginAwait writes it, storing initSDK's return value; logoutAndClear does
        // not reset it, so it stays true after logout.
        private set

    /** 已登录的 OpenIM 用户 ID；未登录为 null。 */
    @JvmField
    @Volatile
    var loginUserID: String? = null

    // Latched true only by a successful probe in awaitConversationApiReady; cleared at the start
    // of initAndLoginAwait and in logoutAndClear.
    @Volatile
    private var conversationApiReady = false

    // The same list instance is handed to OpenIMMessageListenerDispatcher on every
    // initAndLoginAwait.
    private val advanceMsgListeners = mutableListOf<OnAdvanceMsgListener>()
    // Guarded by synchronizing on the list itself in add/remove; the same instance is given to
    // each OpenIMUserStatusDispatcher this object creates.
    private val userStatusListeners = mutableListOf<OpenIMUserStatusListener>()
    // Serializes the first present message element in toConversationMessageItem when a message has
    // no text content.
    private val gson = Gson()

    fun isInitialized(): Boolean = inited

    fun getLoginUserID(): String? = loginUserID

    /** 已登录且会话接口已探测可用。 */
    fun isConversationApiReady(): Boolean = inited && !loginUserID.isNullOrBlank() && conversationApiReady

    /**
     * 等待登录完成并探测一次会话接口；超时或未初始化时返回失败。
     */
    suspend fun awaitConversationApiReady(timeoutMs: Long = CONVERSATION_API_READY_TIMEOUT_MS): Result<Unit> {
        // Fast path once initialized, logged in and probed: no polling and no SDK call.
        if (isConversationApiReady()) return Result.success(Unit)
        // Fails at once without waiting, because no login can finish before initSDK has succeeded.
        if (!inited) return Result.failure(IllegalStateException("OpenIM not initialized"))
        // Wall-clock deadline; it bounds only the login wait below, not the probe that follows.
        val deadline = System.currentTimeMillis() + timeoutMs
        // Polls every 100 ms until the login onSuccess callback stores loginUserID, or the
        // deadline passes.
        while (loginUserID.isNullOrBlank()) {
            if (System.currentTimeMillis() >= deadline) {
                return Result.failure(IllegalStateException("SDK login incomplete: $SDK_LOGIN_INCOMPLETE_CODE"))
            }
            delay(100)
        }
        // A single getAllConversationList call serves as the probe;
        // ProbeConversationApiReadyListener resumes with the Result that this method returns.
        val probe = suspendCancellableCoroutine { cont ->
            conversationManager.getAllConversationList(ProbeConversationApiReadyListener(cont))
        }
        // A failed probe leaves the flag false, so the next caller probes again instead of using a
        // cached failure.
        if (probe.isSuccess) conversationApiReady = true
        return probe
    }

    /**
     * 用 bootstrap 给出的地址与 token 初始化并登录 SDK，注册消息、会话、用户状态与自定义业务监听。
     */
    suspend fun initAndLoginAwait(app: Application, data: BootstrapData, listener: OnConnListener): Result<Unit> {
        // A bootstrap address has one trailing slash removed; a blank or missing one falls back to
        // AppEnvironment.imBaseUrl with all trailing slashes trimmed.
        val apiAddr = data.imApiBaseURL?.trim()?.removeSuffix("/")?.takeIf { it.isNotEmpty() }
            ?: AppEnvironment.imBaseUrl.trimEnd('/')
        // Without an explicit websocket URL, replaceFirst rewrites only the first "http", so an
        // https base becomes wss and an http base becomes ws, and then "/ws" is appended.
        val wsAddr = data.imWsURL?.trim()?.takeIf { it.isNotEmpty() }
            ?: apiAddr.replaceFirst("http", "ws") + "/ws"
        // Both flags are cleared before re-init, so readiness checks fail during a relogin until
        // the new login and probe succeed.
        conversationApiReady = false
        loginUserID = null
        // A failed re-init sets inited to false even when an earlier init had succeeded.
        inited = client.initSDK(app, apiAddr, wsAddr, listener)
        if (!inited) return Result.failure(IllegalStateException("OpenIM initSDK failed: apiAddr=$apiAddr"))
        // Dispatchers are attached after init and before login starts, and they share the
        // long-lived listener lists rather than copies of them.
        messageManager.setAdvancedMsgListener(OpenIMMessageListenerDispatcher(advanceMsgListeners))
        client.setCustomBusinessListener(OpenIMCustomBusinessListener())
        client.userInfoManager.setOnUserListener(OpenIMUserStatusDispatcher(userStatusListeners))
        conversationManager.setOnConversationListener(
            object : OnConversationListener {
                // SDK conversation events are forwarded to ImEventRepository without any mapping.
                override fun onConversationChanged() = ImEventRepository.onSdkConversationListChanged()

                override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Int) =
                    ImEventRepository.onSdkTotalUnreadCountChanged(totalUnreadCount)
            },
        )
        // The login callback resumes the coroutine exactly once, with success or with a failure
        // carrying the SDK code.
        val login: Result<Unit> = suspendCancellableCoroutine { cont ->
            client.login(
                object : OnBase<String> {
                    override fun onSuccess(data: String?) {
                        // The uid is read back from the client rather than taken from
                        // data.openimUserID.
                        loginUserID = client.loginUserID
                        Log.i("OpenIMHolder", "login success uid=$loginUserID")
                        cont.resume(Result.success(Unit))
                    }

                    override fun onError(code: Int, error: String?) {
                        Log.e("OpenIMHolder", "login failed code=$code error=$error")
                        cont.resume(Result.failure(RuntimeException("OpenIM 登录失败: $code ${error.orEmpty()}")))
                    }
                },
                data.openimUserID,
                data.imToken,
            )
        }
        // The readiness waits (message tab, sends) only pass once the conversation API was probed.
        return login.mapCatching { awaitConversationApiReady().getOrThrow() }
    }

    /** bootstrap 之后登录 OpenIM；登录失败时抛出，交给调用方记为连接错误。 */
    suspend fun connect(app: Application, data: BootstrapData) {
        // loginOpenIm returns nothing to check, so success is judged afterwards by whether
        // loginUserID was set.
        loginOpenIm(app, data, IMConnectionManager.connectGeneration)
        if (loginUserID.isNullOrBlank()) {
            // Uses the error recorded by IMConnectionManager and falls back to a generic message.
            throw IllegalStateException(IMConnectionManager.errorMessage.value ?: "登录失败")
        }
    }

    // Logout is asynchronous; the flags below are cleared at once without waiting for the
    // callback, and inited is left as it is.
    fun logoutAndClear() {
        if (inited) {
            client.logout(
                object : OnBase<String> {
                    override fun onSuccess(data: String?) {}

                    override fun onError(code: Int, error: String?) {
                        Log.w("OpenIMHolder", "logout failed code=$code error=$error")
                    }
                },
            )
        }
        loginUserID = null
        conversationApiReady = false
    }

    // Every onError handler in this object passes its code through here before resuming, and
    // IMConnectionManager decides whether the token was revoked.
    fun onSdkErrorMaybeImTokenRevoked(code: Int, error: String?) {
        IMConnectionManager.notifyOpenImTokenRevokedIfNeeded(code, error)
    }

    // For example, code 10009 with any text, or any code with "User NOT LOGGED IN", returns true.
    fun isLoginIncompleteError(code: Int, error: String?): Boolean =
        code == SDK_LOGIN_INCOMPLETE_CODE || error.orEmpty().contains("not logged in", ignoreCase = true)

    // Matches on the lowercased message text, so "Table CHAT_LOGS already exists" returns true.
    fun isBenignDuplicateLocalChatLogsTableError(code: Int, error: String?): Boolean {
        val text = error.orEmpty().lowercase()
        return text.contains("chat_logs") && text.contains("already exists")
    }

    // ---- conversations ----

    suspend fun getAllConversationList(): Result<List<ConversationSummary>> = fetchAllConversationList()

    suspend fun getAdvancedHistoryMessageList(
        conversationID: String,
        count: Int = 20,
        startMessage: Message? = null,
    ): Result<ConversationMessagesPage> = fetchAdvancedHistoryMessageList(conversationID, count, startMessage)

    // Asks for a list containing just this id; ConversationDetailByIdCallback turns the answer
    // into one ConversationDetail or a failure.
    suspend fun getConversationDetailById(conversationId: String): Result<ConversationDetail> {
        awaitConversationApiReady().exceptionOrNull()?.let { return Result.failure(it) }
        return suspendCancellableCoroutine { cont ->
            conversationManager.getMultipleConversation(
                ConversationDetailByIdCallback(conversationId, cont),
                listOf(conversationId),
            )
        }
    }

    // Keeps only the id and show name of the SDK conversation.
    suspend fun getOneSingleConversation(peerUserId: String): Result<SingleConversationResult> =
        getOneConversation(peerUserId, SESSION_TYPE_SINGLE).map { SingleConversationResult(it.conversationID, it.showName) }

    suspend fun getOneGroupConversation(groupId: String): Result<GroupConversationResult> =
        getOneConversation(groupId, SESSION_TYPE_GROUP).map { GroupConversationResult(it.conversationID, it.showName) }

    // The id is trimmed and rejected when blank before any readiness wait, so a blank id fails
    // quickly.
    private suspend fun getOneConversation(sourceId: String, sessionType: Int): Result<ConversationInfo> {
        val id = sourceId.trim()
        if (id.isEmpty()) return Result.failure(IllegalArgumentException("sourceID is blank"))
        awaitConversationApiReady().exceptionOrNull()?.let { return Result.failure(it) }
        return suspendCancellableCoroutine { cont ->
            conversationManager.getOneConversation(
                object : OnBase<ConversationInfo> {
                    override fun onSuccess(data: ConversationInfo?) {
                        cont.resume(
                            if (data?.conversationID.isNullOrBlank()) {
                                Result.failure(IllegalStateException("会话解析失败"))
                            } else {
                                Result.success(data!!)
                            },
                        )
                    }

                    override fun onError(code: Int, error: String?) {
                        // The token-revocation check runs before the caller is resumed.
                        onSdkErrorMaybeImTokenRevoked(code, error)
                        cont.resume(Result.failure(RuntimeException("获取会话失败: $code ${error.orEmpty()}")))
                    }
                },
                id,
                sessionType,
            )
        }
    }

    suspend fun setConversationPinned(conversationId: String, isPinned: Boolean): Result<Unit> {
        val id = conversationId.trim()
        awaitConversationApiReady().exceptionOrNull()?.let { return Result.failure(it) }
        // runCatching turns an exception from the callback bridge into a failed Result.
        return runCatching {
            suspendCancellableCoroutine<Unit> { cont ->
                conversationManager.pinConversation(SetConversationPinnedCallback(id, isPinned, cont, this), id, isPinned)
            }
            // The local list-change event is emitted only after the SDK confirms the change,
            // because a failure exits before this line.
            ImEventRepository.onSdkConversationListChanged()
        }
    }

    /** 免打扰：recvMsgOpt 2 接收但不提醒，0 正常提醒。 */
    suspend fun setConversationMute(conversationId: String, isMuted: Boolean): Result<Unit> {
        val id = conversationId.trim()
        awaitConversationApiReady().exceptionOrNull()?.let { return Result.failure(it) }
        // The result is built the same way as for pinning: the SDK mute call, then a local
        // list-change event.
        return runCatching {
            suspendCancellableCoroutine<Unit> { cont ->
                conversationManager.setConversationRecvMessageOpt(
                    SetConversationMuteCallback(id, isMuted, cont, this),
                    id,
                    if (isMuted) 2 else 0,
                )
            }
            ImEventRepository.onSdkConversationListChanged()
        }
    }

    // Alias that delegates to setConversationMute.
    suspend fun setConversationMuted(conversationId: String, isMuted: Boolean): Result<Unit> =
        setConversationMute(conversationId, isMuted)

    // Hides the conversation through the SDK; deleteConversationFromLocalAndServer also deletes
    // its messages. Both share OpenIMDeleteConversationCallback.
    suspend fun hideConversationLocally(conversationId: String): Result<Unit> {
        awaitConversationApiReady().exceptionOrNull()?.let { return Result.failure(it) }
        return suspendCancellableCoroutine { cont ->
            conversationManager.hideConversation(OpenIMDeleteConversationCallback(cont), conversationId.trim())
        }
    }

    suspend fun deleteConversationFromLocalAndServer(conversationId: String): Result<Unit> {
        awaitConversationApiReady().exceptionOrNull()?.let { return Result.failure(it) }
        return suspendCancellableCoroutine { cont ->
            conversationManager.deleteConversationAndDeleteAllMsg(OpenIMDeleteConversationCallback(cont), conversationId.trim())
        }
    }

    // Not suspending and no readiness wait: only loginUserID is checked; with a null callback the
    // result is dropped.
    fun markConversationMessageAsRead(conversationId: String, callback: ((Result<Unit>) -> Unit)? = null) {
        val id = conversationId.trim()
        // A blank id also gets the "not logged in" message.
        if (id.isEmpty() || loginUserID.isNullOrBlank()) {
            callback?.invoke(Result.failure(IllegalStateException("未登录 IM，请先完成登录")))
            return
        }
        messageManager.markConversationMessageAsRead(MarkConversationMessageAsReadListener(callback), id)
    }

    // ---- users, friends, groups ----

    suspend fun getUsersPublicProfiles(userIds: List<String>): Result<List<OpenIMPublicUserProfile>> {
        // Ids are normalized first, so [" a", "a", ""] becomes ["a"]; with no ids left it succeeds
        // with an empty list and skips the readiness wait.
        val ids = userIds.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        if (ids.isEmpty()) return Result.success(emptyList())
        awaitConversationApiReady().exceptionOrNull()?.let { return Result.failure(it) }
        return suspendCancellableCoroutine { cont ->
            client.userInfoManager.getUsersInfo(
                object : OnBase<List<UserInfo>> {
                    override fun onSuccess(data: List<UserInfo>?) {
                        cont.resume(
                            Result.success(
                                data.orEmpty().map { OpenIMPublicUserProfile(it.userID.orEmpty(), it.nickname, it.faceURL) },
                            ),
                        )
                    }

                    override fun onError(code: Int, error: String?) {
                        onSdkErrorMaybeImTokenRevoked(code, error)
                        cont.resume(Result.failure(RuntimeException("获取用户信息失败: $code ${error.orEmpty()}")))
                    }
                },
                ids,
            )
        }
    }

    // Delegates to suspendCheckFriendship, which returns a map rather than a Result.
    suspend fun checkOpenImFriendship(userIds: Collection<String>): Map<String, Boolean> = suspendCheckFriendship(userIds)

    suspend fun getOpenImGroupExByGroupIds(groupIds: Collection<String>): Map<String, String?> {
        val ids = groupIds.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        // Returns an empty map when no ids remain or the SDK is not initialized, without waiting
        // for login readiness.
        if (ids.isEmpty() || !inited) return emptyMap()
        return suspendCancellableCoroutine { cont -> client.groupManager.getGroupsInfo(OpenIMGroupExCallback(cont), ids) }
    }

    suspend fun getOpenImGroupIntroductionByGroupIds(groupIds: Collection<String>): Map<String, String> {
        val ids = groupIds.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        // Same guards as getOpenImGroupExByGroupIds; only the callback that extracts the
        // introduction differs.
        if (ids.isEmpty() || !inited) return emptyMap()
        return suspendCancellableCoroutine { cont ->
            client.groupManager.getGroupsInfo(OpenIMGroupIntroductionCallback(cont), ids)
        }
    }

    // ---- user status ----

    suspend fun subscribeUserStatus(userIds: Collection<String>): Result<List<OpenIMUserStatusData>> =
        com.belleria.core.im.openim.subscribeUserStatus(userIds)

    // Delegates to the package-level function of the same name.
    suspend fun unsubscribeUserStatus(userIds: Collection<String>): Result<Unit> =
        com.belleria.core.im.openim.unsubscribeUserStatus(userIds)

    suspend fun getUserStatus(userIds: Collection<String>): Result<List<OpenIMUserStatusData>> {
        // Same id normalization as getUsersPublicProfiles; an empty id list returns an empty
        // success without an SDK call.
        val ids = userIds.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        if (ids.isEmpty()) return Result.success(emptyList())
        awaitConversationApiReady().exceptionOrNull()?.let { return Result.failure(it) }
        return suspendCancellableCoroutine { cont ->
            client.userInfoManager.getUserStatus(
                object : OnBase<List<UsersOnlineStatus>> {
                    override fun onSuccess(data: List<UsersOnlineStatus>?) {
                        cont.resume(Result.success(data.orEmpty().map { it.toWrapper() }))
                    }

                    override fun onError(code: Int, error: String?) {
                        onSdkErrorMaybeImTokenRevoked(code, error)
                        cont.resume(Result.failure(IllegalStateException("get user status failed: $code $error")))
                    }
                },
                ids,
            )
        }
    }

    /** 在线状态推送的分发器在登录时注册；此处只确认 SDK 已初始化。 */
    fun ensureUserStatusListenerAttached() {
        // Installs a fresh dispatcher over the same userStatusListeners list, replacing whatever
        // user listener the SDK held, but only when inited is true.
        if (inited) client.userInfoManager.setOnUserListener(OpenIMUserStatusDispatcher(userStatusListeners))
    }

    fun addOnUserStatusListener(listener: OpenIMUserStatusListener) {
        synchronized(userStatusListeners) {
            // The membership check keeps a listener from being added twice.
            if (listener !in userStatusListeners) userStatusListeners.add(listener)
        }
    }

    fun removeOnUserStatusListener(listener: OpenIMUserStatusListener) {
        synchronized(userStatusListeners) { userStatusListeners.remove(listener) }
    }

    // ---- unified search ----

    suspend fun searchFriendsForUnifiedSearch(keyword: String): Result<List<FriendInfo>> {
        // Only the keyword is trimmed; an empty keyword is still passed to the SDK.
        awaitConversationApiReady().exceptionOrNull()?.let { return Result.failure(it) }
        return suspendCancellableCoroutine { cont ->
            friendshipManager.searchFriends(SearchFriendsForUnifiedSearchListener(cont), keyword.trim())
        }
    }

    suspend fun searchGroupsForUnifiedSearch(keyword: String): Result<List<GroupInfo>> {
        awaitConversationApiReady().exceptionOrNull()?.let { return Result.failure(it) }
        return suspendCancellableCoroutine { cont ->
            client.groupManager.searchGroups(SearchGroupsForUnifiedSearchListener(cont), keyword.trim())
        }
    }

    suspend fun searchLocalMessagesForUnifiedSearch(keyword: String): Result<List<SearchResultItem>> {
        awaitConversationApiReady().exceptionOrNull()?.let { return Result.failure(it) }
        return suspendCancellableCoroutine { cont ->
            messageManager.searchLocalMessages(SearchLocalMessagesForUnifiedSearchListener(cont), keyword.trim(), 50)
        }
    }

    // ---- sending ----

    private fun send(message: Message, recvId: String?, groupId: String?, callback: io.openim.android.sdk.listener.OnMsgSendCallback) {
        // With no login, the error goes to the same callback using the login-incomplete code, so
        // callers handle a single error path.
        if (loginUserID.isNullOrBlank()) {
            callback.onError(SDK_LOGIN_INCOMPLETE_CODE, "未登录 IM，请先完成登录")
            return
        }
        messageManager.sendMessage(callback, message, recvId, groupId)
    }

    // Each send variant wraps the caller's lambda in its own callback class before going through
    // send.
    fun sendTextMessage(recvID: String, text: String, callback: (Result<Message>) -> Unit) =
        send(messageManager.createTextMessage(text), recvID, null, SendTextMessageCallback(callback))

    fun sendTextMessage(userId: String, text: String, extendedData: String?, callback: (Result<Message>) -> Unit) {
        val message = messageManager.createTextMessage(text)
        // ex is set only when the value is non-blank, so a blank string leaves the message's ex
        // unchanged.
        if (!extendedData.isNullOrBlank()) message.ex = extendedData
        send(message, userId, null, SendTextMessageWithExCallback(callback))
    }

    fun sendImageMessage(userId: String, imagePath: String, callback: (Result<Message>) -> Unit) =
        send(messageManager.createImageMessageFromFullPath(imagePath), userId, null, SendImageMessageCallback(callback))

    // The duration is widened to Long to match the SDK factory; videoType and the snapshot path
    // are passed through unchanged.
    fun sendVideoMessage(
        userId: String,
        videoPath: String,
        videoType: String,
        durationSeconds: Int,
        snapshotPath: String,
        callback: (Result<Message>) -> Unit,
    ) = send(
        messageManager.createVideoMessageFromFullPath(videoPath, videoType, durationSeconds.toLong(), snapshotPath),
        userId,
        null,
        SendVideoMessageCallback(callback),
    )

    fun sendVoiceMessage(userId: String, audioPath: String, durationSeconds: Int, callback: (Result<Message>) -> Unit) =
        send(
            messageManager.createSoundMessageFromFullPath(audioPath, durationSeconds.toLong()),
            userId,
            null,
            SendVoiceMessageCallback(callback),
        )

    fun sendCardMessage(
        recvID: String,
        userID: String,
        nickname: String,
        faceURL: String,
        ex: String,
        callback: (Result<Message>) -> Unit,
    ) = send(createCard(userID, nickname, faceURL, ex), recvID, null, SendCardMessageCallback(callback))

    fun sendGroupTextMessage(groupId: String, text: String, callback: (Result<Message>) -> Unit) =
        send(messageManager.createTextMessage(text), null, groupId, SendGroupTextMessageCallback(callback))

    /** mentions 为 (userID, 群昵称)；atAll 时 @ 列表带 AtAllTag。 */
    fun sendGroupTextMessageWithMentions(
        groupId: String,
        text: String,
        atAll: Boolean,
        mentions: List<Pair<String, String>>,
        callback: (Result<Message>) -> Unit,
    ) {
        // With no mentions and no @all, this falls back to a plain group text message.
        if (!atAll && mentions.isEmpty()) {
            sendGroupTextMessage(groupId, text, callback)
            return
        }
        val users = mentions.map { (id, name) -> AtUserInfo().apply { atUserID = id; groupNickname = name } }
        // For example, atAll = true with mentions [("u1", "A")] gives ids ["AtAllTag", "u1"],
        // while the AtUserInfo list holds only u1.
        val ids = (if (atAll) listOf(AT_ALL_TAG) else emptyList()) + users.map { it.atUserID }
        send(
            messageManager.createTextAtMessage(text, ids, users),
            null,
            groupId,
            SendGroupTextMessageWithMentionsCallback(callback),
        )
    }

    fun sendGroupImageMessage(groupID: String, imagePath: String, callback: (Result<Message>) -> Unit) =
        send(messageManager.createImageMessageFromFullPath(imagePath), null, groupID, SendGroupImageMessageCallback(callback))

    fun sendGroupVideoMessage(
        groupID: String,
        videoPath: String,
        videoType: String,
        durationSeconds: Int,
        snapshotPath: String,
        callback: (Result<Message>) -> Unit,
    ) = send(
        messageManager.createVideoMessageFromFullPath(videoPath, videoType, durationSeconds.toLong(), snapshotPath),
        null,
        groupID,
        SendGroupVideoMessageCallback(callback),
    )

    fun sendGroupVoiceMessage(groupID: String, audioPath: String, durationSeconds: Int, callback: (Result<Message>) -> Unit) =
        send(
            messageManager.createSoundMessageFromFullPath(audioPath, durationSeconds.toLong()),
            null,
            groupID,
            SendGroupVoiceMessageCallback(callback),
        )

    fun sendGroupCardMessage(
        groupId: String,
        userID: String,
        nickname: String,
        faceURL: String,
        ex: String,
        callback: (Result<Message>) -> Unit,
    ) = send(createCard(userID, nickname, faceURL, ex), null, groupId, SendGroupCardMessageCallback(callback))

    private fun createCard(userID: String, nickname: String, faceURL: String, ex: String): Message {
        val card = CardElem().apply {
            this.userID = userID
            this.nickname = nickname
            this.faceURL = faceURL
            this.ex = ex
        }
        // ex is written both on the card element and on the outer message.
        return messageManager.createCardMessage(card).also { it.ex = ex }
    }

    // ---- model conversion ----

    private fun conversationTypeOf(info: ConversationInfo): String =
        if (info.conversationType == SESSION_TYPE_SINGLE) CONVERSATION_TYPE_SINGLE else CONVERSATION_TYPE_GROUP

    fun toConversationSummary(info: ConversationInfo): ConversationSummary {
        // The latest-message payload supplies the preview, the type and a seq that feeds maxSeq
        // below.
        val latest = parseOpenIMLatestMessage(info.latestMsg)
        val type = conversationTypeOf(info)
        // Blank ids become null so the display-name chain below falls through past them.
        val peer = info.userID?.trim()?.takeIf { it.isNotEmpty() }
        val group = info.groupID?.trim()?.takeIf { it.isNotEmpty() }
        // displayName tries the trimmed showName, then peer, then group, then conversationID; for
        // example, a blank showName with userID "u1" gives "u1". Any non-zero recvMsgOpt counts as
        // muted, and maxSeq takes the larger of the SDK value and the latest message seq.
        return ConversationSummary(
            conversationId = info.conversationID.orEmpty(),
            conversationType = type,
            displayName = info.showName?.trim()?.takeIf { it.isNotEmpty() } ?: peer ?: group ?: info.conversationID.orEmpty(),
            title = info.showName,
            avatar = info.faceURL?.takeIf { it.isNotBlank() },
            lastMessagePreview = latest.preview,
            lastMessageAt = info.latestMsgSendTime,
            unreadCount = info.unreadCount.toLong(),
            muteOverride = info.recvMsgOpt != 0,
            isTopOverride = info.isPinned,
            peerUserId = if (type == CONVERSATION_TYPE_SINGLE) peer else null,
            groupId = if (type == CONVERSATION_TYPE_GROUP) group else null,
            maxSeq = maxOf(info.maxSeq, latest.seq),
            lastMessageType = latest.lastMessageType,
        )
    }

    fun toConversationDetail(info: ConversationInfo): ConversationDetail {
        val type = conversationTypeOf(info)
        // The title falls back to the raw userID, then groupID, then ""; each id is kept only when
        // it matches the conversation kind and is non-blank.
        return ConversationDetail(
            conversationId = info.conversationID.orEmpty(),
            conversationType = type,
            title = info.showName?.trim()?.takeIf { it.isNotEmpty() } ?: info.userID ?: info.groupID ?: "",
            avatar = info.faceURL?.takeIf { it.isNotBlank() },
            userId = info.userID?.takeIf { type == CONVERSATION_TYPE_SINGLE && it.isNotBlank() },
            groupId = info.groupID?.takeIf { type == CONVERSATION_TYPE_GROUP && it.isNotBlank() },
            maxSeq = info.maxSeq,
            lastReadSeqOverride = info.hasReadSeq,
            muteOverride = info.recvMsgOpt != 0,
            isTopOverride = info.isPinned,
        )
    }

    fun toConversationMessageItem(msg: Message): ConversationMessageItem {
        val picture = msg.pictureElem
        val sound = msg.soundElem
        val video = msg.videoElem
        val file = msg.fileElem
        // Takes the first non-null element in this fixed order (text, @text, advanced text, video,
        // picture, sound, file, card) and serializes it to JSON.
        val elementJson = listOfNotNull(msg.textElem, msg.atTextElem, msg.advancedTextElem, video, picture, sound, file, msg.cardElem)
            .firstOrNull()?.let { gson.toJson(it) }
        // content uses non-blank msg.content, then the notification detail, then the element JSON,
        // then "". The URL and path checks run picture, sound, video, file, but the size check
        // runs file, video, sound, and recvId falls back to the groupID.
        return ConversationMessageItem(
            seq = msg.seq,
            sendId = msg.sendID.orEmpty(),
            recvId = msg.recvID?.takeIf { it.isNotBlank() } ?: msg.groupID.orEmpty(),
            clientMsgId = msg.clientMsgID,
            senderAvatarUrl = msg.senderFaceUrl,
            sendTime = msg.sendTime,
            contentType = msg.contentType,
            content = msg.content?.takeIf { it.isNotBlank() } ?: msg.notificationElem?.detail ?: elementJson.orEmpty(),
            ex = msg.ex,
            attachmentUrl = picture?.sourcePicture?.url ?: sound?.sourceUrl ?: video?.videoUrl ?: file?.sourceUrl,
            attachmentPath = picture?.sourcePath ?: sound?.soundPath ?: video?.videoPath ?: file?.filePath,
            attachmentName = file?.fileName,
            attachmentSize = file?.fileSize ?: video?.videoSize ?: sound?.dataSize,
            attachmentDuration = sound?.duration ?: video?.duration,
            attachmentWidth = picture?.sourcePicture?.width,
            attachmentHeight = picture?.sourcePicture?.height,
            msgFrom = msg.msgFrom,
        )
    }
}
