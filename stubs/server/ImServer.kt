/*
 * Stand-in for the app's servers: the IM backend (18082, `im/v0/...`: access bootstrap, contacts and follows,
 * members, groups and circles, conversation settings, blocks, notices, the push client id a phone reports) and the OpenIM server that the OpenIM client
 * stand-in (stubs/java, io.openim...) speaks to: JSON POSTs and the JSON push WebSocket, served on the same port at the
 * addresses that seed.json `im.openim` names. The OpenIM user ID of a member is its member ID, as the app's
 * resolveCanonicalOpenImUserId requires. The workstation gateway (sdkType=js) lives in ImGateway.kt.
 */
package com.belleria.stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/** A group (plain, circle): members by member ID with their role, in joining order. */
class ImGroup(val id: String, var name: String, val ownerId: String, val scope: String) {
    var introduction = ""
    var notification = ""
    var faceURL = ""
    var ruleText = ""
    var speakMode = ""
    var pointID = ""
    var tags: List<String> = emptyList()
    var bannerImages: List<String> = emptyList()
    var dismissed = false
    val createdAt: Long = System.currentTimeMillis()
    val members = linkedMapOf<String, String>()
    val joinedAt = mutableMapOf<String, Long>()
    /** QR token of the group, made on first request. */
    var qrToken: String? = null
}

/** One user's view of one conversation. */
private class ImView {
    var pinned = false
    var recvMsgOpt = 0
    var hidden = false
    var hasReadSeq = 0L
    var clearedSeq = 0L
    var draft = ""
}

private class ImNotice(val id: String, val userId: String, val type: String, val title: String, val content: String,
                       val actorId: String?, val bizPayload: String?, val display: String = "", val needPush: Boolean = true) {
    val createdAt = System.currentTimeMillis()
    var isRead = false
    var isPushed = false
    /** Quick replies to a comment notice, oldest first. */
    val replies = CopyOnWriteArrayList<Map<String, Any>>()
}

private val SOCIAL_TYPES = setOf("FOLLOW", "LIKE", "COMMENT", "AT")
private val ACTIVITY_TYPES = setOf("ACTIVITY_REGISTRATION_SUCCESS", "ACTIVITY_REMINDER", "ACTIVITY_FULL", "CIRCLE_FEED")

private val store get() = StandIn.store
private val imTokens get() = store.table<String>("im.tokens")
private val imGroups get() = store.table<ImGroup>("im.groups")
/** Messages per conversation ID, in seq order. */
private val imMessages get() = store.table<MutableList<JsonObject>>("im.messages")
private val imViews get() = store.table<ImView>("im.views")
private val imFollows get() = store.table<Long>("im.follows")
private val imBlocks get() = store.table<Long>("im.blocks")
private val imNotices get() = store.table<ImNotice>("im.notices")
/** Notification settings of each member (the IM side of the privacy and notification settings). */
private val imPreferences get() = store.table<MutableMap<String, Any>>("im.preferences")
private val imFiles get() = store.table<ByteArray>("im.files")
/** The push (Getui) client id each member's phone last reported; no push server sends to it. */
private val imPushClientIds get() = store.table<String>("im.pushClientIds")
/** Push sockets (JSON) of each user. */
private val imSockets get() = store.table<CopyOnWriteArrayList<WebSocket>>("im.sockets")
/** Circle presence by "group|member": status and expiry; likes of group messages by "clientMsgID|member". */
private val imPresence get() = store.table<Pair<String, Long>>("im.presence")
private val imLikes get() = store.table<Boolean>("im.likes")
/** Who watches whose online status. */
private val imWatchers get() = store.table<MutableSet<String>>("im.watchers")

private fun imSettings() = store.seed.obj("im").obj("openim")
private fun iso(millis: Long) = Instant.ofEpochMilli(millis).toString()

/** The IM backend's error answer (GoGenieErrorResponse). */
private fun imFail(status: Int, msg: String): Nothing = throw Halt(Reply.json(mapOf("msg" to msg), status))

/** The OpenIM server's envelope. */
private fun oiOk(data: Any? = null) = Reply.json(mapOf("errCode" to 0, "errMsg" to "", "data" to data))
private fun oiFail(code: Int, msg: String): Nothing = throw Halt(Reply.json(mapOf("errCode" to code, "errMsg" to msg, "data" to null)))

private fun Call.imUser(): Account = requireUser { Reply.json(mapOf("msg" to "unauthorized"), 401) }

/** The OpenIM user of the `token` header; a stale or unknown token is refused as OpenIM does (1501..1507). */
private fun Call.oiUser(): Account = header("token")?.let { imTokens[it] }?.let { store.accounts[it] }
    ?: oiFail(1501, "TokenExpiredError")

private fun account(memberId: String?): Account? = memberId?.let { store.accounts[it] }
private fun follows(a: String, b: String) = imFollows.containsKey("$a>$b")
private fun blocked(a: String, b: String) = imBlocks.containsKey("$a>$b")

private fun relation(me: String, other: String): String = when {
    blocked(me, other) -> "BLOCKED"
    follows(me, other) && follows(other, me) -> "MUTUAL"
    follows(me, other) -> "FOLLOWING"
    follows(other, me) -> "FOLLOWER"
    else -> "NONE"
}

private fun followingOf(id: String) = imFollows.entries.filter { it.key.startsWith("$id>") }.sortedByDescending { it.value }.map { it.key.substringAfter('>') }
private fun followersOf(id: String) = imFollows.entries.filter { it.key.endsWith(">$id") }.sortedByDescending { it.value }.map { it.key.substringBefore('>') }

/** [memberId]'s follow counts and whether [viewer] follows them, as a profile page shows them (SenseNet's reads these). */
internal fun imFollowFields(memberId: String, viewer: String?): Map<String, Any> = mapOf("following" to followingOf(memberId).size,
    "followers" to followersOf(memberId).size, "isFollowed" to (viewer != null && follows(viewer, memberId)))
private fun mutualsOf(id: String) = followingOf(id).filter { follows(it, id) }

private fun profile(me: String, a: Account) = mapOf("memberID" to a.memberId, "openimUserID" to a.memberId, "name" to a.nickName,
    "nickname" to a.nickName, "avatar" to a.avatar, "relationType" to relation(me, a.memberId))

private fun permission(me: String, other: String): Map<String, Any?> {
    val refused = blocked(other, me) || blocked(me, other)
    return mapOf("canChatContinuously" to !refused, "canDm" to !refused, "canSendFirstMessage" to !refused, "canSendMessage" to !refused,
        "relationType" to relation(me, other), "sendBlockReasonMessage" to if (refused) "对方暂不接收你的消息" else null)
}

private fun singleId(a: String, b: String) = listOf(a, b).sorted().joinToString("_", prefix = "si_")
private fun view(user: String, conv: String) = imViews.getOrPut("$user|$conv") { ImView() }
private fun messagesOf(conv: String) = imMessages.getOrPut(conv) { CopyOnWriteArrayList() }

/** Sends one push frame to every socket of [userId]. */
fun imPush(userId: String, type: String, data: Any?) {
    val text = StandIn.gson.toJson(mapOf("type" to type, "data" to data))
    store.table<CopyOnWriteArrayList<WebSocket>>("im.sockets")[userId]?.forEach { it.send(text) }
}

