package com.belleria.feature.msg

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import androidx.lifecycle.ViewModelProvider
import com.belleria.app.AppGraph
import com.belleria.app.repo.FileUploadCircleAssetUploader
import com.belleria.app.ui.AppRoutes
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.openim.OpenIMHolder
import com.belleria.core.im.runtime.ConnectionStatus
import com.belleria.core.im.runtime.IMConnectionManager
import com.belleria.core.im.runtime.InAppNoticeCenter
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.core.network.generated.im.model.PatchPreferencesRequest
import com.belleria.feature.msg.share.PendingImShareCard
import com.belleria.feature.msg.ui.ChatAttachmentProductItem
import com.belleria.feature.msg.ui.UnifiedSearchType
import com.belleria.feature.msg.ui.model.RelationshipListKind
import com.belleria.start.acceptConsent
import com.belleria.start.openSignedIn
import com.belleria.start.StandInRule
import com.belleria.start.Ui
import com.belleria.start.settleIm
import com.belleria.start.signInWithIm
import com.belleria.stubserver.Account
import com.belleria.stubserver.StandIn
import com.belleria.stubserver.imExpireToken
import com.belleria.stubserver.imServiceMessage
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver

/**
 * IM jobs (conversations, one-to-one chat with photos and cards, groups, follows, notices and their settings,
 * a circle created (from the start: it opens as a circle chat) and joined by its QR code, the circle chat (from the start: its chat, posts, activities and summary), search, share to a conversation, the IM connection) through the app's view models against the servers' stand-in. Other members act from their own phones:
 * plain HTTP calls to the stand-in with their own tokens.
 */
@RunWith(RobolectricTestRunner::class)
class ImJobsTest {
    @get:Rule val standIn = StandInRule()
    private val screens get() = standIn.screens

    /** Another member, on another phone. */
    private inner class Peer(phone: String, name: String) {
        val account: Account = standIn.store.createAccount(phone).also { it.nickName = name }
        val id get() = account.memberId
        /**
         * Property initializers run top to bottom: the session must exist before imToken's
         * initializer uses its access token, so these lines cannot be reordered.
         */
        private val session = standIn.store.signIn(account)
        /**
         * Constructing a Peer therefore makes a live bootstrap call; if the response has no
         * imToken field, construction throws and the test fails here.
         */
        private val imToken = call("/im/v0/access/bootstrap", "{}", "Authorization" to "Bearer ${session.accessToken}").get("imToken").asString

        /**
         * POSTs the JSON-encoded body to the IM backend under the peer's bearer token and returns
         * the parsed response object.
         */
        fun backend(path: String, body: Any) = call("/im/v0/$path", gson.toJson(body), "Authorization" to "Bearer ${session.accessToken}")
        /**
         * The GET counterpart of backend, on the same IM backend port; the body is read with !!,
         * so an empty response throws rather than returning an empty object.
         */
        fun backendGet(path: String): JsonObject = http.newCall(Request.Builder().url("http://127.0.0.1:18082/im/v0/$path")
            .header("Authorization", "Bearer ${session.accessToken}").build()).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        /**
         * Same as backend but on the SenseNet port, 18083, which call takes as its last argument.
         */
        fun senseNet(path: String, body: Any) = call("/sense-net/v0/$path", gson.toJson(body), "Authorization" to "Bearer ${session.accessToken}", 18083)
        /**
         * Uses the IM token rather than the access token, and asserts errCode 0 with the whole
         * response as the message, so any refusal fails the test at the call that caused it.
         */
        fun openIm(path: String, body: Any): JsonObject =
            call("/openim/$path", gson.toJson(body), "token" to imToken).also { assertEquals(it.toString(), 0, it.get("errCode").asInt) }
        /**
         * Sends a text message (contentType 101); for a one-to-one send group is left empty, and
         * for a group send the caller passes an empty recipient. System.nanoTime gives each
         * message its own clientMsgID.
         */
        fun send(to: String, text: String, group: String = "") = openIm("msg/send", mapOf("recvID" to to, "groupID" to group, "message" to mapOf(
            "clientMsgID" to "c" + System.nanoTime(), "contentType" to 101, "content" to text, "textElem" to mapOf("content" to text))))
        /** Shares a card as the app's card send does (the envelope in the card's ex). */
        fun share(card: IMCardMessageDraft, to: String = "", group: String = "") = openIm("msg/send", mapOf("recvID" to to, "groupID" to group,
            "message" to mapOf("clientMsgID" to "c" + System.nanoTime(), "contentType" to 108, "ex" to card.envelopeJSONString,
                "cardElem" to mapOf("userID" to card.ownerUserID, "nickname" to card.ownerNickname, "ex" to card.envelopeJSONString))))
        /**
         * Lists all of the peer's conversations and picks the one with this id; single throws when
         * there is none, so callers use it only after the conversation must exist.
         */
        fun conversation(id: String): JsonObject = openIm("conversation/list", emptyMap<String, Any>()).getAsJsonArray("data")
            .map { it.asJsonObject }.single { it.get("conversationID").asString == id }
    }

    /**
     * The default phone is also the one Peer("13800138000", "Me") and accountByPhone use below,
     * where a test needs the device user's account from the server side.
     */
    private fun signIn(phone: String = "13800138000") = standIn.signInWithIm(phone)

    /**
     * Connected status alone is not enough: the conversation API must also report ready before IM
     * calls through the app can succeed.
     */
    private fun connected() = IMConnectionManager.status.value is ConnectionStatus.Connected && OpenIMHolder.isConversationApiReady()