/** An in-app notice for [userId] (kept in the inbox and pushed as customBusiness); other parts may call it. */
fun imNotify(userId: String, noticeType: String, title: String, content: String, actorId: String? = null, bizPayload: Map<String, Any?>? = null,
             display: String = "") {
    val notice = ImNotice("n" + store.nextId(), userId, noticeType, title, content, actorId, bizPayload?.let { StandIn.gson.toJson(it) }, display,
        wantsPush(userId, noticeType))
    store.table<ImNotice>("im.notices")[notice.id] = notice
    if (notice.needPush) imPush(userId, "customBusiness", mapOf("noticeID" to notice.id, "eventID" to notice.id, "noticeType" to noticeType,
        "display" to display, "title" to title, "content" to content, "bizPayload" to (bizPayload ?: emptyMap<String, Any>())))
}

private val PREFERENCE_DEFAULTS = mapOf<String, Any>("newMessageNoticeEnabled" to true, "socialMessageNoticeEnabled" to true,
    "systemNoticeEnabled" to true, "activityReminderEnabled" to true, "allowFollowNotice" to true, "allowLikeNotice" to true,
    "allowCommentNotice" to true, "allowAtNotice" to true, "dmPermission" to "EVERYONE", "quietHoursEnabled" to false,
    "quietHoursStart" to "22:00", "quietHoursEnd" to "08:00")

private fun preferencesOf(memberId: String) = imPreferences.getOrPut(memberId) { ConcurrentHashMap(PREFERENCE_DEFAULTS) }

/** Whether [memberId]'s settings let a notice of [type] be pushed now: its category and kind switched on, outside quiet hours. */
private fun wantsPush(memberId: String, type: String): Boolean {
    val p = preferencesOf(memberId)
    val kindKey = mapOf("FOLLOW" to "allowFollowNotice", "LIKE" to "allowLikeNotice", "COMMENT" to "allowCommentNotice", "AT" to "allowAtNotice")[type]
    val on = when (type) {
        in SOCIAL_TYPES -> p["socialMessageNoticeEnabled"] == true && p[kindKey] == true
        in ACTIVITY_TYPES -> p["activityReminderEnabled"] == true
        else -> p["systemNoticeEnabled"] == true
    }
    if (!on || p["quietHoursEnabled"] != true) return on
    val now = LocalTime.now(ZoneId.of("Asia/Shanghai")).toString().take(5)
    val start = p.getValue("quietHoursStart") as String
    val end = p.getValue("quietHoursEnd") as String
    return !(if (start <= end) now >= start && now < end else now >= start || now < end)
}

private fun groupOf(id: String): ImGroup = imGroups[id]?.takeIf { !it.dismissed } ?: imFail(404, "group not found")

private fun groupItem(g: ImGroup, me: String) = mapOf(
    "groupID" to g.id, "groupName" to g.name, "hostBotUserID" to "", "joined" to (me in g.members), "managedGroupID" to g.id,
    "scope" to g.scope, "status" to "ACTIVE", "conversationID" to "sg_${g.id}", "faceURL" to g.faceURL, "introduction" to g.introduction,
    "notification" to g.notification, "ownerMemberID" to g.ownerId, "memberCount" to g.members.size, "memberRole" to g.members[me],
    "joinedAt" to g.joinedAt[me]?.let(::iso), "ruleText" to g.ruleText, "speakMode" to g.speakMode, "pointID" to g.pointID,
    "bannerImages" to g.bannerImages, "tags" to g.tags, "channelKey" to "",
    "circleMembers" to g.members.keys.mapNotNull { account(it) }.map { mapOf("id" to it.memberId, "name" to it.nickName, "avatar" to it.avatar) },
)

private fun groupInfo(g: ImGroup) = mapOf("groupID" to g.id, "groupName" to g.name, "notification" to g.notification,
    "introduction" to g.introduction, "faceURL" to g.faceURL, "ownerUserID" to g.ownerId, "createTime" to g.createdAt,
    "memberCount" to g.members.size, "status" to 0, "ex" to "")

private fun join(g: ImGroup, memberId: String, role: String = "MEMBER") {
    if (g.members.putIfAbsent(memberId, role) == null) g.joinedAt[memberId] = System.currentTimeMillis()
    view(memberId, "sg_${g.id}").hidden = false
    imPush(memberId, "conversationChanged", null)
}

private fun qrPng(text: String): String {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
    val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
    return Base64.getEncoder().encodeToString(ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
}

private fun groupQr(g: ImGroup): Map<String, Any> {
    val token = g.qrToken ?: ("q" + UUID.randomUUID().toString().replace("-", "")).also { g.qrToken = it }
    val link = "belleria://group/join?token=$token"
    return mapOf("rawLink" to link, "imageBase64" to qrPng(link), "expiresAt" to iso(System.currentTimeMillis() + 7 * 86_400_000L))
}

private fun groupByToken(token: String) = imGroups.values.firstOrNull { it.qrToken == token && !it.dismissed } ?: imFail(404, "二维码已失效")

private fun joinResult(g: ImGroup, me: String) = mapOf("groupID" to g.id, "hostBotUserID" to "", "joined" to true, "managedGroupID" to g.id,
    "conversationID" to "sg_${g.id}", "joinedAt" to g.joinedAt[me]?.let(::iso), "memberRole" to g.members[me])

private fun scanPreview(g: ImGroup, me: String) = mapOf("memberCount" to g.members.size, "group" to groupItem(g, me),
    "owner" to account(g.ownerId)?.let { mapOf("memberID" to it.memberId, "name" to it.nickName, "avatar" to it.avatar) })

private fun page(list: List<Any>, call: Call): Map<String, Any?> {
    val from = call.query["cursor"]?.toIntOrNull() ?: 0
    val limit = call.query["limit"]?.toIntOrNull() ?: 20
    val slice = list.drop(from).take(limit)
    return mapOf("members" to slice, "hasMore" to (from + limit < list.size), "nextCursor" to (from + limit).takeIf { it < list.size }?.toString())
}

/** The page of [list] that the query's pageNumber and showNumber name. */
private fun <T> Call.numberedPage(list: List<T>): List<T> {
    val size = query["showNumber"]?.toIntOrNull() ?: 20
    return list.drop(((query["pageNumber"]?.toIntOrNull() ?: 1) - 1) * size).take(size)
}

/** A page (pageNumber, showNumber) of [groups], newest first, as [me] sees them. */
private fun Call.groupPage(groups: List<ImGroup>, me: String): Reply =
    Reply.json(mapOf("groups" to numberedPage(groups.sortedByDescending { it.createdAt }).map { groupItem(it, me) }, "total" to groups.size))

private fun createGroup(me: Account, body: JsonObject, scope: String, invitees: List<String>): ImGroup {
    val name = body.string("groupName")?.trim().orEmpty().ifEmpty { imFail(400, "群名称不能为空") }
    invitees.forEach { if (account(it) == null) imFail(404, "member $it not found") }
    val g = ImGroup(store.nextId().toString(), name, me.memberId, scope).apply {
        introduction = body.string("introduction").orEmpty()
        notification = body.string("notification").orEmpty()
        faceURL = body.string("faceURL").orEmpty()
        tags = ids(body, "tags")
        bannerImages = ids(body, "bannerImages")
    }
    imGroups[g.id] = g
    join(g, me.memberId, "OWNER")
    invitees.filter { it != me.memberId }.forEach { join(g, it) }
    groupNotice(g, me, 1501, "${me.nickName} 创建了群聊")
    return g
}

/** A circle that another part makes (the seed's circles, an activity's circle): an IM group of scope CIRCLE. */
internal fun imNewCircle(id: String?, name: String, ownerId: String?, tags: List<String>, introduction: String = "", faceURL: String = ""): String {
    val g = ImGroup(id ?: store.nextId().toString(), name, ownerId.orEmpty(), "CIRCLE")
    g.tags = tags; g.introduction = introduction; g.faceURL = faceURL
    imGroups[g.id] = g
    ownerId?.let { join(g, it, "OWNER") }
    return g.id
}

/** The members' messages of a group's conversation as "nickname：text", oldest first (group notices left out); the agent part summarises them. */
internal fun imGroupChatLines(groupId: String): List<String> = messagesOf("sg_$groupId")
    .filter { it.get("contentType")?.asInt !in 1500..1599 && textOf(it).isNotBlank() }
    .map { "${account(it.string("sendID").orEmpty())?.nickName ?: it.string("sendID")}：${textOf(it)}" }

/** The live circles (another part lists a member's joined ones). */
internal fun imCircles(): List<ImGroup> = imGroups.values.filter { it.scope == "CIRCLE" && !it.dismissed }

private fun patchGroup(g: ImGroup, me: Account, body: JsonObject) {
    if (g.members[me.memberId] !in setOf("OWNER", "ADMIN")) imFail(403, "只有群主或管理员可以修改群资料")
    body.string("groupName")?.trim()?.let { if (it.isEmpty()) imFail(400, "群名称不能为空"); g.name = it }
    body.string("introduction")?.let { g.introduction = it }
    body.string("notification")?.let { g.notification = it }
    body.string("faceURL")?.let { g.faceURL = it }
    body.string("ruleText")?.let { g.ruleText = it }
    body.string("speakMode")?.let { g.speakMode = it }
    body.string("pointID")?.let { g.pointID = it }
    body.get("tags")?.takeIf { it.isJsonArray }?.let { t -> g.tags = t.asJsonArray.map { it.asString } }
    body.get("bannerImages")?.takeIf { it.isJsonArray }?.let { t -> g.bannerImages = t.asJsonArray.map { it.asString } }
    g.members.keys.forEach { imPush(it, "conversationChanged", null) }
}

private fun invite(g: ImGroup, me: Account, invitees: List<String>) {
    if (me.memberId !in g.members) imFail(403, "你不在该群中")
    if (invitees.isEmpty()) imFail(400, "请选择成员")
    invitees.forEach { if (account(it) == null) imFail(404, "member $it not found") }
    invitees.forEach { join(g, it) }
    groupNotice(g, me, 1509, "${me.nickName} 邀请 ${invitees.mapNotNull { account(it)?.nickName }.joinToString("、")} 加入了群聊")
}

/** A group notification message (contentType 1500..1599) from [by], stored and pushed like any other. */
private fun groupNotice(g: ImGroup, by: Account, contentType: Int, text: String) {
    val msg = JsonObject().apply {
        addProperty("clientMsgID", UUID.randomUUID().toString()); addProperty("sendID", by.memberId); addProperty("groupID", g.id)
        addProperty("sessionType", 3); addProperty("contentType", contentType); addProperty("msgFrom", 200)
        add("notificationElem", JsonObject().apply { addProperty("detail", text) }); addProperty("content", text)
    }
    deliver(msg, by, "sg_${g.id}", g.members.keys.toList())
}

/** Stores [msg] in [conv] with the next seq and pushes it to [parties] other than the sender. */
private fun deliver(msg: JsonObject, sender: Account, conv: String, parties: List<String>): JsonObject {
    val list = messagesOf(conv)
    synchronized(list) {
        val now = System.currentTimeMillis()
        msg.addProperty("serverMsgID", "s" + store.nextId()); msg.addProperty("seq", list.size + 1L)
        msg.addProperty("sendTime", now); if (!msg.has("createTime")) msg.addProperty("createTime", now)
        msg.addProperty("status", 2); msg.addProperty("senderNickname", sender.nickName); msg.addProperty("senderFaceUrl", sender.avatar)
        if (!msg.has("msgFrom")) msg.addProperty("msgFrom", 100)
        list += msg
    }
    view(sender.memberId, conv).apply { hidden = false; hasReadSeq = msg.get("seq").asLong }
    parties.filter { it != sender.memberId }.forEach { user ->
        view(user, conv).hidden = false
        imPush(user, "newMessage", msg)
        imPush(user, "totalUnread", totalUnread(user))
    }
    return msg
}

/**
 * A message to an agent (an IM user that the agent part's wakeup names): kept in the conversation, and the agent's
 * plain reply (AgentServer.kt's agentImReply) is delivered back to the user; null when [recvID] names no agent.
 */
private fun agentChat(me: Account, recvID: String, msg: JsonObject): JsonObject? {
    val (reply, replyEx) = agentImReply(textOf(msg), me.userId, recvID, msg.string("ex")) ?: return null
    msg.addProperty("recvID", recvID); msg.addProperty("sessionType", 1)
    val conv = singleId(me.memberId, recvID)
    val sent = deliver(msg, me, conv, listOf(me.memberId, recvID))
    val answer = JsonObject().apply {
        addProperty("clientMsgID", "c" + store.nextId()); addProperty("sendID", recvID); addProperty("recvID", me.memberId)
        addProperty("sessionType", 1); addProperty("contentType", 101)
        addProperty("content", StandIn.gson.toJson(mapOf("content" to reply)))
        add("textElem", JsonObject().apply { addProperty("content", reply) })
        replyEx?.let { addProperty("ex", it) }
    }
    deliver(answer, Account(recvID, recvID, "").apply { nickName = "AI助手" }, conv, listOf(me.memberId, recvID))
    return sent
}

/** The conversation IDs [user] takes part in. */
private fun conversationsOf(user: String): List<String> {
    val singles = imMessages.keys.filter { it.startsWith("si_") && user in it.removePrefix("si_").split('_') } +
        imViews.keys.filter { it.startsWith("$user|si_") }.map { it.substringAfter('|') }
    val groups = imGroups.values.filter { !it.dismissed && user in it.members }.map { "sg_${it.id}" }
    return (singles + groups).distinct()
}

private fun visible(user: String, conv: String) = messagesOf(conv).filter { it.get("seq").asLong > view(user, conv).clearedSeq }

private fun unread(user: String, conv: String): Int {
    val v = view(user, conv)
    return visible(user, conv).count { it.get("seq").asLong > v.hasReadSeq && it.get("sendID")?.asString != user }
}

private fun totalUnread(user: String) = conversationsOf(user).filter { view(user, it).recvMsgOpt == 0 }.sumOf { unread(user, it) }

private fun conversationInfo(user: String, conv: String): Map<String, Any?> {
    val v = view(user, conv)
    val latest = visible(user, conv).lastOrNull()
    val group = conv.takeIf { it.startsWith("sg_") }?.let { imGroups[it.removePrefix("sg_")] }
    // An agent's ID (agent_<userId>) holds an underscore itself.
    val peer = if (group == null) conv.removePrefix("si_").let { ids -> if (ids.startsWith("${user}_")) ids.removePrefix("${user}_") else ids.removeSuffix("_$user") } else ""
    val peerAccount = account(peer)
    return mapOf("conversationID" to conv, "conversationType" to if (group != null) 3 else 1, "userID" to peer,
        "groupID" to (group?.id ?: ""), "showName" to (group?.name ?: peerAccount?.nickName ?: peer),
        "faceURL" to (group?.faceURL ?: peerAccount?.avatar ?: ""), "recvMsgOpt" to v.recvMsgOpt, "unreadCount" to unread(user, conv),
        "latestMsg" to latest?.let { StandIn.gson.toJson(it) }, "latestMsgSendTime" to (latest?.get("sendTime")?.asLong ?: 0L),
        "draftText" to v.draft, "isPinned" to v.pinned, "maxSeq" to messagesOf(conv).size, "hasReadSeq" to v.hasReadSeq)
}

private fun markRead(user: String, conv: String) {
    val v = view(user, conv)
    val unreadIds = visible(user, conv).filter { it.get("seq").asLong > v.hasReadSeq && it.get("sendID")?.asString != user }
    v.hasReadSeq = messagesOf(conv).size.toLong()
    if (conv.startsWith("si_") && unreadIds.isNotEmpty()) {
        val peer = conv.removePrefix("si_").split('_').first { it != user }
        imPush(peer, "c2cReadReceipt", listOf(mapOf("userID" to user, "msgIDList" to unreadIds.map { it.get("clientMsgID")?.asString },
            "readTime" to System.currentTimeMillis())))
    }
    imPush(user, "totalUnread", totalUnread(user))
}

private fun textOf(m: JsonObject): String = listOf("textElem" to "content", "advancedTextElem" to "text", "atTextElem" to "text",
    "notificationElem" to "detail").firstNotNullOfOrNull { (elem, field) -> m.getAsJsonObject(elem)?.string(field) } ?: m.string("content").orEmpty()

private fun status(user: String) = mapOf("userID" to user, "status" to if (imSockets[user].isNullOrEmpty()) 0 else 1,
    "platformIDs" to if (imSockets[user].isNullOrEmpty()) emptyList() else listOf(2))

private fun userInfo(a: Account) = mapOf("userID" to a.memberId, "nickname" to a.nickName, "faceURL" to a.avatar, "ex" to "")

private fun ids(json: JsonObject, name: String) = json.get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()

fun imRoutes(standIn: StandIn) {
    val im = standIn.routes("im")

    // ---- access
    im.post("im/v0/access/bootstrap") {
        val me = imUser()
        val token = "imt-" + UUID.randomUUID()
        // Nothing here ever checks the expireAt handed out below. A token stays valid until
        // imExpireToken drops it, whereas OpenIM refuses a token once its lifetime has run out.
        imTokens[token] = me.memberId
        val s = imSettings()
        Reply.json(mapOf("openimUserID" to me.memberId, "imToken" to token, "memberId" to me.memberId, "userId" to me.userId,
            "expireAt" to System.currentTimeMillis() / 1000 + 86_400, "imEnabled" to true,
            "imApiBaseURL" to s.string("apiBaseURL"), "imWsURL" to s.string("wsURL")))
    }

    // ---- members
    im.post("im/v0/members/by-member-ids") {
        val me = imUser()
        Reply.json(mapOf("profiles" to ids(json, "memberIDs").mapNotNull { account(it) }.map { profile(me.memberId, it) }))
    }
    im.post("im/v0/members/by-phones") {
        val me = imUser()
        val phones = ids(json, "phones").map { it.filter(Char::isDigit).takeLast(11) }.toSet()
        Reply.json(mapOf("members" to store.accounts.values.filter { it.phone in phones && it.memberId != me.memberId }.map {
            profile(me.memberId, it) + mapOf("phone" to it.phone, "createTime" to iso(it.createdAt))
        }))
    }
    im.get("im/v0/members/search") {
        val me = imUser()
        val key = query["nickname"]?.trim().orEmpty()
        val found = if (key.isEmpty()) emptyList() else store.accounts.values
            .filter { it.memberId != me.memberId && (it.nickName.contains(key, true) || it.memberId == key || it.code.equals(key, true)) }
        Reply.json(mapOf("members" to found.take(query["limit"]?.toIntOrNull() ?: 20).map { profile(me.memberId, it) }))
    }
    im.get("im/v0/members/qrcode") {
        val me = imUser()
        Reply.json(mapOf("imageBase64" to qrPng("belleria://member/profile?memberId=${me.memberId}")))
    }
    im.post("im/v0/push/client-id") {
        val clientId = json.getAsJsonObject("Body")?.get("clientID")?.asString?.trim().orEmpty()
        if (clientId.isEmpty()) imFail(400, "clientID is required")
        imPushClientIds[imUser().memberId] = clientId
        Reply.json(emptyMap<String, Any>())
    }
    im.post("im/v0/members/sync-openim-profile") {
        val me = imUser()
        conversationsOf(me.memberId).forEach { c -> conversationInfo(me.memberId, c)["userID"]?.toString()?.takeIf { it.isNotEmpty() }
            ?.let { imPush(it, "conversationChanged", null) } }
        imPush(me.memberId, "selfInfo", userInfo(me))
        Reply.json(mapOf("synced" to true))
    }

    // ---- contacts
    im.post("im/v0/contacts/follow") {
        val me = imUser()
        val target = account(str("targetMemberID")) ?: imFail(404, "用户不存在")
        if (target.memberId == me.memberId) imFail(400, "不能关注自己")
        if (blocked(target.memberId, me.memberId)) imFail(403, "对方已将你拉黑")
        if (imFollows.putIfAbsent("${me.memberId}>${target.memberId}", System.currentTimeMillis()) == null) {
            imNotify(target.memberId, "FOLLOW", "新的关注", "${me.nickName} 关注了你", actorId = me.memberId)
        }
        Reply.json(emptyMap<String, Any>())
    }
    im.post("im/v0/contacts/unfollow") {
        val me = imUser()
        imFollows.remove("${me.memberId}>${str("targetMemberID")}")
        Reply.json(emptyMap<String, Any>())
    }
    for ((kind, list) in listOf<Pair<String, (String) -> List<String>>>("following" to ::followingOf, "followers" to ::followersOf,
        "mutual-following" to ::mutualsOf)) {
        im.get("im/v0/contacts/$kind") {
            val me = imUser()
            val owner = query["targetMemberID"]?.takeIf { it.isNotBlank() } ?: me.memberId
            if (account(owner) == null) imFail(404, "用户不存在")
            Reply.json(page(list(owner).mapNotNull { account(it) }.map { profile(me.memberId, it) }, this))
        }
    }
    im.get("im/v0/contacts/statistics") {
        val me = imUser()
        val owner = query["targetMemberID"]?.takeIf { it.isNotBlank() } ?: me.memberId
        Reply.json(mapOf("targetMemberID" to owner.toLongOrNull(), "followerCount" to followersOf(owner).size,
            "followingCount" to followingOf(owner).size, "mutualCount" to mutualsOf(owner).size))
    }
    im.get("im/v0/contacts") {
        val me = imUser()
        val kinds = request.requestUrl?.queryParameterValues("relationTypes")?.filterNotNull()?.flatMap { it.split(',') }.orEmpty().toSet()
        val others = (followingOf(me.memberId) + followersOf(me.memberId)).distinct()
        Reply.json(mapOf("contacts" to others.map { it to relation(me.memberId, it) }.filter { kinds.isEmpty() || it.second in kinds }.map { (id, _) ->
            permission(me.memberId, id) + mapOf("targetMemberID" to id,
                "firstMessageSentAt" to iso(imMessages[singleId(me.memberId, id)]?.firstOrNull()?.get("sendTime")?.asLong ?: 0L))
        }))
    }
    im.get("im/v0/contacts/chat-permission/{id}") {
        val me = imUser()
        val other = account(path("id")) ?: imFail(404, "用户不存在")
        Reply.json(permission(me.memberId, other.memberId))
    }
    im.get("im/v0/contacts/member-summary/{id}") {
        val me = imUser()
        val other = account(path("id")) ?: imFail(404, "用户不存在")
        Reply.json(permission(me.memberId, other.memberId) + mapOf("targetMemberID" to other.memberId.toLong(),
            "openImUserId" to other.memberId, "name" to other.nickName, "avatar" to other.avatar,
            "isFollowed" to follows(me.memberId, other.memberId), "followerCount" to followersOf(other.memberId).size,
            "followingCount" to followingOf(other.memberId).size, "mutualCount" to mutualsOf(other.memberId).size))
    }

    // ---- blocks
    im.post("im/v0/blocks") {
        val me = imUser()
        val target = account(str("targetMemberID")) ?: imFail(404, "用户不存在")
        imBlocks["${me.memberId}>${target.memberId}"] = System.currentTimeMillis()
        Reply.json(emptyMap<String, Any>())
    }
    im.delete("im/v0/blocks/{id}") {
        val me = imUser()
        imBlocks.remove("${me.memberId}>${path("id")}")
        Reply.json(emptyMap<String, Any>())
    }
    im.get("im/v0/blocks") {
        val me = imUser()
        Reply.json(mapOf("members" to imBlocks.keys.filter { it.startsWith("${me.memberId}>") }
            .mapNotNull { account(it.substringAfter('>')) }.map { profile(me.memberId, it) }))
    }

    // ---- groups and circles
    im.post("im/v0/groups") {
        val me = imUser()
        val g = createGroup(me, json, json.string("scope") ?: "USER", ids(json, "memberIDs"))
        Reply.json(groupItem(g, me.memberId))
    }
    im.post("im/v0/circles") {
        val me = imUser()
        Reply.json(groupItem(createGroup(me, json, "CIRCLE", ids(json, "memberIDs")), me.memberId))
    }
    for (kind in listOf("groups", "circles")) {
        im.get("im/v0/$kind/{id}") { Reply.json(groupItem(groupOf(path("id")), imUser().memberId)) }
        im.on("PATCH", "im/v0/$kind/{id}") {
            patchGroup(groupOf(path("id")), imUser(), json)
            Reply.json(emptyMap<String, Any>())
        }
        im.post("im/v0/$kind/{id}/invite") {
            invite(groupOf(path("id")), imUser(), ids(json, "inviteeMemberIDs"))
            Reply.json(emptyMap<String, Any>())
        }
        im.get("im/v0/$kind/{id}/qrcode") {
            val g = groupOf(path("id"))
            if (imUser().memberId !in g.members) imFail(403, "你不在该群中")
            Reply.json(groupQr(g))
        }
        im.post("im/v0/$kind/{id}/join") {
            val me = imUser()
            val g = groupOf(path("id"))
            // Circles are open to anyone; a plain group takes new members only by invitation or its QR code.
            if (g.scope != "CIRCLE" && me.memberId !in g.members) imFail(403, "需要群成员邀请才能加入")
            join(g, me.memberId)
            Reply.json(joinResult(g, me.memberId))
        }
        im.get("im/v0/$kind/0/scan/{token}/preview") { Reply.json(scanPreview(groupByToken(path("token")), imUser().memberId)) }
        im.post("im/v0/$kind/0/scan/{token}") {
            val me = imUser()
            val g = groupByToken(path("token"))
            join(g, me.memberId)
            Reply.json(joinResult(g, me.memberId))
        }
    }
    im.get("im/v0/groups") {
        val me = imUser()
        val scopes = request.requestUrl?.queryParameterValues("scopes")?.filterNotNull()?.flatMap { it.split(',') }.orEmpty() +
            listOfNotNull(query["scope"])
        val mine = imGroups.values.filter { !it.dismissed && me.memberId in it.members && (scopes.isEmpty() || it.scope in scopes) }
        groupPage(mine, me.memberId)
    }
    im.get("im/v0/circles") {
        val me = imUser()
        val name = query["name"]?.trim().orEmpty()
        val all = imGroups.values.filter { g -> !g.dismissed && g.scope == "CIRCLE" && (name.isEmpty() || g.name.contains(name, true)) &&
            (query["tag"].isNullOrBlank() || query["tag"] in g.tags) && (!query["listMode"].equals("JOINED", true) || me.memberId in g.members) }
        groupPage(all, me.memberId)
    }
    im.post("im/v0/groups/{id}/batch") {
        val me = imUser()
        val (found, notFound) = ids(json, "groupIDs").partition { imGroups[it]?.dismissed == false }
        Reply.json(mapOf("groups" to found.map { groupItem(imGroups.getValue(it), me.memberId) }, "notFound" to notFound))
    }
    im.get("im/v0/groups/{id}/members") {
        val me = imUser()
        val g = groupOf(path("id"))
        if (me.memberId !in g.members) imFail(403, "你不在该群中")
        Reply.json(mapOf("groupID" to g.id, "managedGroupID" to g.id, "members" to g.members.map { (id, role) ->
            val a = account(id)
            mapOf("memberID" to id, "openimUserID" to id, "role" to role, "status" to "ACTIVE", "joinedAt" to iso(g.joinedAt[id] ?: g.createdAt),
                "nickname" to a?.nickName, "avatar" to a?.avatar)
        }))
    }
    im.get("im/v0/groups/{id}/invitable-friends") {
        val me = imUser()
        val g = groupOf(path("id"))
        val name = query["name"]?.trim().orEmpty()
        val friends = mutualsOf(me.memberId).mapNotNull { account(it) }.filter { name.isEmpty() || it.nickName.contains(name, true) }
        val size = query["showNumber"]?.toIntOrNull() ?: 200
        val number = query["pageNumber"]?.toIntOrNull() ?: 1
        Reply.json(mapOf("groupID" to g.id, "pageNumber" to number, "showNumber" to size, "total" to friends.size,
            "friends" to friends.drop((number - 1) * size).take(size).map {
                mapOf("memberID" to it.memberId, "name" to it.nickName, "avatar" to it.avatar, "inGroup" to (it.memberId in g.members))
            }))
    }
    im.post("im/v0/groups/{id}/kick") {
        val me = imUser()
        val g = groupOf(path("id"))
        val target = str("targetMemberID") ?: imFail(400, "targetMemberID required")
        if (g.members[me.memberId] !in setOf("OWNER", "ADMIN") || target == g.ownerId) imFail(403, "没有权限移出该成员")
        if (g.members.remove(target) == null) imFail(404, "该成员不在群中")
        imPush(target, "conversationChanged", null)
        groupNotice(g, me, 1508, "${me.nickName} 将 ${account(target)?.nickName ?: target} 移出了群聊")
        Reply.json(emptyMap<String, Any>())
    }
    im.post("im/v0/groups/{id}/leave") {
        val me = imUser()
        val g = groupOf(path("id"))
        if (me.memberId !in g.members) imFail(403, "你不在该群中")
        if (me.memberId == g.ownerId) imFail(403, "群主不能退出群聊，请解散")
        g.members.remove(me.memberId)
        groupNotice(g, me, 1504, "${me.nickName} 退出了群聊")
        Reply.json(emptyMap<String, Any>())
    }
    im.post("im/v0/groups/{id}/dismiss") {
        val me = imUser()
        val g = groupOf(path("id"))
        if (me.memberId != g.ownerId) imFail(403, "只有群主可以解散群聊")
        groupNotice(g, me, 1511, "群聊已解散")
        g.dismissed = true
        g.members.keys.forEach { imPush(it, "conversationChanged", null) }
        Reply.json(emptyMap<String, Any>())
    }

    // ---- conversations (backend settings)
    im.on("PATCH", "im/v0/conversations/{id}/settings") {
        val me = imUser()
        val conv = path("id")
        val v = view(me.memberId, conv)
        json.get("muteOverride")?.takeUnless { it.isJsonNull }?.let { v.recvMsgOpt = if (it.asBoolean) 2 else 0 }
        json.get("isTopOverride")?.takeUnless { it.isJsonNull }?.let { v.pinned = it.asBoolean }
        json.string("draftContent")?.let { v.draft = it }
        json.get("lastReadSeqOverride")?.takeUnless { it.isJsonNull }?.let { v.hasReadSeq = it.asLong }
        if (json.get("isDeleted")?.takeUnless { it.isJsonNull }?.asBoolean == true) { v.hidden = true; v.clearedSeq = messagesOf(conv).size.toLong() }
        imPush(me.memberId, "conversationChanged", null)
        Reply.json(emptyMap<String, Any>())
    }

    im.get("im/v0/conversations/{id}") {
        val me = imUser().memberId
        val conv = path("id").takeIf { it in conversationsOf(me) } ?: imFail(404, "conversation not found")
        val info = conversationInfo(me, conv)
        val v = view(me, conv)
        Reply.json(mapOf("conversationID" to conv, "conversationType" to if (conv.startsWith("sg_")) "GROUP" else "SINGLE",
            "isPinned" to v.pinned, "isTopOverride" to v.pinned, "muteOverride" to (v.recvMsgOpt != 0), "lastReadSeqOverride" to v.hasReadSeq,
            "maxSeq" to info["maxSeq"], "minSeq" to v.clearedSeq, "title" to info["showName"], "avatar" to info["faceURL"],
            "userID" to info["userID"], "groupID" to info["groupID"], "draftContent" to v.draft))
    }
    im.get("im/v0/conversations/{id}/messages") {
        val me = imUser().memberId
        val conv = path("id").takeIf { it in conversationsOf(me) } ?: imFail(404, "conversation not found")
        val before = query["beforeSeq"]?.toLongOrNull()?.takeIf { it > 0 } ?: Long.MAX_VALUE
        val older = visible(me, conv).filter { it.get("seq").asLong < before }
        val page = older.takeLast(query["limit"]?.toIntOrNull() ?: 20)
        Reply.json(mapOf("isEnd" to (page.size == older.size), "maxSeq" to messagesOf(conv).size, "minSeq" to (page.firstOrNull()?.get("seq")?.asLong ?: 0L),
            "messages" to page.map { mapOf("clientMsgID" to it.string("clientMsgID"), "content" to textOf(it), "contentType" to it.get("contentType")?.asInt,
                "sendID" to it.string("sendID"), "recvID" to it.string("recvID").orEmpty(), "sendTime" to it.get("sendTime").asLong,
                "seq" to it.get("seq").asLong, "ex" to it.string("ex")) }))
    }

    // ---- circle chat: presence in the group and likes of its messages
    im.get("im/v0/groups/{id}/presence") {
        imUser()
        val g = groupOf(path("id"))
        val now = System.currentTimeMillis()
        val here = imPresence.filterKeys { it.startsWith("${g.id}|") }.filterValues { it.second > now }
        Reply.json(mapOf("groupID" to g.id, "onlineCount" to here.size, "presence" to here.map { (key, p) ->
            mapOf("memberID" to key.substringAfter('|').toLong(), "presenceStatus" to p.first, "expireAt" to p.second, "verifiedAt" to p.second - 60_000)
        }))
    }
    im.post("im/v0/groups/{id}/presence/heartbeat") {
        val me = imUser()
        val g = groupOf(path("id"))
        if (me.memberId !in g.members) imFail(403, "你不在该群中")
        val entry = (json.string("presenceStatus") ?: "ONLINE") to System.currentTimeMillis() + 60_000
        imPresence["${g.id}|${me.memberId}"] = entry
        Reply.json(mapOf("memberID" to me.memberId.toLong(), "presenceStatus" to entry.first, "expireAt" to entry.second,
            "verifiedAt" to entry.second - 60_000))
    }
    im.post("im/v0/groups/{id}/presence/leave") {
        imPresence.remove("${path("id")}|${imUser().memberId}")
        Reply.json(emptyMap<String, Any>())
    }
    fun likes(me: String, id: String) = mapOf("clientMsgID" to id, "likeCount" to imLikes.keys.count { it.startsWith("$id|") },
        "likedByMe" to imLikes.containsKey("$id|$me"))
    im.post("im/v0/groups/{id}/messages/reactions/query") {
        val me = imUser().memberId
        groupOf(path("id"))
        Reply.json(ids(json, "clientMsgIDs").map { likes(me, it) })
    }
    im.put("im/v0/groups/{id}/messages/{msg}/like") {
        val me = imUser().memberId
        val g = groupOf(path("id"))
        if (messagesOf("sg_${g.id}").none { it.string("clientMsgID") == path("msg") }) imFail(404, "message not found")
        if (json.get("liked")?.asBoolean != false) imLikes["${path("msg")}|$me"] = true else imLikes.remove("${path("msg")}|$me")
        Reply.json(likes(me, path("msg")))
    }

    // ---- notices
    fun notices(me: Account, types: Set<String>?, call: Call): Reply {
        val type = call.query["type"]?.takeIf { it.isNotBlank() }
        val pushedFilter = call.query["isPushed"]?.toBooleanStrictOrNull()
        val needPushFilter = call.query["isNeedPush"]?.toBooleanStrictOrNull()
        val mine = imNotices.values.filter { n -> n.userId == me.memberId && (types == null || n.type in types) && (type == null || n.type == type) &&
            (pushedFilter == null || n.isPushed == pushedFilter) && (needPushFilter == null || n.needPush == needPushFilter) }.sortedByDescending { it.createdAt }
        return Reply.json(mapOf("total" to mine.size, "notices" to call.numberedPage(mine).map { n ->
            mapOf("noticeID" to n.id, "noticeType" to n.type, "title" to n.title, "content" to n.content, "createdAt" to n.createdAt,
                "isRead" to n.isRead, "isPushed" to n.isPushed, "isNeedPush" to n.needPush, "bizPayload" to n.bizPayload,
                "noticeCategory" to when (n.type) { in SOCIAL_TYPES -> "SOCIAL"; in ACTIVITY_TYPES -> "ACTIVITY"; else -> "SYSTEM" })
        }))
    }
    im.get("im/v0/notices/inbox") { notices(imUser(), null, this) }
    im.get("im/v0/notices/social") { notices(imUser(), SOCIAL_TYPES, this) }
    im.get("im/v0/notices/activity") { notices(imUser(), ACTIVITY_TYPES, this) }
    im.get("im/v0/notices/system") {
        val all = imNotices.values.map { it.type }.toSet() - SOCIAL_TYPES - ACTIVITY_TYPES
        notices(imUser(), all, this)
    }
    for ((kind, type) in listOf("follows" to "FOLLOW", "likes" to "LIKE", "comments" to "COMMENT")) {
        im.get("im/v0/notices/$kind") {
            val me = imUser()
            val mine = imNotices.values.filter { it.userId == me.memberId && it.type == type }.sortedByDescending { it.createdAt }
                .take(query["limit"]?.toIntOrNull() ?: 20)
            Reply.json(mapOf(kind to mine.map { n ->
                val actor = account(n.actorId)
                // A comment notice names the post and comment it is about (bizPayload signalId, commentId): those can be answered.
                val biz = n.bizPayload?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
                val signalId = biz.string("signalId")
                mapOf("noticeID" to n.id, "noticeType" to n.type, "actionType" to (biz.string("actionType") ?: n.type), "createdAt" to n.createdAt,
                    "isRead" to n.isRead, "content" to n.content, "commentContent" to n.content,
                    "actor" to actor?.let { mapOf("id" to it.memberId.toLong(), "name" to it.nickName, "avatar" to it.avatar) },
                    "isFollowingBack" to (actor != null && follows(me.memberId, actor.memberId)),
                    "target" to signalId?.let { mapOf("kind" to "SIGNAL", "id" to it) },
                    "replyTarget" to biz.string("commentId")?.takeIf { signalId != null }?.let {
                        mapOf("signalId" to signalId, "parentCommentId" to it, "mentionMemberId" to n.actorId) },
                    "replyHistory" to n.replies)
            }))
        }
    }
    im.get("im/v0/notices/unread-total") {
        val me = imUser()
        Reply.json(mapOf("total" to imNotices.values.count { it.userId == me.memberId && !it.isRead }))
    }
    im.post("im/v0/notices/read") {
        val me = imUser()
        val wanted = ids(json, "noticeIDs").toSet()
        val type = json.string("noticeType")
        imNotices.values.filter { it.userId == me.memberId && (it.id in wanted || (wanted.isEmpty() && (type == null || it.type == type))) }
            .forEach { it.isRead = true }
        Reply.json(emptyMap<String, Any>())
    }
    im.post("im/v0/notices/comments/quick-reply") {
        val me = imUser()
        val n = imNotices[json.string("noticeID").orEmpty()]?.takeIf { it.userId == me.memberId && it.type == "COMMENT" }
            ?: imFail(404, "notice not found")
        val content = json.string("content")?.trim().orEmpty().ifEmpty { imFail(400, "回复内容不能为空") }
        val reply = mapOf("replyId" to "r" + store.nextId(), "content" to content, "createdAt" to System.currentTimeMillis())
        n.replies += reply
        Reply.json(mapOf("noticeID" to n.id, "reply" to reply, "replyHistory" to n.replies))
    }
    im.get("im/v0/preferences") { Reply.json(preferencesOf(imUser().memberId)) }
    im.on("PATCH", "im/v0/preferences") {
        val prefs = preferencesOf(imUser().memberId)
        val changes = PREFERENCE_DEFAULTS.mapNotNull { (key, default) ->
            json.get(key)?.takeUnless { it.isJsonNull }?.let { key to if (default is Boolean) it.asBoolean else it.asString.trim() }
        }.toMap()
        changes.filterKeys { it.startsWith("quietHours") && it != "quietHoursEnabled" }.values
            .forEach { if (!(it as String).matches(Regex("([01]\\d|2[0-3]):[0-5]\\d"))) imFail(400, "时间格式不正确") }
        prefs.putAll(changes)
        Reply.json(emptyMap<String, Any>())
    }
    im.post("im/v0/notices/pushed") {
        val me = imUser()
        val wanted = ids(json, "noticeIDs").toSet()
        imNotices.values.filter { it.userId == me.memberId && it.id in wanted }.forEach { it.isPushed = true }
        Reply.json(emptyMap<String, Any>())
    }

    serviceMessageRoutes(standIn.routes("main"))
    openImRoutes(im)
    imGatewayRoutes(standIn)
}

/** A service or transaction message of one member. */
private class ImServiceMessage(val id: String, val sourceType: Int, val title: String, val content: String, val keyParams: Map<String, Any?>?,
                               val sendTime: Long = System.currentTimeMillis()) {
    var read = false
}

private val imServiceMessages get() = store.table<MutableList<ImServiceMessage>>("im.serviceMessages")

/** The member's service messages; the operator's broadcasts (seed `im.serviceMessages`, newest first, a minute apart) are among them from the start. */
private fun serviceMessagesOf(userId: String) = imServiceMessages.getOrPut(userId) {
    val now = System.currentTimeMillis()
    CopyOnWriteArrayList(store.seed.obj("im").arr("serviceMessages").map { it.asJsonObject }.mapIndexed { i, it ->
        ImServiceMessage("sm" + store.nextId(), it.get("sourceType").asInt, it.string("title").orEmpty(), it.string("content").orEmpty(), null, now - 60_000L * (i + 1))
    })
}

/** A service message for [userId] (order, logistics, after-sales, funds: sourceType as seed `im.serviceTypes`); other parts call it. */
fun imServiceMessage(userId: String, sourceType: Int, title: String, content: String, keyParams: Map<String, Any?>? = null) {
    serviceMessagesOf(userId) += ImServiceMessage("sm" + store.nextId(), sourceType, title, content, keyParams)
}

/** Service and transaction messages on the main server (MsgApiService). */
private fun serviceMessageRoutes(main: Routes) {
    fun time(millis: Long) = java.time.LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), java.time.ZoneId.systemDefault())
        .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
    main.get("/support/app/message/typeGroupList") {
        val mine = serviceMessagesOf(requireUser().userId)
        mainOk(store.seed.obj("im").arr("serviceTypes").map { it.asJsonObject }.map { type ->
            val typeId = type.get("typeId").asInt
            val latest = mine.filter { it.sourceType == typeId }.maxByOrNull { it.sendTime }
            mapOf("typeId" to typeId, "typeName" to type.string("typeName"), "icon" to type.string("icon"),
                "latestContent" to latest?.content, "latestTime" to latest?.let { time(it.sendTime) },
                "unReadCount" to mine.count { it.sourceType == typeId && !it.read })
        })
    }
    main.get("/support/app/message/page") {
        val type = query["sourceType"]?.toIntOrNull()
        val mine = serviceMessagesOf(requireUser().userId).filter { type == null || it.sourceType == type }.sortedByDescending { it.sendTime }
        val size = query["pageSize"]?.toIntOrNull() ?: 10
        val current = query["current"]?.toIntOrNull() ?: 1
        mainOk(mapOf("totalCount" to mine.size, "data" to mine.drop((current - 1) * size).take(size).map {
            mapOf("id" to it.id, "title" to it.title, "content" to it.content, "sendTime" to time(it.sendTime), "keyParams" to it.keyParams)
        }))
    }
    main.post("/support/mobile/message/readAll") {
        val type = str("sourceType")?.toIntOrNull()
        serviceMessagesOf(requireUser().userId).filter { type == null || it.sourceType == type }.forEach { it.read = true }
        mainOk()
    }
}