    @Test
    fun conversationListAndPrivateChatRunBetweenTwoMembers() {
        // Ann exists and messages me before the app's list is loaded, so the first refresh must
        // already find the conversation.
        val ann = Peer("13900000001", "Ann")
        val me = signIn()
        ann.send(me.memberId, "hello from ann")

        val list = ViewModelProvider(screens, MessageTabViewModel.Factory())[MessageTabViewModel::class.java]
        list.refresh()
        // Polls until Ann's row appears; settle does not fail on timeout, so the single on the
        // next line reports a missing row instead.
        settle { list.uiState.value.conversations.any { it.peerOpenImUserId == ann.id } }
        val row = list.uiState.value.conversations.single { it.peerOpenImUserId == ann.id }
        // One message so far: the row shows Ann's nickname, her text as subtitle and an unread
        // count of 1.
        assertEquals(listOf("Ann", "hello from ann", 1L), listOf(row.title, row.subtitle, row.unreadCount))
        ann.send(me.memberId, "are you there?")
        // single here also proves the second message updated the same conversation rather than
        // adding a row.
        settle { list.uiState.value.conversations.single().subtitle == "are you there?" }
        assertEquals(2L, list.uiState.value.conversations.single().unreadCount)

        val chat = ViewModelProvider(screens, ChatRoomViewModel.Factory("Ann", ann.id))[ChatRoomViewModel::class.java]
        chat.load()
        // Waits for both the two messages and the end of loading, so the assertion below does not
        // see a half-loaded list.
        settle { chat.uiState.value.messages.size == 2 && !chat.uiState.value.isLoading }
        assertEquals(listOf("hello from ann" to false, "are you there?" to false), chat.uiState.value.messages.map { it.text to it.isMine })
        chat.sendTextMessage("  hi there ")
        settle { chat.uiState.value.messages.any { it.text == "hi there" && !it.isSending } }
        assertTrue(chat.uiState.value.messages.single { it.text == "hi there" }.isMine)

        // Ann's side: my reply is the newest of the conversation, unread once, with seq 3; my side was read on opening.
        val conversationId = listOf(me.memberId, ann.id).sorted().joinToString("_", prefix = "si_")
        val hers = ann.conversation(conversationId)
        val latest = JsonParser.parseString(hers.get("latestMsg").asString).asJsonObject
        // Ann's two messages took seq 1 and 2, so my reply is seq 3, and it is the one message
        // unread on her side.
        assertEquals(listOf("hi there", "3", "1"), listOf(latest.getAsJsonObject("textElem").get("content").asString,
            latest.get("seq").asString, hers.get("unreadCount").asString))
        // Opening the chat marks my side read, which the list view model picks up as an unread
        // count of 0.
        settle { list.uiState.value.conversations.single().unreadCount == 0L }
        assertEquals(0L, list.uiState.value.conversations.single().unreadCount)

        ann.send(me.memberId, "nice to hear from you")
        settle { chat.uiState.value.messages.any { it.text == "nice to hear from you" } }
        assertFalse(chat.uiState.value.messages.single { it.text == "nice to hear from you" }.isMine)
    }

    @Test
    fun messagesTiedOnTheirTimeSortBySeqWithThoseWithoutOneLast() {
        // None of the rows sets sentAt, so all three tie on it and only the seq tie-break orders
        // them.
        val rows = listOf(1L, null, 0L).map { ChatRoomMessageUiModel(id = "$it", text = "", isMine = false, seq = it) }
        // Seq ascending with a missing seq last: seq 1, null, 0 sort to 0, 1, null.
        assertEquals(listOf("0", "1", "null"), rows.sortedWith(SeqAscendingComparator(compareBy { it.sentAt })).map { it.id })
    }

    @Test
    fun anExpiredImTokenIsRefusedAndTheAppBootstrapsAndLogsInAgain() {
        val me = signIn()
        val tokens = standIn.store.table<String>("im.tokens")
        val old = tokens.keys.toSet()
        imExpireToken(me.memberId)
        val sockets = standIn.store.table<List<Any>>("im.sockets")
        // The reconnect is done only when a token absent from the old set exists, the app is
        // connected and a socket for me is registered again; up to 30 seconds are allowed for the
        // refusal, bootstrap and login.
        settle(30_000) { tokens.isNotEmpty() && tokens.keys.none { it in old } && connected() && sockets[me.memberId]?.isNotEmpty() == true }
        assertTrue(connected())
        assertTrue(tokens.isNotEmpty() && tokens.keys.none { it in old })
        // The new session works: the conversation list loads through it (pulled again while the new login settles).
        val list = ViewModelProvider(screens, MessageTabViewModel.Factory())[MessageTabViewModel::class.java]
        // Ann's message, sent after the new login, gives the list something to load.
        Peer("13900000001", "Ann").send(me.memberId, "after the new login")
        // The first refresh may run before the new login settles, so the list is pulled again up
        // to five times, each wait at most 3 seconds, and only while it is still empty.
        repeat(5) {
            if (list.uiState.value.conversations.isEmpty()) {
                list.refresh()
                settle(3_000) { list.uiState.value.conversations.isNotEmpty() }
            }
        }
        assertEquals("after the new login", list.uiState.value.conversations.single().subtitle)
    }

    @Test
    fun aSocketTheServerDropsReopensWithinSecondsAndTheMessageSentMeanwhileShows() {
        val ann = Peer("13900000001", "Ann")
        val me = signIn()
        val chat = ViewModelProvider(screens, ChatRoomViewModel.Factory("Ann", ann.id))[ChatRoomViewModel::class.java]
        chat.load()
        settle { !chat.uiState.value.isLoading }
        val sockets = standIn.store.table<List<WebSocket>>("im.sockets")
        val dropped = sockets.getValue(me.memberId).toList()
        // Close code 1001 is WebSocket's "going away", as a restarting server would send.
        dropped.forEach { it.close(1001, "server restart") }
        ann.send(me.memberId, "sent while you were away")
        // The message is sent while no socket is open, so it can show only if the app both
        // reconnects within 12 seconds and pulls what arrived meanwhile.
        settle(12_000) { sockets[me.memberId].orEmpty().any { it !in dropped } && chat.uiState.value.messages.isNotEmpty() }
        assertTrue(connected() && sockets[me.memberId].orEmpty().any { it !in dropped })
        assertEquals(listOf("sent while you were away"), chat.uiState.value.messages.map { it.text })
    }

    @Test
    fun aGroupIsCreatedFilledWithAFriendRenamedAndAMemberWhoLeftCannotSend() {
        val ann = Peer("13900000001", "Ann")
        val me = signIn()
        ann.backend("contacts/follow", mapOf("targetMemberID" to me.memberId))
        val profile = ViewModelProvider(screens, MemberProfileViewModel.Factory(ann.id.toLong()))[MemberProfileViewModel::class.java]
        profile.load()
        settle { !profile.uiState.value.isLoading }
        profile.onPrimaryAction()
        settle { standIn.store.table<Long>("im.follows").containsKey("${me.memberId}>${ann.id}") }

        val create = ViewModelProvider(screens, CreateGroupViewModel.Factory())[CreateGroupViewModel::class.java]
        // Tapped twice before the first request returns.
        create.createGroup(" Hikers ", "weekend walks")
        create.createGroup(" Hikers ", "weekend walks")
        // Waits for either outcome; on an error, the !! on the next line fails the test.
        settle { create.uiState.value.createdTarget != null || create.uiState.value.error != null }
        val groupId = create.uiState.value.createdTarget!!.groupId!!
        // A group's conversation id is "sg_" plus its group id.
        assertEquals("sg_$groupId", create.uiState.value.createdTarget!!.conversationId)

        val members = ViewModelProvider(screens, GroupMembersViewModel.Factory(groupId, "Hikers"))[GroupMembersViewModel::class.java]
        members.load()
        settle { !members.uiState.value.isLoading && members.uiState.value.members.isNotEmpty() }
        // Invitees are selected first and then sent in one invite; the list must then hold two
        // members, me and Ann.
        members.toggleInvitee(ann.id.toLong())
        members.inviteSelected()
        settle { members.uiState.value.members.size == 2 }
        assertEquals(2, members.uiState.value.members.size)

        val settings = ViewModelProvider(screens, GroupSettingsViewModel.Factory(groupId, "sg_$groupId", "Hikers",
            senseNetHomeApiService = AppGraph.senseNetHomeApiService,
            circleAssetUploader = FileUploadCircleAssetUploader(AppGraph.fileUploadRepository)))[GroupSettingsViewModel::class.java]
        settings.load()
        settle { !settings.uiState.value.isLoading && settings.uiState.value.members.size == 2 }
        assertEquals(listOf("Hikers", "weekend walks", "OWNER"), listOf(settings.uiState.value.groupName, settings.uiState.value.groupDescription,
            settings.uiState.value.memberRole))
        // Renames while passing the same description, so only the name changes.
        settings.updateGroupProfile("Trail Runners", "weekend walks")
        settle { !settings.uiState.value.isSaving && settings.uiState.value.groupName == "Trail Runners" }
        // Ann sees the new name and the invitation in her group chat.
        val info = ann.openIm("group/info", mapOf("groupIDs" to listOf(groupId))).getAsJsonArray("data")[0].asJsonObject
        // OpenIM reports memberCount as a string, hence "2" rather than 2.
        assertEquals(listOf("Trail Runners", "2"), listOf(info.get("groupName").asString, info.get("memberCount").asString))
        assertEquals("Trail Runners", ann.conversation("sg_$groupId").get("showName").asString)
        assertEquals(listOf(groupId), standIn.store.table<com.belleria.stubserver.ImGroup>("im.groups").values.filter { it.ownerId == me.memberId }.map { it.id })

        // Ann's own group, which I leave: a message I send to it afterwards is refused.
        val hers = ann.backend("groups", mapOf("groupName" to "Ann's", "memberIDs" to listOf(me.memberId))).get("groupID").asString
        // The key hers makes the provider build a separate view model; without it, the store would
        // return the Hikers settings view model created above.
        val mine = ViewModelProvider(screens, GroupSettingsViewModel.Factory(hers, "sg_$hers", "Ann's",
            senseNetHomeApiService = AppGraph.senseNetHomeApiService,
            circleAssetUploader = FileUploadCircleAssetUploader(AppGraph.fileUploadRepository)))[hers, GroupSettingsViewModel::class.java]
        mine.load()
        settle { !mine.uiState.value.isLoading && mine.uiState.value.members.isNotEmpty() }
        mine.performBottomAction()
        settle { mine.uiState.value.hasExited }
        assertTrue(mine.uiState.value.hasExited)
        // Ann, the owner, is the only member left.
        assertEquals("1", ann.openIm("group/info", mapOf("groupIDs" to listOf(hers))).getAsJsonArray("data")[0].asJsonObject.get("memberCount").asString)
        // No peer id but a group id: the chat room is opened on the group's conversation.
        val chat = ViewModelProvider(screens, ChatRoomViewModel.Factory("Ann's", null, hers))[ChatRoomViewModel::class.java]
        chat.load()
        settle { !chat.uiState.value.isLoading }
        chat.sendTextMessage("still here?")
        // Either outcome ends the wait: the app may reject the send outright or mark the message
        // failed.
        settle { chat.uiState.value.error != null || chat.uiState.value.messages.any { it.text == "still here?" && !it.isSending } }
        // Passes if there is an error or the message ended failed; a message that went through
        // fails the test.
        assertNotNull(chat.uiState.value.toString(),
            chat.uiState.value.error ?: chat.uiState.value.messages.singleOrNull { it.text == "still here?" }?.takeIf { it.isFailed })
        // The server side must not hold the message either, whatever the app showed.
        assertFalse(ann.openIm("msg/history", mapOf("conversationID" to "sg_$hers", "startClientMsgID" to "", "count" to 20))
            .getAsJsonObject("data").toString().contains("still here?"))
    }