/** The OpenIM server: JSON POSTs on the address that the bootstrap hands out, and its push socket. */
private fun openImRoutes(im: Routes) {
    val base = imSettings().string("apiBaseURL").orEmpty().substringAfter("://").substringAfter('/', "").trim('/')
    fun at(path: String) = if (base.isEmpty()) path else "$base/$path"

    im.post(at("client/login")) {
        val me = oiUser()
        if (str("userID") != me.memberId) oiFail(1503, "TokenMalformedError")
        oiOk()
    }
    im.post(at("client/logout")) { oiUser(); oiOk() }

    im.post(at("conversation/list")) {
        val me = oiUser().memberId
        val list = conversationsOf(me).filter { !view(me, it).hidden }.map { conversationInfo(me, it) }
            .sortedWith(compareByDescending<Map<String, Any?>> { it["isPinned"] as Boolean }.thenByDescending { it["latestMsgSendTime"] as Long })
        oiOk(list)
    }
    im.post(at("conversation/get")) {
        val me = oiUser().memberId
        oiOk(ids(json, "conversationIDs").filter { it in conversationsOf(me) }.map { conversationInfo(me, it) })
    }
    im.post(at("conversation/get_one")) {
        val me = oiUser().memberId
        val source = str("sourceID").orEmpty()
        val conv = when (json.get("sessionType")?.asInt) {
            1 -> { account(source) ?: oiFail(1004, "user not found"); singleId(me, source).also { view(me, it) } }
            else -> { val g = imGroups[source]?.takeIf { !it.dismissed && me in it.members } ?: oiFail(1204, "not in group"); "sg_${g.id}" }
        }
        oiOk(conversationInfo(me, conv))
    }
    im.post(at("conversation/set")) {
        val me = oiUser().memberId
        // Only isPinned and recvMsgOpt are kept; any other field of the request is ignored.
        // OpenIM's conversation settings also store further fields, such as private chat.
        val v = view(me, str("conversationID") ?: oiFail(1001, "conversationID required"))
        json.get("isPinned")?.let { v.pinned = it.asBoolean }
        json.get("recvMsgOpt")?.let { v.recvMsgOpt = it.asInt }
        oiOk()
    }
    im.post(at("conversation/hide")) {
        view(oiUser().memberId, str("conversationID").orEmpty()).hidden = true
        oiOk()
    }
    im.post(at("conversation/delete")) {
        val me = oiUser().memberId
        val conv = str("conversationID").orEmpty()
        view(me, conv).apply { hidden = true; clearedSeq = messagesOf(conv).size.toLong(); hasReadSeq = clearedSeq }
        oiOk()
    }
    im.post(at("conversation/mark_read")) {
        markRead(oiUser().memberId, str("conversationID").orEmpty())
        oiOk()
    }

    im.post(at("msg/send")) {
        val me = oiUser()
        val msg = json.getAsJsonObject("message") ?: oiFail(1001, "message required")
        msg.addProperty("sendID", me.memberId)
        val groupID = str("groupID").orEmpty()
        val (conv, parties) = if (groupID.isNotEmpty()) {
            val g = imGroups[groupID]?.takeIf { !it.dismissed } ?: oiFail(1004, "group not found")
            if (me.memberId !in g.members) oiFail(1204, "you are not in this group")
            msg.addProperty("groupID", g.id); msg.addProperty("sessionType", 3)
            "sg_${g.id}" to g.members.keys.toList()
        } else {
            agentChat(me, str("recvID").orEmpty(), msg)?.let { return@post oiOk(it) }
            val peer = account(str("recvID")) ?: oiFail(1004, "user not found")
            if (blocked(peer.memberId, me.memberId)) oiFail(1302, "the peer has blocked you")
            msg.addProperty("recvID", peer.memberId); msg.addProperty("sessionType", 1)
            singleId(me.memberId, peer.memberId) to listOf(me.memberId, peer.memberId)
        }
        oiOk(deliver(msg, me, conv, parties))
    }
    im.post(at("msg/history")) {
        val me = oiUser().memberId
        val conv = str("conversationID").orEmpty()
        val all = visible(me, conv)
        val start = str("startClientMsgID").orEmpty()
        val end = if (start.isEmpty()) all.size else all.indexOfFirst { it.string("clientMsgID") == start }.let { if (it < 0) all.size else it }
        val count = json.get("count")?.asInt ?: 20
        val from = (end - count).coerceAtLeast(0)
        oiOk(mapOf("messageList" to all.subList(from, end), "isEnd" to (from == 0), "lastMinSeq" to (all.getOrNull(from)?.get("seq")?.asLong ?: 0L)))
    }
    im.post(at("msg/search")) {
        val me = oiUser().memberId
        val key = str("keyword").orEmpty()
        val items = if (key.isBlank()) emptyList() else conversationsOf(me).mapNotNull { conv ->
            val found = visible(me, conv).filter { it.get("contentType")?.asInt in setOf(101, 106, 114) && textOf(it).contains(key, true) }
            if (found.isEmpty()) null else conversationInfo(me, conv).let { info ->
                mapOf("conversationID" to conv, "conversationType" to info["conversationType"], "showName" to info["showName"],
                    "faceURL" to info["faceURL"], "messageCount" to found.size, "messageList" to found)
            }
        }
        oiOk(mapOf("totalCount" to items.sumOf { it["messageCount"] as Int }, "searchResultItems" to items))
    }

    im.post(at("friend/check")) {
        val me = oiUser().memberId
        // Here a friend is any mutual follow. This stub keeps no friend list or friend requests of
        // its own, as the OpenIM server does.
        oiOk(ids(json, "userIDs").map { mapOf("userID" to it, "result" to if (relation(me, it) == "MUTUAL") 1 else 0) })
    }
    im.post(at("friend/search")) {
        val me = oiUser().memberId
        val key = str("keyword").orEmpty()
        oiOk(mutualsOf(me).mapNotNull { account(it) }.filter { key.isNotBlank() && (it.nickName.contains(key, true) || it.memberId.contains(key)) }
            .map { mapOf("userID" to it.memberId, "nickname" to it.nickName, "faceURL" to it.avatar, "remark" to "", "ex" to "") })
    }
    im.post(at("group/info")) {
        oiUser()
        oiOk(ids(json, "groupIDs").mapNotNull { imGroups[it]?.takeIf { g -> !g.dismissed } }.map(::groupInfo))
    }
    im.post(at("group/search")) {
        val me = oiUser().memberId
        val key = str("keyword").orEmpty()
        oiOk(imGroups.values.filter { !it.dismissed && me in it.members && key.isNotBlank() && it.name.contains(key, true) }.map(::groupInfo))
    }
    im.post(at("user/public_info")) {
        oiUser()
        oiOk(ids(json, "userIDs").mapNotNull { account(it) }.map(::userInfo))
    }
    im.post(at("user/status")) { oiUser(); oiOk(ids(json, "userIDs").map(::status)) }
    im.post(at("user/subscribe_status")) {
        val me = oiUser().memberId
        val users = ids(json, "userIDs")
        users.forEach { imWatchers.getOrPut(it) { ConcurrentHashMap.newKeySet() } += me }
        oiOk(users.map(::status))
    }
    im.post(at("user/unsubscribe_status")) {
        val me = oiUser().memberId
        ids(json, "userIDs").forEach { imWatchers[it]?.remove(me) }
        oiOk()
    }
    im.post(at("object/upload")) {
        oiUser()
        val part = parts.firstOrNull { it.name == "file" } ?: oiFail(1001, "file required")
        val name = store.nextId().toString() + "-" + (part.fileName ?: "file").replace(Regex("[^A-Za-z0-9._-]"), "_")
        imFiles[name] = part.bytes
        oiOk(mapOf("url" to imSettings().string("apiBaseURL").orEmpty().trimEnd('/') + "/object/" + name))
    }
    im.get(at("object/{name}")) {
        val bytes = imFiles[path("name")] ?: throw Halt(Reply.text("not found", status = 404))
        Reply(200, bytes, "application/octet-stream")
    }

    // The push socket: JSON frames for the app's client (sdkType=json); the workstation gateway speaks sdkType=js.
    val wsPath = imSettings().string("wsURL").orEmpty().substringAfter("://").substringAfter('/', "").trim('/')
    im.get(wsPath) {
        val user = query["sendID"].orEmpty()
        if (query["token"]?.let { imTokens[it] } != user || user.isEmpty()) throw Halt(Reply.text("token invalid", status = 401))
        if (query["sdkType"] == "js") return@get imGatewaySocket(user)
        Reply.upgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                imSockets.getOrPut(user) { CopyOnWriteArrayList() } += webSocket
                imWatchers[user]?.forEach { imPush(it, "userStatus", status(user)) }
            }
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(1000, null) }
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = gone(webSocket)
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = gone(webSocket)
            private fun gone(webSocket: WebSocket) {
                imSockets[user]?.remove(webSocket)
                imWatchers[user]?.forEach { imPush(it, "userStatus", status(user)) }
            }
        })
    }
}

/** Tests and other parts: end [userId]'s IM token as OpenIM does when it expires (the app re-runs bootstrap and logs in). */
fun imExpireToken(userId: String) {
    store.table<String>("im.tokens").values.removeIf { it == userId }
    imPush(userId, "tokenExpired", null)
}