    @Test
    fun aGroupsConversationIsLookedUpAgainUntilItIsReady() {
        val ann = Peer("13900000001", "Ann")
        val me = signIn()
        // Ann's group starts without me, so my first lookup of its conversation cannot succeed.
        val hers = ann.backend("groups", mapOf("groupName" to "Ann's", "memberIDs" to emptyList<String>())).get("groupID").asString
        // I join a second after the first lookup, which fails; the second one, 3 s later, finds the conversation.
        thread { Thread.sleep(1_000); ann.backend("groups/$hers/invite", mapOf("inviteeMemberIDs" to listOf(me.memberId))) }
        // Two attempts 3 seconds apart: the first, at about 0 s, fails; the invite lands at about
        // 1 s; the second, at about 3 s, returns "sg_" plus the group id. With one attempt the
        // result would be null.
        assertEquals("sg_$hers", standIn.offMain { ImMessageGateway.resolveConversationIdByGroupId(hers, attempts = 2, delayMs = 3_000) }.getOrNull())
    }

    @Test
    fun aVoiceMessageRecordedInAGroupChatReachesTheGroup() {
        val ann = Peer("13900000001", "Ann")
        val me = signIn()
        val hers = ann.backend("groups", mapOf("groupName" to "Ann's", "memberIDs" to listOf(me.memberId))).get("groupID").asString
        val chat = ViewModelProvider(screens, ChatRoomViewModel.Factory("Ann's", null, hers))[ChatRoomViewModel::class.java]
        chat.load()
        settle { !chat.uiState.value.isLoading }
        // 64 zero bytes in a .wav file, with 3 as the duration; the send path does not need real
        // audio here.
        chat.sendVoiceMessage(File.createTempFile("voice", ".wav").apply { writeBytes(ByteArray(64)) }.path, 3)
        settle { chat.uiState.value.error != null || chat.uiState.value.messages.any { it.messageType == ChatRoomMessageType.AUDIO && !it.isSending } }
        assertEquals(chat.uiState.value.toString(), null, chat.uiState.value.error)
        // contentType 103 in Ann's history shows a voice message reached the group's conversation.
        assertTrue(ann.openIm("msg/history", mapOf("conversationID" to "sg_$hers", "startClientMsgID" to "", "count" to 20))
            .getAsJsonObject("data").toString().contains("\"contentType\":103"))
    }

    @Test
    fun aCircleIsCreatedAndJoinedThroughItsQrCode() {
        val ann = Peer("13900000001", "Ann")
        val ui = standIn.openSignedIn()
        // From 发现 → 圈子 → 创建圈子: an uploaded poster, name, description and a tag SenseNet offers; the new circle opens as a circle chat.
        ui.tap("发现")
        // The app's own screens are driven here, unlike the view-model-only tests above.
        ui.tap("圈子")
        ui.tap("创建圈子", ms = 3000)
        ui.tap("自定义海报")
        val poster = File.createTempFile("poster", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        val picker = generateSequence { shadowOf(ui.activity).nextStartedActivityForResult }.first { it.intent.type == "image/*" }
        // Answers the picker as if the user chose the poster file, so the form holds an uploaded
        // poster.
        shadowOf(ui.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(poster)))
        // Field 0 is the circle's name and field 1 its description.
        ui.type(0, "Trail Cats")
        ui.type(1, "cats who hike")
        // The tag is offered by SenseNet, so the test waits for it before tapping; on timeout the
        // failure message lists the screen's texts.
        check(ui.waitFor("户外")) { ui.texts() }
        ui.tap("户外")
        ui.tap("立即创建", ms = 3000)
        // Each poll lets the UI settle 200 ms, since the route changes only after creation
        // returns.
        settle { ui.settle(200); ui.route() == AppRoutes.MSG_CIRCLE_CHAT_ROOM }
        assertEquals(ui.texts().toString(), AppRoutes.MSG_CIRCLE_CHAT_ROOM, ui.route())
        // The chat room's groupId navigation argument is the new circle's group id.
        val groupId = ui.nav()!!.currentBackStackEntry!!.arguments!!.getString("groupId")!!

        // Fetches the circle's QR code through the app's gateway; the link must carry a join token
        // and an image.
        val qr = runBlocking { ImMessageGateway.getCircleGroupQrcode(groupId) }.getOrThrow()
        assertTrue(qr.rawLink, qr.rawLink.startsWith("belleria://group/join?token=") && qr.imageBase64.isNotEmpty())
        // Ann joins by scanning: the token is the part of the link after "token=".
        ann.backend("circles/0/scan/${qr.rawLink.substringAfter("token=")}", emptyMap<String, Any>())

        val settings = ViewModelProvider(screens, GroupSettingsViewModel.Factory(groupId, "sg_$groupId", "Trail Cats",
            senseNetHomeApiService = AppGraph.senseNetHomeApiService,
            circleAssetUploader = FileUploadCircleAssetUploader(AppGraph.fileUploadRepository)))[GroupSettingsViewModel::class.java]
        settings.load()
        settle { !settings.uiState.value.isLoading && settings.uiState.value.members.size == 2 }
        // Two members now: me as creator and Ann through the QR code; name and description are
        // those typed on the form.
        assertEquals(listOf("Trail Cats", "cats who hike", 2), listOf(settings.uiState.value.groupName, settings.uiState.value.groupDescription,
            settings.uiState.value.members.size))
        assertEquals("Trail Cats", ann.conversation("sg_$groupId").get("showName").asString)
    }

    @Test
    fun aCircleChatShowsItsChatPostsAndActivitiesAndStreamsASummaryOfItsMessages() {
        val ann = Peer("13900000001", "Ann")
        val mine = Peer("13800138000", "Me")
        var ui = acceptConsent()
        signIn()
        // The seeded circle: both join it; Ann writes in its chat, posts to it and holds an activity in it.
        listOf(mine, ann).forEach { it.backend("circles/c9001/join", emptyMap<String, Any>()) }
        // A group send: no recipient, the circle's id as group.
        ann.send("", "周六早上八点出发", group = "c9001")
        val post = ann.senseNet("signal/publish", mapOf("description" to "环湖骑行路线分享", "managedGroupIds" to listOf("c9001"))).get("signalId").asString
        // The activity is tied to the circle through managedCircles, which is why it later shows
        // on the circle's 活动 tab.
        ann.senseNet("activity", mapOf("name" to "周末环湖骑", "geo" to listOf("104.06", "30.67"), "geoName" to "锦城湖",
            "createGroup" to false, "managedCircles" to listOf("c9001")))

        // A fresh Ui after signing in, so the app starts signed in; the three taps dismiss the
        // start prompts.
        ui = Ui()
        listOf("跳过", "暂不", "不再提示").forEach { ui.tap(it) }
        ui.tap("消息")
        ui.tap("我的圈子")
        check(ui.waitFor("成都骑行圈")) { ui.texts() }
        ui.tap("成都骑行圈")
        assertEquals(AppRoutes.MSG_CIRCLE_CHAT_ROOM, ui.route())
        check(ui.waitFor("周六早上八点出发")) { ui.texts() }
        // Ann shares her post into the chat as a card: tapped, it opens the post.
        ann.share(makeSignalCardDraft(SenseNetSignalDto(signalId = post, content = "环湖骑行路线分享"), ann.id, "Ann", null)!!, group = "c9001")
        check(ui.waitFor("环湖骑行路线分享")) { ui.texts() }
        ui.tap("环湖骑行路线分享")
        assertEquals(AppRoutes.SIGNAL_DETAIL, ui.route())
        ui.back()
        ui.tap("动态")
        check(ui.waitFor("环湖骑行路线分享")) { ui.texts() }
        ui.tap("活动")
        check(ui.waitFor("周末环湖骑")) { ui.texts() }

        // The circle's 交子 entry (a floating orb, opened by a touch) asks for the summary, streamed from the group's messages.
        ui.openOrbMenu("AI总结")
        ui.tap("AI总结")
        check(ui.waitFor("Ann：周六早上八点出发")) { ui.texts() }
        // The summary counts the circle's messages; only Ann's one message was sent to it.
        assertTrue(ui.has("共 1 条消息"))

        // The activity's 分享 → a mutual friend sends its card into her chat.
        mine.backend("contacts/follow", mapOf("targetMemberID" to ann.id))
        ann.backend("contacts/follow", mapOf("targetMemberID" to mine.id))
        ui.back()
        ui.tap("成都骑行圈")
        ui.tap("活动")
        ui.tap("周末环湖骑", ms = 3000)
        ui.tap("分享", ms = 3000)
        ui.tap("Ann", ms = 3000)
        assertEquals(AppRoutes.MSG_CHAT_ROOM, ui.route())
        check(ui.waitFor("周末环湖骑")) { ui.texts() }
        // Ann's side of our one-to-one conversation: its latest message must be the activity's
        // card, whose ex holds the envelope with the title.
        val latest = JsonParser.parseString(ann.conversation(listOf(mine.id, ann.id).sorted().joinToString("_", prefix = "si_"))
            .get("latestMsg").asString).asJsonObject
        assertEquals("周末环湖骑", JsonParser.parseString(latest.getAsJsonObject("cardElem").get("ex").asString).asJsonObject.get("title").asString)
    }

    @Test
    fun aGroupIsJoinedByItsLinkAndItsMemberListOpensFromItsSettings() {
        val ann = Peer("13900000001", "Ann")
        // Ann's group starts with her alone, which is why the join screen shows "(1)".
        val hers = ann.backend("groups", mapOf("groupName" to "Hike Club", "memberIDs" to emptyList<String>())).get("groupID").asString
        val link = ann.backendGet("groups/$hers/qrcode").get("rawLink").asString
        acceptConsent()
        val me = signIn()
        // The app is started on the group's link, as a scanned code would open it.
        val ui = Ui(link)
        // The start prompts may or may not show after a link start, so each is tapped only if
        // present.
        listOf("跳过", "暂不", "不再提示").forEach { if (ui.has(it)) ui.tap(it) }
        assertTrue(ui.waitFor("Hike Club (1)"))
        ui.tap("加入群聊", ms = 3000)
        assertEquals(AppRoutes.MSG_CHAT_ROOM, ui.route())
        assertTrue(me.memberId in standIn.store.table<com.belleria.stubserver.ImGroup>("im.groups").getValue(hers).members)
        // Ann shares her member card into the chat: tapped, it opens her profile.
        ann.share(makeMemberCardDraft(ann.id, "Ann", null, "hikes on Sundays", ann.id, "Ann", null)!!, group = hers)
        check(ui.waitFor("hikes on Sundays")) { ui.texts() }
        ui.tap("hikes on Sundays")
        assertEquals(AppRoutes.USER_PROFILE, ui.route())
        ui.back()
        ui.tap("聊天设置")
        // The entry's label carries the member count, now two.
        ui.tap("群成员 (2)")
        assertEquals(AppRoutes.MSG_GROUP_MEMBERS, ui.route())
        // My nickname comes from the account signInWithIm returned.
        assertTrue(ui.waitFor("Ann") && ui.has(me.nickName))
        // Its search field takes what is typed.
        ui.type(0, "Bob")
        assertTrue(ui.texts().toString(), ui.has("Bob"))
        // Her avatar in the list opens her profile.
        ui.tap("A")
        assertEquals(AppRoutes.MSG_MEMBER_PROFILE, ui.route())
    }

    @Test
    fun unifiedSearchFindsFriendsMessagesAndGroups() {
        val ann = Peer("13900000001", "Ann Hiker")
        val bob = Peer("13900000002", "Bob")
        val me = signIn()
        for (peer in listOf(ann, bob)) {
            peer.backend("contacts/follow", mapOf("targetMemberID" to me.memberId))
            // Keyed by the peer's id so each peer gets its own profile view model.
            ViewModelProvider(screens, MemberProfileViewModel.Factory(peer.id.toLong()))[peer.id, MemberProfileViewModel::class.java].apply {
                load(); settle { !uiState.value.isLoading }; onPrimaryAction()
            }
        }
        settle { standIn.store.table<Long>("im.follows").size == 4 }
        // Two of Ann's three messages contain "hike" in some case; "ok" does not.
        ann.send(me.memberId, "let's hike tomorrow"); ann.send(me.memberId, "ok"); ann.send(me.memberId, "Hike at 9?")
        bob.send(me.memberId, "chess tonight")
        val hike = ann.backend("groups", mapOf("groupName" to "Hike Club", "introduction" to "We hike every Saturday morning. ".repeat(3),
            "memberIDs" to listOf(me.memberId))).get("groupID").asString
        ann.backend("groups", mapOf("groupName" to "Chess", "memberIDs" to listOf(me.memberId)))

        val vm = ViewModelProvider(screens, ViewModelProvider.NewInstanceFactory())[UnifiedSearchViewModel::class.java]
        vm.setQuery("h")
        // The later, padded query replaces "h"; the sections are expected for "hike" after
        // trimming.
        vm.setQuery("  hike ")
        settle { vm.state.value.sections.size == 3 && !vm.state.value.isLoading }
        val sections = vm.state.value.sections
        // Sections come in the order friends, messages, groups; Bob and Chess match nothing.
        assertEquals(listOf(UnifiedSearchType.FRIEND, UnifiedSearchType.MESSAGE, UnifiedSearchType.GROUP), sections.map { it.type })
        assertEquals(listOf(ann.id to "Ann Hiker"), sections[0].items.map { it.userId to it.name })
        // Message hits keep their sending order and skip "ok".
        assertEquals(listOf("let's hike tomorrow", "Hike at 9?"), sections[1].items.map { it.subtitle })
        assertEquals(listOf(ann.id, ann.id), sections[1].items.map { it.userId })
        val group = sections[2].items.single()
        assertEquals(hike to "Hike Club", group.groupId to group.name)
        // A long introduction is cut to its first 80 characters and "..." is added.
        assertEquals("We hike every Saturday morning. ".repeat(3).take(80) + "...", group.subtitle)
    }

    @Test
    fun serviceMessagesAreCountedByTypeReadAllAndFallBackToMockDataWhenTheServerIsDown() = runBlocking {
        val me = signIn()
        val repo = AppGraph.msgRepository
        // One unread type-1 service message for me, with its content as latest.
        imServiceMessage(me.userId, 1, "订单已发货", "你的订单已由快递揽收")
        val types = repo.getMsgTypes().associate { it.typeId to (it.unReadCount to it.latestContent) }
        // A type with no messages reports no unread and no latest content.
        assertEquals(0 to null, types[2])
        assertEquals(1 to "你的订单已由快递揽收", types[1])
        assertEquals(2, types[100]?.first)
        assertEquals(setOf("新人礼包", "周末特惠"), repo.getServiceMsgPage(sourceType = 100, page = 1, pageSize = 10).map { it.title }.toSet())
        // Page 2 with page size 1 gives the second seeded message alone.
        assertEquals(listOf("周末特惠"), repo.getServiceMsgPage(sourceType = 100, page = 2, pageSize = 1).map { it.title })

        assertTrue(repo.readAllServiceMessages())
        // After reading all, every type reports zero unread.
        assertEquals(listOf(0), repo.getMsgTypes().map { it.unReadCount }.distinct())
        // Only a failure falls back to the mock page: here the server is gone.
        StandIn.stop()
        assertEquals(listOf("mock-1"), repo.getServiceMsgPage(1, 1, 10).map { it.id })
    }

    @Test
    fun serviceMessagesPastTheFirstPageShowAsTheListIsScrolled() {
        val ui = standIn.openSignedIn()
        val me = standIn.store.accountByPhone("13800138000")!!
        // 21 messages, more than one page, so later ones load only as the list scrolls.
        repeat(21) { imServiceMessage(me.userId, 1, "订单通知${it + 1}", "订单状态已更新") }
        ui.navigate(AppRoutes.msgServiceMsg("订单消息", 1))
        check(ui.waitFor("订单通知")) { ui.texts() }
        val seen = mutableSetOf<String>()
        // Texts are collected on each of up to eight scrolls; the set drops those seen twice, so
        // the count is the number of distinct notices shown.
        repeat(8) { seen += ui.texts().filter { it.startsWith("订单通知") }; ui.pageDown() }
        assertEquals(21, seen.size)
    }

    @Test
    fun aFollowIsNotifiedCountedAndFollowedBack() {
        val ann = Peer("13900000001", "Ann")
        val me = signIn()
        ann.backend("contacts/follow", mapOf("targetMemberID" to me.memberId))
        val notices = ViewModelProvider(screens, FollowersNoticeViewModel.Factory())[FollowersNoticeViewModel::class.java]
        notices.load()
        settle { notices.uiState.value.items.isNotEmpty() }
        val item = notices.uiState.value.items.single()
        assertEquals(listOf("Ann", ann.id.toLong(), false), listOf(item.userName, item.actorMemberId, item.isFollowingBack))
        notices.followBack(item)
        settle { standIn.store.table<Long>("im.follows").containsKey("${me.memberId}>${ann.id}") }

        val friends = ViewModelProvider(screens, RelationshipListViewModel.Factory(RelationshipListKind.FRIENDS))[RelationshipListViewModel::class.java]
        settle { friends.state.value.alphabetSections.isNotEmpty() }
        // Ann is the only friend, and the friends list groups its rows into alphabet sections.
        assertEquals(friends.state.value.toString(), listOf("Ann"), friends.state.value.alphabetSections.flatMap { it.items }.map { it.title })
    }

    @Test
    fun theAddressBookIsReadOffTheMainThreadAndAMemberInItIsFound() {
        Peer("13900000001", "Ann")
        var readOnMain: Boolean? = null
        // A fake contacts provider, registered before the app starts, stands in for the phone's
        // address book.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
            override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
                // Records whether the query ran on the main looper; null would mean it never ran.
                readOnMain = Looper.myLooper() == Looper.getMainLooper()
                // Returns one row in the requested projection's order, so it assumes three columns
                // are asked for.
                return MatrixCursor(projection).apply { addRow(arrayOf<Any>(1L, "Ann", "139 0000 0001")) }
            }
        })
        val ui = standIn.openSignedIn()
        // Without this permission the address book screen would not read contacts.
        shadowOf(ui.activity.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        ui.navigate(AppRoutes.MSG_CONTACTS_FRIENDS)
        check(ui.waitFor("Ann")) { ui.texts() }
        // false, not merely not true: the provider must have been queried, and off the main
        // thread.
        assertEquals(false, readOnMain)
    }

    @Test
    fun aPhotoAndAMemberCardReachThePeerAndThePhotoIsServedBack() {
        val ann = Peer("13900000001", "Ann")
        val bob = Peer("13900000002", "Bob")
        val me = signIn()
        ann.send(me.memberId, "who plays chess?")
        val chat = ViewModelProvider(screens, ChatRoomViewModel.Factory("Ann", ann.id))[ChatRoomViewModel::class.java]
        chat.load()
        // Loaded once the peer's settings were read (they follow the conversation's detail).
        settle { chat.uiState.value.peerDigitalDistillLoaded && chat.uiState.value.messages.isNotEmpty() }

        // 2048 bytes of a repeating pattern, so a byte-for-byte comparison can catch a mangled
        // upload.
        val photo = File.createTempFile("board", ".png").apply { writeBytes(ByteArray(2048) { (it * 7).toByte() }) }
        // The card sent later must wait until the image has gone and sending is allowed again, as
        // the comment below says.
        chat.sendImageMessage(photo.path)
        // After a send the composer stays off until Ann's send permission is read again; the card goes once it is back on.
        settle { chat.uiState.value.messages.any { it.messageType == ChatRoomMessageType.IMAGE && !it.isSending } && chat.uiState.value.canSendPrivateMessage }
        assertTrue(chat.uiState.value.toString(), chat.uiState.value.messages.any { it.messageType == ChatRoomMessageType.IMAGE && !it.isSending && !it.isFailed })
        // listOfNotNull drops a null draft, so if the builder refused, no card is sent and the
        // wait below times out.
        chat.sendCardMessages(listOfNotNull(makeMemberCardDraft(bob.id, "Bob", null, "chess on Fridays", me.memberId, "Me", null)))
        settle { chat.uiState.value.messages.any { it.cardEnvelope != null && !it.isSending } }

        // Ann's chat holds the photo (uploaded, its address served back byte for byte) and Bob's card, after her question.
        fun history() = ann.openIm("msg/history", mapOf("conversationID" to listOf(me.memberId, ann.id).sorted().joinToString("_", prefix = "si_"),
            "startClientMsgID" to "", "count" to 20)).getAsJsonObject("data").getAsJsonArray("messageList").map { it.asJsonObject }
        // Ann's question, my photo and my card: three messages once both sends reached the server.
        settle { history().size == 3 }
        val history = history()
        // 101 is text and 102 an image: the question came first, then the photo.
        assertEquals(listOf(101, 102), history.take(2).map { it.get("contentType").asInt })
        val url = history[1].getAsJsonObject("pictureElem").getAsJsonObject("sourcePicture").get("url").asString
        // Downloads the served photo and compares it with the file sent.
        assertTrue(http.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }.contentEquals(photo.readBytes()))
        assertTrue(history.last().toString(), history.size == 3 && history.last().toString().contains(bob.id) && history.last().toString().contains("chess on Fridays"))
    }

    @Test
    fun aGoodsCardSharedThroughThePickerArrivesInThePeersChat() {
        val ann = Peer("13900000001", "Ann")
        val me = signIn()
        ann.send(me.memberId, "any good tea?")
        // As the goods page's share sheet does: the card waits while the user picks a conversation.
        PendingImShareCard.prepare(makeProductCardDraft(ChatAttachmentProductItem("g1", "g1", title = "Oolong 250g", priceText = "¥88",
            timeText = ""), me.memberId, "Me", null)!!)
        val picker = ViewModelProvider(screens, ImConversationSharePickerViewModel.Factory(AppGraph.imShareToConversation))[
            ImConversationSharePickerViewModel::class.java]
        // Ann is the one conversation, since her message opened it.
        settle { picker.uiState.value.items.isNotEmpty() }
        val contact = picker.uiState.value.items.single()
        assertEquals("Ann" to ann.id, contact.displayName to contact.userId)
        var sent: Result<Unit>? = null
        picker.sendToContact(contact) { sent = it }
        settle { sent != null }
        assertTrue(sent.toString(), sent!!.isSuccess)
        // The card is gone once sent: a second send has nothing to share.
        picker.sendToContact(contact) { sent = it }
        assertTrue(sent!!.isFailure)

        val latest = JsonParser.parseString(ann.conversation(listOf(me.memberId, ann.id).sorted().joinToString("_", prefix = "si_"))
            .get("latestMsg").asString).asJsonObject
        val card = JsonParser.parseString(latest.getAsJsonObject("cardElem").get("ex").asString).asJsonObject
        // The card was sent as me, titled with the goods, and its action opens the goods' detail
        // page.
        assertEquals(listOf(me.memberId, "Oolong 250g", "belleria://goods/detail?goodsId=g1"),
            listOf(latest.get("sendID").asString, card.get("title").asString, card.getAsJsonObject("action").get("url").asString))
    }

    @Test
    fun notificationSettingsAreKeptAndSilenceSocialPushesAndACommentIsAnsweredInPlace() {
        val ann = Peer("13900000001", "Ann")
        val bob = Peer("13900000002", "Bob")
        val me = signIn()
        // Turns social notices off and sets the start of quiet hours, in one patch.
        assertTrue(runBlocking { ImMessageGateway.patchNotificationPreferences(PatchPreferencesRequest(socialMessageNoticeEnabled = false,
            quietHoursStart = "23:30")) }.isSuccess)
        val prefs = runBlocking { ImMessageGateway.getNotificationPreferences() }.getOrThrow()
        // Fields left out of the patch keep their values, so system notices stay on.
        assertEquals(listOf(false, "23:30", true), listOf(prefs.socialMessageNoticeEnabled, prefs.quietHoursStart, prefs.systemNoticeEnabled))
        // 25:00 is not a valid time of day, so the patch is refused.
        assertTrue(runBlocking { ImMessageGateway.patchNotificationPreferences(PatchPreferencesRequest(quietHoursEnd = "25:00")) }.isFailure)

        // Social notices stay in the inbox but are pushed only while social notices are on.
        val shown = mutableListOf<String>()
        // Unconfined runs the collector in the emitting thread, so each notice is recorded as soon
        // as it is emitted.
        val watch = CoroutineScope(Dispatchers.Unconfined).launch { InAppNoticeCenter.current.collect { it?.let { shown += it.content } } }
        // Ann's follow comes while social notices are off, so it must not be pushed.
        ann.backend("contacts/follow", mapOf("targetMemberID" to me.memberId))
        runBlocking { ImMessageGateway.patchNotificationPreferences(PatchPreferencesRequest(socialMessageNoticeEnabled = true)) }.getOrThrow()
        // Bob's follow comes after they are turned back on, so only his is pushed.
        bob.backend("contacts/follow", mapOf("targetMemberID" to me.memberId))
        settle { "Bob 关注了你" in shown }
        watch.cancel()
        // distinct allows the same notice to be emitted more than once.
        assertEquals(listOf("Bob 关注了你"), shown.distinct())
        val followers = ViewModelProvider(screens, FollowersNoticeViewModel.Factory())[FollowersNoticeViewModel::class.java]
        followers.load()
        // Both follows reach the inbox, pushed or not.
        settle { followers.uiState.value.items.size == 2 }
        assertEquals(setOf("Ann", "Bob"), followers.uiState.value.items.map { it.userName }.toSet())

        // Ann's comment on my post (SenseNet tells the IM server) is answered from the notice itself.
        val post = call("/sense-net/v0/signal/publish", gson.toJson(mapOf("description" to "new tea set")),
            "Authorization" to "Bearer ${standIn.store.signIn(me).accessToken}", 18083).get("signalId").asString
        ann.senseNet("signal/detail/$post/comment", mapOf("content" to "好看！"))
        val comments = ViewModelProvider(screens, CommentsNoticeViewModel.Factory())[CommentsNoticeViewModel::class.java]
        comments.load()
        settle { comments.uiState.value.items.isNotEmpty() }
        val notice = comments.uiState.value.items.single()
        // The notice names Ann, her comment and my post, and it can be answered in place.
        assertEquals(listOf("Ann", "好看！", post, true), listOf(notice.userName, notice.content, notice.targetSignalId, notice.canQuickReply))
        comments.toggleReplyComposer(notice.noticeId)
        comments.updateReplyDraft(notice.noticeId, " 谢谢 ")
        comments.sendQuickReply(notice.noticeId)
        settle { comments.uiState.value.items.single().replyHistory.isNotEmpty() }
        // Reloading shows the reply was kept by the server, not just added to local state.
        comments.load()
        settle { !comments.uiState.value.isLoading }
        assertEquals(listOf("谢谢"), comments.uiState.value.items.single().replyHistory.map { it.content })
        // A reply to a notice the server does not know fails.
        assertTrue(runBlocking { ImMessageGateway.quickReplyCommentNotice("n-unknown", "hi") }.isFailure)
    }

    /** Like settleIm, but a timeout only ends the wait (the caller asserts). */
    private fun settle(millis: Long = 15_000, until: () -> Boolean) = runCatching { settleIm(millis, done = until) }

    private companion object {
        val gson = Gson()
        val http = OkHttpClient()

        fun call(path: String, body: String, header: Pair<String, String>, port: Int = 18082): JsonObject {
            val request = Request.Builder().url("http://127.0.0.1:$port$path").header(header.first, header.second)
                .post(body.toRequestBody("application/json".toMediaType())).build()
            // The response must be a JSON object with a body; anything else throws.
            return http.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        }
    }
}
