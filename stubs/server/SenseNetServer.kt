/*
 * Stand-in for the app's servers, SenseNet (18083): posts (signals), feeds, comments and reactions, POIs and
 * the map, reports, the splash operation slot, the service menu, home interests and search; bounties and activities
 * are in SenseNetPlayServer.kt. Also the life tab's recommendations and the service plaza's banners (main, 18080).
 * SenseNet answers bare JSON; an error is a 4xx status with {"desc", "msg"} as the app's senseNet error reader takes it.
 * The AI drafting of comments, polishing of text and parsing of a product is the plain AI stand-in: it builds its answer from
 * the user's text.
 */
package com.belleria.stubserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

/** A SenseNet error answer: the status and {"desc","msg"} that the app reads. */
fun senseNetFail(status: Int, message: String) = Reply.json(mapOf("desc" to message, "msg" to message), status)

/** The signed-in member of a SenseNet call, or 401. */
fun Call.senseNetUser(): Account = requireUser { senseNetFail(401, "登录已过期，请重新登录") }

fun senseNetSeed(): JsonObject = StandIn.store.seed.obj("senseNet")

fun senseNetNow(): Long = System.currentTimeMillis()

/** Metres between two points (haversine). */
fun senseNetDistance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val r = 6371000.0
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = Math.sin(dLat / 2).let { it * it } +
        Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2).let { it * it }
    return 2 * r * Math.asin(Math.sqrt(a))
}

fun <T> List<T>.senseNetPage(page: Int, size: Int): List<T> =
    drop((page.coerceAtLeast(1) - 1) * size.coerceAtLeast(1)).take(size.coerceAtLeast(1))

fun senseNetMember(id: String): Account? = StandIn.store.accounts[id]

fun JsonObject.senseNetStrings(name: String): List<String> =
    get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { e -> e.takeUnless { it.isJsonNull }?.asString } ?: emptyList()

fun JsonObject.senseNetDouble(name: String): Double? = get(name)?.takeUnless { it.isJsonNull }?.let { runCatching { it.asDouble }.getOrNull() }

private class Signal(val id: String, val memberId: String) {
    var title = ""
    var content = ""
    var mediaUrls: List<String> = emptyList()
    var mediaType: String? = null
    var videoUrl: String? = null
    var tags: List<String> = emptyList()
    var poiId: String? = null
    var poiName = ""
    var lat = 0.0
    var lng = 0.0
    var cityName: String? = null
    var districtName: String? = null
    var visibility = "public"
    var groupId: String? = null
    var managedGroupIds: List<String> = emptyList()
    var linked: JsonElement? = null
    var mentionAt: JsonElement? = null
    var status = "ACTIVE"
    var deleted = false
    val createdAt = senseNetNow()
    val likes: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val dislikes: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val favorites: MutableSet<String> = ConcurrentHashMap.newKeySet()
    var shares = 0
}

private class Comment(val id: String, val signalId: String, val authorId: String, var content: String) {
    var parentId: String? = null
    var mentionMemberId: String? = null
    var imageUrls: List<String> = emptyList()
    var voiceUrl: String? = null
    var voiceDurationSec = 0
    val createdAt = senseNetNow()
    var updatedAt = createdAt
    var edited = false
    val likes: MutableSet<String> = ConcurrentHashMap.newKeySet()
}

private val signals get() = StandIn.store.table<Signal>("senseNet.signals")
private val comments get() = StandIn.store.table<Comment>("senseNet.comments")
private val pois get() = StandIn.store.table<JsonObject>("senseNet.pois")
private val reports get() = StandIn.store.table<JsonObject>("senseNet.reports")

/** When each of a member's posts was made (ms): 我的 statistics (SenseNetPlayServer) count them. */
internal fun senseNetPostTimes(memberId: String): List<Long> = signals.values.filter { !it.deleted && it.memberId == memberId }.map { it.createdAt }

/** Signals a viewer may see: not deleted, active, public or the viewer's own. */
private fun visibleSignals(viewer: String?): List<Signal> = signals.values
    .filter { !it.deleted && ((it.status == "ACTIVE" && it.visibility != "private") || it.memberId == viewer) }
    .sortedByDescending { it.createdAt }

private fun signalOf(id: String): Signal =
    signals[id]?.takeUnless { it.deleted } ?: throw Halt(senseNetFail(404, "内容不存在或已删除"))

private fun Signal.likeType(viewer: String?) = when (viewer) {
    null -> 0
    in likes -> 1
    in dislikes -> 2
    else -> 0
}

private fun Signal.commentCount() = comments.values.count { it.signalId == id }

/** A signal as SignalItem / SignalDetail / SenseNetSignalDto read it. */
private fun Signal.toJson(viewer: String?): Map<String, Any?> {
    val author = senseNetMember(memberId)
    return mapOf(
        "signalId" to id, "memberId" to memberId, "memberNickname" to author?.nickName, "memberAvatar" to author?.avatar,
        "title" to title, "summary" to content.take(60), "content" to content, "mediaType" to mediaType,
        "videoUrl" to videoUrl, "mediaUrls" to mediaUrls, "tags" to tags, "poiId" to poiId, "poiName" to poiName,
        "cityName" to cityName, "districtName" to districtName,
        "likeCount" to likes.size, "dislikeCount" to dislikes.size, "likeType" to likeType(viewer),
        "favoriteCount" to favorites.size, "isFavorited" to (viewer in favorites), "commentCount" to commentCount(),
        "visibility" to visibility, "lat" to lat, "lng" to lng, "createdAt" to createdAt, "status" to status,
        "groupId" to groupId, "managedGroupIds" to managedGroupIds, "linked" to linked, "mentionAt" to mentionAt,
    )
}

private fun Signal.matches(keyword: String) =
    keyword.isBlank() || title.contains(keyword, true) || content.contains(keyword, true) ||
        tags.any { it.contains(keyword, true) } || poiName.contains(keyword, true)

private fun Comment.toJson(viewer: String?): Map<String, Any?> {
    val author = senseNetMember(authorId)
    return mapOf(
        "commentId" to id, "signalId" to signalId, "authorMemberId" to authorId,
        "authorNickname" to (author?.nickName ?: ""), "authorAvatar" to author?.avatar, "content" to content,
        "parentCommentId" to parentId, "mentionMemberId" to mentionMemberId,
        "mentionNickname" to mentionMemberId?.let { senseNetMember(it)?.nickName },
        "likeCount" to likes.size, "liked" to (viewer in likes), "createdAt" to createdAt, "updatedAt" to updatedAt,
        "edited" to edited, "imageUrls" to imageUrls, "voiceUrl" to voiceUrl, "voiceDurationSec" to voiceDurationSec,
        "replies" to comments.values.filter { it.parentId == id }.sortedBy { it.createdAt }.map { it.toJson(viewer) },
    )
}

private fun listMine(items: List<Signal>, page: Int, size: Int, viewer: String?) = mapOf(
    "total" to items.size, "totalLikeCount" to items.sumOf { it.likes.size },
    "items" to items.senseNetPage(page, size).map { it.toJson(viewer) },
)

/** Tags of a description: `#topic` words, as the app marks them. */
private fun tagsOf(text: String) = Regex("#([^#\\s]+)").findAll(text).map { it.groupValues[1] }.distinct().toList()

private fun Signal.apply(body: JsonObject) {
    body.string("description")?.let { content = it }
    body.string("title")?.let { title = it }
    if (body.has("mediaUrls")) mediaUrls = body.senseNetStrings("mediaUrls")
    if (body.has("mediaType")) mediaType = body.string("mediaType")
    if (body.has("videoUrl")) videoUrl = body.string("videoUrl")
    tags = body.senseNetStrings("tags").ifEmpty { tagsOf(content) }
    body.string("poiName")?.let { poiName = it }
    poiId = body.string("poiId")?.takeIf { it.isNotBlank() } ?: poiId
    body.senseNetStrings("geo").takeIf { it.size >= 2 }?.let { lng = it[0].toDouble(); lat = it[1].toDouble() }
    body.string("cityName")?.let { cityName = it }
    body.string("districtName")?.let { districtName = it }
    body.string("visibility")?.takeIf { it.isNotBlank() }?.let { visibility = it }
    if (body.has("groupId")) groupId = body.string("groupId")?.takeIf { it.isNotBlank() }
    if (body.has("managedGroupIds")) managedGroupIds = body.senseNetStrings("managedGroupIds")
    if (body.has("linked")) linked = body.get("linked")
    if (body.has("mentionAt")) mentionAt = body.get("mentionAt")
}

private val exploreSessions get() = StandIn.store.table<String>("senseNet.exploreSessions")

/** The raw text of an explore search session, for a bounty made from it. */
fun senseNetExploreSession(id: String): String? = exploreSessions[id]

/** The search words of a spoken or typed request: the text without question and filler words. */
fun senseNetKeyword(raw: String) = raw.trim().replace(Regex("[？?！!。，,]|附近|有没有|哪里有|推荐|一下|我想|找"), "").trim()

private fun Signal.exploreCard() = mapOf(
    "id" to id, "type" to "signal", "title" to title.ifBlank { content.take(20) }, "subtitle" to poiName,
    "metric" to "${likes.size}", "imageUrl" to mediaUrls.firstOrNull(), "tags" to tags, "payload" to mapOf("signalId" to id, "memberId" to memberId),
)

private fun poiJson(p: JsonObject, from: Pair<Double, Double>? = null): Map<String, Any?> {
    val geo = p.senseNetStrings("geo").map { it.toDouble() }
    return mapOf(
        "poiId" to p.string("poiId"), "name" to p.string("name"), "description" to (p.string("description") ?: ""),
        "geo" to geo, "status" to "active", "gaodePoiId" to p.string("gaodePoiId"), "createdAt" to (p.string("createdAt") ?: ""),
        "coverImageUrl" to p.string("coverImageUrl"), "fullAddress" to (p.string("address") ?: ""),
        "addressShort" to (p.string("address") ?: ""),
        "distanceMeters" to from?.let { if (geo.size >= 2) senseNetDistance(it.first, it.second, geo[1], geo[0]) else null },
    )
}

private fun poiFeed(poiId: String, viewer: String?) = visibleSignals(viewer).filter { it.poiId == poiId }.map {
    mapOf(
        "feedId" to it.id, "signalId" to it.id, "memberNickname" to (senseNetMember(it.memberId)?.nickName ?: ""),
        "contentText" to it.content, "mediaUrl" to it.mediaUrls.firstOrNull(), "mediaUrls" to it.mediaUrls,
        "mediaType" to it.mediaType, "videoUrl" to it.videoUrl, "likeCount" to it.likes.size,
        "dislikeCount" to it.dislikes.size, "likeType" to it.likeType(viewer), "commentCount" to it.commentCount(),
        "createdAt" to it.createdAt.toString(),
    )
}

/** A square / recommendation / search card as parseRecommendSquareListResponse reads it. */
private fun Signal.squareCard(viewer: String?): Map<String, Any?> {
    val author = senseNetMember(memberId)
    return mapOf(
        "id" to id, "publisherMemberId" to memberId, "publisherNickname" to (author?.nickName ?: ""),
        "publisherAvatar" to (author?.avatar ?: ""), "sourceType" to "signal", "createdAt" to createdAt,
        "locationDisplayName" to poiName, "title" to title, "summary" to content.take(60), "tags" to tags,
        "content" to mapOf(
            "content" to content, "mediaUrls" to mediaUrls, "mediaType" to mediaType, "videoUrl" to videoUrl,
            "likeCount" to likes.size, "dislikeCount" to dislikes.size, "likeType" to likeType(viewer),
            "commentCount" to commentCount(), "shareCount" to shares,
        ),
    )
}

fun senseNetRoutes(standIn: StandIn) {
    val sn = standIn.routes("senseNet")
    val main = standIn.routes("main")
    senseNetSeed().arr("pois").forEach { p -> p.asJsonObject.let { pois[it.string("poiId")!!] = it } }

    // ---- publish, edit, hide, delete
    sn.post("sense-net/v0/signal/publish") {
        val me = senseNetUser()
        if (json.string("description").isNullOrBlank()) return@post senseNetFail(400, "请输入动态描述")
        val signal = Signal(StandIn.store.nextId().toString(), me.memberId).apply { apply(json) }
        if (signal.poiName.isBlank()) signal.poiName = signal.poiId?.let { pois[it]?.string("name") } ?: ""
        signals[signal.id] = signal
        Reply.json(mapOf("signalId" to signal.id, "reward" to 0, "poiId" to signal.poiId))
    }
    sn.on("PATCH", "sense-net/v0/signal/detail/{id}") {
        val me = senseNetUser()
        val signal = signalOf(path("id"))
        if (signal.memberId != me.memberId) return@on senseNetFail(403, "只能编辑自己的内容")
        signal.apply(json)
        json.string("status")?.let { signal.status = it }
        Reply.json(mapOf("signalId" to signal.id, "updated" to true))
    }
    sn.delete("sense-net/v0/signal/detail/{id}") {
        val me = senseNetUser()
        val signal = signalOf(path("id"))
        if (signal.memberId != me.memberId) return@delete senseNetFail(403, "只能删除自己的内容")
        signal.deleted = true
        Reply.json(mapOf("deleted" to true))
    }
    sn.post("sense-net/v0/signal/polish-description") {
        // The plain AI stand-in: the user's own text comes back as the polished text, its #topics as the tags.
        val text = json.string("voiceText").orEmpty().trim()
        Reply.json(mapOf("title" to text.lines().first().take(20), "description" to text, "tags" to tagsOf(text)))
    }
    sn.post("sense-net/v0/commodity/ai-parse") {
        // The plain AI stand-in for a product: the spoken text's first line is the name, an allowed category it names the
        // category; the photos are not looked at.
        senseNetUser()
        val text = json.string("voiceText").orEmpty().trim()
        Reply.json(mapOf("productName" to text.lines().first().take(20).ifBlank { null },
            "category" to json.senseNetStrings("allowedCategories").firstOrNull { text.contains(it) }))
    }
    sn.get("sense-net/v0/signal/publish-config") {
        Reply.json(senseNetSeed().obj("publishConfig").toPlain())
    }
    sn.get("sense-net/v0/signal-topic/search") {
        val q = query["q"].orEmpty().trim()
        val limit = query["limit"]?.toIntOrNull() ?: 20
        val counts = visibleSignals(null).flatMap { it.tags }.groupingBy { it }.eachCount()
        val names = (senseNetSeed().senseNetStrings("topics") + counts.keys).distinct().filter { q.isEmpty() || it.contains(q, true) }
        Reply.json(mapOf("items" to names.sortedByDescending { counts[it] ?: 0 }.take(limit)
            .map { mapOf("topicId" to it, "name" to it, "useCount" to (counts[it] ?: 0), "heat" to (counts[it] ?: 0)) }))
    }
    sn.get("sense-net/v0/members/mention-candidates") {
        val me = senseNetUser()
        val q = query["q"].orEmpty().trim()
        val limit = query["limit"]?.toIntOrNull() ?: 20
        Reply.json(mapOf("items" to StandIn.store.accounts.values.filter { it.userId != me.userId }
            .filter { q.isEmpty() || it.nickName.contains(q, true) }.take(limit)
            .map { mapOf("memberId" to it.memberId, "nickname" to it.nickName, "avatar" to it.avatar, "mentionMemberIdKind" to "member") }))
    }
    sn.post("sense-net/v0/members/display-batch") {
        // Display identity tags of members; the stand-in's members carry none.
        val ids = json.arr("items").map { it.asJsonObject }.filter { senseNetMember(it.string("memberId").orEmpty()) != null }
        Reply.json(mapOf("items" to ids.map { mapOf("memberId" to it.string("memberId"), "memberIdKind" to it.string("memberIdKind"),
            "identityTags" to emptyList<String>()) }))
    }

    // ---- feeds
    sn.get("sense-net/v0/signal/by-tag") {
        val tag = query["tag"].orEmpty().trim().removePrefix("#")
        val items = visibleSignals(user?.memberId).filter { tag in it.tags }
            .let { list -> if (query["sort"] == "hot") list.sortedByDescending { it.likes.size + it.commentCount() } else list }
        Reply.json(listMine(items, query["page"]?.toIntOrNull() ?: 1, query["size"]?.toIntOrNull() ?: 20, user?.memberId))
    }
    sn.get("sense-net/v0/signal/by-circle") {
        val group = query["groupId"].orEmpty()
        val items = signals.values.filter { !it.deleted && (it.groupId == group || group in it.managedGroupIds) }
            .sortedByDescending { it.createdAt }
        Reply.json(listMine(items, query["page"]?.toIntOrNull() ?: 1, query["size"]?.toIntOrNull() ?: 20, user?.memberId))
    }
    sn.get("sense-net/v0/signal/mine") {
        val me = senseNetUser()
        val items = signals.values.filter { !it.deleted && it.memberId == me.memberId }.sortedByDescending { it.createdAt }
        Reply.json(listMine(items, query["page"]?.toIntOrNull() ?: 1, query["size"]?.toIntOrNull() ?: 20, me.memberId))
    }
    sn.get("sense-net/v0/signal/liked") {
        val me = senseNetUser()
        Reply.json(listMine(visibleSignals(me.memberId).filter { me.memberId in it.likes },
            query["page"]?.toIntOrNull() ?: 1, query["size"]?.toIntOrNull() ?: 20, me.memberId))
    }
    sn.get("sense-net/v0/signal/favorites") {
        val me = senseNetUser()
        Reply.json(listMine(visibleSignals(me.memberId).filter { me.memberId in it.favorites },
            query["page"]?.toIntOrNull() ?: 1, query["size"]?.toIntOrNull() ?: 20, me.memberId))
    }
    sn.get("sense-net/v0/signal/engagement/mine") {
        val me = senseNetUser()
        val live = visibleSignals(me.memberId)
        Reply.json(mapOf(
            "likedCount" to live.count { me.memberId in it.likes }, "favoriteCount" to live.count { me.memberId in it.favorites },
            "commentCount" to comments.values.count { it.authorId == me.memberId },
        ))
    }
    sn.get("sense-net/v0/signal/my-comments") {
        val me = senseNetUser()
        val mine = comments.values.filter { it.authorId == me.memberId && signals[it.signalId]?.deleted == false }
            .sortedByDescending { it.createdAt }
        val page = query["page"]?.toIntOrNull() ?: 1
        val size = query["size"]?.toIntOrNull() ?: 20
        Reply.json(mapOf("total" to mine.size, "page" to page, "size" to size, "items" to mine.senseNetPage(page, size).map { c ->
            val s = signals.getValue(c.signalId)
            mapOf("commentId" to c.id, "content" to c.content, "createdAt" to c.createdAt, "signal" to mapOf(
                "signalId" to s.id, "title" to s.title, "summary" to s.content.take(60), "coverImage" to s.mediaUrls.firstOrNull(),
                "mediaType" to s.mediaType, "status" to s.status,
                "author" to mapOf("memberId" to s.memberId, "nickname" to senseNetMember(s.memberId)?.nickName)))
        }))
    }
    sn.get("sense-net/v0/member/{memberId}/signals") {
        val owner = path("memberId")
        val viewer = user?.memberId
        val status = query["status"]?.takeIf { it.isNotBlank() }
        val keyword = query["keyword"].orEmpty()
        val items = signals.values.filter { !it.deleted && it.memberId == owner && it.matches(keyword) }
            .filter { if (viewer == owner) status == null || it.status == status else it.status == "ACTIVE" && it.visibility != "private" }
            .sortedByDescending { it.createdAt }
        Reply.json(listMine(items, query["page"]?.toIntOrNull() ?: 1, query["size"]?.toIntOrNull() ?: 20, viewer))
    }
    sn.get("sense-net/v0/member/{memberId}/signal-status-counts") {
        val owner = path("memberId")
        Reply.json(mapOf("signalStatusCounts" to signals.values.filter { !it.deleted && it.memberId == owner }
            .groupingBy { it.status }.eachCount()))
    }
    sn.get("sense-net/v0/member/{memberId}/profile") {
        // Someone's page: the account, their bio (the member part's), likes on their posts, follows (the IM part's) and
        // the profile privacy switches of their agent settings (the agent part's).
        val member = senseNetMember(path("memberId")) ?: return@get senseNetFail(404, "用户不存在")
        val own = signals.values.filter { !it.deleted && it.memberId == member.memberId }
        val privacy = agentSettings(member.userId)
        Reply.json(mapOf(
            "memberId" to member.memberId, "memberIdKind" to "member", "nickname" to member.nickName, "avatar" to member.avatar,
            "bio" to memberBio(member.userId), "likeCount" to own.sumOf { it.likes.size },
            "signalStatusCounts" to own.groupingBy { it.status }.eachCount(),
            "showActivitiesOnProfile" to (privacy["showActivitiesOnProfile"] != false),
            "showCirclesOnProfile" to (privacy["showCirclesOnProfile"] != false),
        ) + imFollowFields(member.memberId, user?.memberId))
    }
    sn.get("sense-net/v0/square/messages") {
        val viewer = user?.memberId
        val page = query["page"]?.toIntOrNull() ?: 1
        val size = query["size"]?.toIntOrNull() ?: 20
        val items = visibleSignals(viewer).filter { query["contentType"] != "video" || it.mediaType == "video" }
        val shown = items.senseNetPage(page, size)
        Reply.json(mapOf("data" to shown.map { s ->
            val author = senseNetMember(s.memberId)
            mapOf("messageType" to "SIGNAL", "id" to s.id, "publisherMemberId" to s.memberId,
                "publisherNickname" to (author?.nickName ?: ""), "publisherAvatar" to (author?.avatar ?: ""), "createdAt" to s.createdAt,
                "locationDisplayName" to s.poiName, "title" to s.title, "description" to s.content, "content" to s.content,
                "mediaUrls" to s.mediaUrls, "mediaType" to s.mediaType, "videoUrl" to s.videoUrl, "likeCount" to s.likes.size,
                "dislikeCount" to s.dislikes.size, "likeType" to s.likeType(viewer), "commentCount" to s.commentCount(),
                "shareCount" to s.shares, "tags" to s.tags, "latitude" to s.lat, "longitude" to s.lng)
        }, "hasMore" to (page * size < items.size), "nextOffset" to page * size))
    }
    sn.post("sense-net/v0/square/recommendList") {
        val viewer = user?.memberId
        val keyword = str("keyword").orEmpty().trim()
        val offset = str("offset")?.toDoubleOrNull()?.toInt() ?: 0
        val size = str("size")?.toDoubleOrNull()?.toInt() ?: 20
        val items = visibleSignals(viewer).filter { it.matches(keyword) }
            .filter { str("contentType") != "video" || it.mediaType == "video" }
        val page = items.drop(offset).take(size)
        Reply.json(mapOf("code" to 0, "data" to mapOf("data" to page.map { it.squareCard(viewer) },
            "hasMore" to (offset + page.size < items.size), "nextOffset" to offset + page.size)))
    }
    // ---- detail and engagement
    sn.get("sense-net/v0/signal/detail/{id}") {
        val signal = signalOf(path("id"))
        val viewer = user?.memberId
        if (signal.memberId != viewer && (signal.status != "ACTIVE" || signal.visibility == "private"))
            return@get senseNetFail(404, "内容不存在或已删除")
        senseNetViewed(viewer, "SIGNAL", signal.id)
        Reply.json(signal.toJson(viewer))
    }
    fun Call.toggle(set: (Signal) -> MutableSet<String>, other: ((Signal) -> MutableSet<String>)?): Pair<Signal, Boolean> {
        val me = senseNetUser()
        val signal = signalOf(path("id"))
        val on = set(signal).let { if (me.memberId in it) { it.remove(me.memberId); false } else { it.add(me.memberId); true } }
        if (on) other?.invoke(signal)?.remove(me.memberId)
        return signal to on
    }
    sn.post("sense-net/v0/signal/detail/{id}/like") {
        val (s, on) = toggle({ it.likes }, { it.dislikes })
        if (on && s.memberId != user?.memberId) imNotify(s.memberId, "LIKE", "新的点赞", "${user?.nickName} 赞了你的动态", actorId = user?.memberId,
            bizPayload = mapOf("signalId" to s.id))
        Reply.json(mapOf("liked" to on, "disliked" to false, "likeCount" to s.likes.size, "dislikeCount" to s.dislikes.size))
    }
    sn.post("sense-net/v0/signal/detail/{id}/dislike") {
        val (s, on) = toggle({ it.dislikes }, { it.likes })
        Reply.json(mapOf("liked" to false, "disliked" to on, "likeCount" to s.likes.size, "dislikeCount" to s.dislikes.size))
    }
    sn.post("sense-net/v0/signal/detail/{id}/favorite") {
        val (s, on) = toggle({ it.favorites }, null)
        Reply.json(mapOf("favorited" to on, "favoriteCount" to s.favorites.size, "favoriteApplied" to true))
    }
    sn.get("sense-net/v0/signal/detail/{id}/comments") {
        val signal = signalOf(path("id"))
        val top = comments.values.filter { it.signalId == signal.id && it.parentId == null }.sortedByDescending { it.createdAt }
        val pin = query["pinCommentId"]?.let { comments[it] }?.takeIf { it.signalId == signal.id }
        val root = generateSequence(pin) { c -> c.parentId?.let { comments[it] } }.lastOrNull()
        val ordered = listOfNotNull(root) + top.filter { it != root }
        Reply.json(mapOf("total" to comments.values.count { it.signalId == signal.id },
            "items" to ordered.senseNetPage(query["page"]?.toIntOrNull() ?: 1, query["size"]?.toIntOrNull() ?: 20)
                .map { it.toJson(user?.memberId) },
            "pinnedCommentId" to root?.id, "focusReplyCommentId" to pin?.takeIf { it != root }?.id))
    }
    sn.post("sense-net/v0/signal/detail/{id}/comment") {
        val me = senseNetUser()
        val signal = signalOf(path("id"))
        val content = json.string("content").orEmpty()
        val images = json.senseNetStrings("imageUrls")
        if (content.isBlank() && images.isEmpty() && json.string("voiceUrl").isNullOrBlank())
            return@post senseNetFail(400, "评论内容不能为空")
        val parent = json.string("parentCommentId")?.takeIf { it.isNotBlank() }
        if (parent != null && comments[parent]?.signalId != signal.id) return@post senseNetFail(404, "回复的评论不存在")
        val c = Comment(StandIn.store.nextId().toString(), signal.id, me.memberId, content).apply {
            parentId = parent
            mentionMemberId = json.string("mentionMemberId") ?: parent?.let { comments[it]?.authorId }
            imageUrls = images
            voiceUrl = json.string("voiceUrl")
            voiceDurationSec = json.get("voiceDurationSec")?.takeUnless { it.isJsonNull }?.asInt ?: 0
        }
        comments[c.id] = c
        // The post's author, or the answered comment's, hears of it among the IM part's comment notices.
        (parent?.let { comments[it]?.authorId } ?: signal.memberId).takeIf { it != me.memberId }?.let {
            imNotify(it, "COMMENT", "新的评论", content, actorId = me.memberId, bizPayload = mapOf("signalId" to signal.id, "commentId" to c.id))
        }
        Reply.json(mapOf("commentId" to c.id))
    }
    fun Call.ownComment(): Comment {
        val me = senseNetUser()
        val c = comments[path("cid")]?.takeIf { it.signalId == path("id") } ?: throw Halt(senseNetFail(404, "评论不存在"))
        if (c.authorId != me.memberId) throw Halt(senseNetFail(403, "只能修改自己的评论"))
        return c
    }
    sn.on("PATCH", "sense-net/v0/signal/detail/{id}/comments/{cid}") {
        val c = ownComment()
        val content = json.string("content").orEmpty()
        if (content.isBlank()) return@on senseNetFail(400, "评论内容不能为空")
        c.content = content
        c.edited = true
        c.updatedAt = senseNetNow()
        Reply.json(mapOf("commentId" to c.id, "content" to c.content, "edited" to true, "updatedAt" to c.updatedAt))
    }
    sn.delete("sense-net/v0/signal/detail/{id}/comments/{cid}") {
        val c = ownComment()
        val gone = generateSequence(listOf(c)) { level -> comments.values.filter { r -> level.any { it.id == r.parentId } }.takeIf { it.isNotEmpty() } }
            .flatten().toList()
        gone.forEach { comments.remove(it.id) }
        Reply.json(mapOf("commentId" to c.id, "deletedCount" to gone.size))
    }
    sn.post("sense-net/v0/signal/detail/{id}/comments/{cid}/like") {
        val me = senseNetUser()
        val c = comments[path("cid")]?.takeIf { it.signalId == path("id") } ?: return@post senseNetFail(404, "评论不存在")
        val liked = if (me.memberId in c.likes) { c.likes.remove(me.memberId); false } else { c.likes.add(me.memberId); true }
        Reply.json(mapOf("liked" to liked, "likeCount" to c.likes.size))
    }
    sn.get("sense-net/v0/comment-agent/config") {
        Reply.json(mapOf("memberId" to "0", "mentionName" to "AI助手", "mentionMemberIdKind" to "agent"))
    }
    sn.post("sense-net/v0/signal/detail/{id}/comment/agent/draft") {
        // Plain AI stand-in: a draft built from the post's (or the target comment's) own text.
        val signal = signalOf(path("id"))
        val about = json.string("targetCommentId")?.let { comments[it]?.content } ?: signal.content
        val text = "说得好：" + about.take(20)
        Reply.json(mapOf("status" to "ok", "commentText" to text, "candidates" to listOf(mapOf("id" to "1", "text" to text)),
            "partial" to false))
    }
    sn.post("sense-net/v0/signal/detail/{id}/comment/agent/reply") {
        signalOf(path("id"))
        val target = comments[json.string("targetCommentId") ?: json.string("triggerCommentId").orEmpty()]
        Reply.json(mapOf("commentId" to null, "replyMode" to "draft", "content" to "谢谢：" + (target?.content ?: "").take(20)))
    }
    sn.post("sense-net/v0/signal/detail/{id}/share") {
        val signal = signalOf(path("id"))
        signal.shares++
        Reply.json(mapOf("recorded" to true, "shareUrl" to "http://127.0.0.1:18083/sense-net/share/signal/${signal.id}",
            "signalShareLogId" to StandIn.store.nextId()))
    }
    sn.get("sense-net/share/signal/{id}") {
        val signal = signalOf(path("id"))
        Reply.text("<html><head><title>${signal.title.ifBlank { signal.content.take(20) }}</title></head><body></body></html>",
            "text/html; charset=utf-8")
    }
    sn.post("sense-net/v0/signal/share-log/click") { Reply.json(mapOf("ok" to true)) }
    sn.get("sense-net/v0/signal/detail/{id}/search-keywords") {
        val signal = signalOf(path("id"))
        Reply.json(mapOf("keywords" to (signal.tags + listOf(signal.poiName)).filter { it.isNotBlank() }.distinct()))
    }
    sn.post("sense-net/v0/signal/consumption-feed/ack") { Reply.json(mapOf("ok" to true)) }

    sn.get("sense-net/v0/browse-history") {
        val me = senseNetUser()
        val tab = query["tab"] ?: "SIGNAL"
        val size = query["pageSize"]?.toIntOrNull() ?: 20
        val offset = query["cursor"]?.toIntOrNull() ?: 0
        val seen = views.entries.map { it.key.split('|') to it.value }.filter { (k, _) -> k[0] == me.memberId && k[1] == tab }
            .sortedByDescending { it.second[0] }
            .mapNotNull { (k, v) ->
                val card = if (tab == "SIGNAL") senseNetSignalCard(k[2]) else senseNetActivityCard(k[2])
                card?.let { mapOf("targetType" to if (tab == "SIGNAL") 1 else 2, "targetId" to k[2], "viewedAt" to v[0],
                    "viewedCount" to v[1], (if (tab == "SIGNAL") "signal" else "activity") to it) }
            }
        val page = seen.drop(offset).take(size)
        Reply.json(mapOf("items" to page, "nextCursor" to if (offset + size < seen.size) "${offset + size}" else ""))
    }
    sn.get("sense-net/v0/signal/agent-feed-top-line") {
        // Plain AI stand-in: the top line names the newest topic of the feed.
        val tag = visibleSignals(user?.memberId).flatMap { it.tags }.firstOrNull()
        Reply.json(mapOf("agentFeedTopLine" to (tag?.let { "大家都在聊 #$it" } ?: "")))
    }

    // ---- POIs and the map
    sn.get("sense-net/v0/poi") {
        val lat = query["centerLat"]?.toDoubleOrNull() ?: 0.0
        val lng = query["centerLng"]?.toDoubleOrNull() ?: 0.0
        val radius = query["radiusMeters"]?.toDoubleOrNull() ?: 3000.0
        val near = pois.values.map { poiJson(it, lat to lng) }.filter { (it["distanceMeters"] as Double? ?: Double.MAX_VALUE) <= radius }
            .sortedBy { it["distanceMeters"] as Double }
        Reply.json(mapOf("data" to near.senseNetPage(query["page"]?.toIntOrNull() ?: 1, query["size"]?.toIntOrNull() ?: 50),
            "total" to near.size))
    }
    sn.post("sense-net/v0/poi") {
        senseNetUser()
        val name = json.string("name")?.trim().orEmpty()
        val geo = json.senseNetStrings("geo")
        if (name.isEmpty() || geo.size < 2) return@post senseNetFail(400, "点位名称和坐标不能为空")
        val id = StandIn.store.nextId().toString()
        pois[id] = json.deepCopy().apply { addProperty("poiId", id); addProperty("createdAt", senseNetNow().toString()) }
        Reply.json(mapOf("poiId" to id))
    }
    sn.get("sense-net/v0/poi-lookup/by-gaode") {
        val found = pois.values.firstOrNull { it.string("gaodePoiId") == query["gaodePoiId"] }
            ?: return@get senseNetFail(404, "点位不存在")
        Reply.json(mapOf("poiId" to found.string("poiId")))
    }
    sn.get("sense-net/v0/poi/{id}") {
        val p = pois[path("id")] ?: return@get senseNetFail(404, "点位不存在")
        val feed = poiFeed(path("id"), user?.memberId)
        Reply.json(poiJson(p) + mapOf("onlineCount" to feed.size, "isActive" to feed.isNotEmpty(), "feedItems" to feed.take(3)))
    }
    sn.get("sense-net/v0/poi/{id}/feed") {
        if (pois[path("id")] == null) return@get senseNetFail(404, "点位不存在")
        val feed = poiFeed(path("id"), user?.memberId)
        Reply.json(mapOf("items" to feed.senseNetPage(query["page"]?.toIntOrNull() ?: 1, query["size"]?.toIntOrNull() ?: 20),
            "total" to feed.size))
    }

    // ---- reports
    sn.get("sense-net/v0/report/types") {
        Reply.json(senseNetSeed().arr("reportTypes").toPlain())
    }
    sn.post("sense-net/v0/report") {
        val me = senseNetUser()
        val type = json.string("reportType").orEmpty()
        if (senseNetSeed().arr("reportTypes").none { it.asJsonObject.string("key") == type })
            return@post senseNetFail(400, "请选择举报类型")
        val target = json.string("reportedMemberId").orEmpty()
        if (senseNetMember(target) == null) return@post senseNetFail(404, "被举报用户不存在")
        if (target == me.memberId) return@post senseNetFail(400, "不能举报自己")
        val id = StandIn.store.nextId().toString()
        reports[id] = json.deepCopy().apply { addProperty("userReportId", id); addProperty("reporterMemberId", me.memberId) }
        Reply.json(mapOf("userReportId" to id))
    }

    // ---- splash, service plaza, life tab, home
    sn.get("sense-net/public/v0/operation-slots/resolve") {
        val scope = query["scope"].orEmpty()
        val slots = senseNetSeed().arr("operationSlots").map { it.asJsonObject }.filter { it.string("scope") == scope }
        val version = slots.joinToString(",") { it.string("operationSlotID") + "@" + it.string("startsAt") }.hashCode().toString()
        val changed = query["knownVersion"] != version
        Reply.json(mapOf("scope" to scope, "version" to version, "changed" to changed,
            "items" to if (changed) slots.take(query["limit"]?.toIntOrNull() ?: 1).map { it.toPlain() } else emptyList<Any>()))
    }
    sn.get("sense-net/v0/service-menu") {
        Reply.json(mapOf("data" to senseNetSeed().arr("serviceMenus").toPlain()))
    }
    main.get("/service/app/banner/list") {
        mainOk(senseNetSeed().senseNetStrings("serviceBanners"))
    }
    main.post("/content/mobile/live/recommends") {
        val page = str("current")?.toDoubleOrNull()?.toInt() ?: 1
        val size = str("pageSize")?.toDoubleOrNull()?.toInt() ?: 20
        val all = senseNetSeed().arr("lifeContents").map { it.toPlain() }
        mainOk(mapOf("data" to all.senseNetPage(page, size), "total" to all.size))
    }
    sn.get("sense-net/public/v0/media/{name}") {
        // The operation slots' media: a small generated picture.
        val out = java.io.ByteArrayOutputStream()
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out)
        Reply(body = out.toByteArray(), contentType = "image/png")
    }
    sn.get("sense-net/v0/home/interests") {
        Reply.json(senseNetSeed().senseNetStrings("interests"))
    }
    sn.get("sense-net/v0/home/quick-bubbles") {
        Reply.json(mapOf("code" to 0, "items" to senseNetSeed().arr("quickBubbles").toPlain()))
    }
    sn.post("sense-net/v0/home/discover-search-intent") {
        // Plain AI stand-in: the keyword is the text without its filler words.
        Reply.json(mapOf("keyword" to senseNetKeyword(json.string("rawText").orEmpty())))
    }
    sn.post("sense-net/v0/home/goods-search-intent") {
        Reply.json(mapOf("keyword" to senseNetKeyword(json.string("rawText").orEmpty())))
    }
    sn.post("sense-net/v0/explore/search") {
        val raw = json.string("rawText").orEmpty()
        val keyword = senseNetKeyword(raw)
        val viewer = user?.memberId
        val cards = visibleSignals(viewer).filter { it.matches(keyword) }.map { it.exploreCard() } +
            StandIn.store.accounts.values.filter { keyword.isNotEmpty() && it.nickName.contains(keyword, true) }.map {
                mapOf("id" to it.memberId, "type" to "member", "title" to it.nickName, "imageUrl" to it.avatar,
                    "payload" to mapOf("memberId" to it.memberId))
            } + senseNetActivitiesMatching(keyword)
        val session = StandIn.store.nextId().toString()
        exploreSessions[session] = raw
        Reply.json(mapOf("query" to raw, "keywords" to listOf(keyword), "sessionID" to session, "hasResults" to cards.isNotEmpty(),
            "cards" to cards.take(json.get("pageSize")?.asInt ?: 20),
            "fallbackBountyDraft" to if (cards.isEmpty()) mapOf("description" to raw, "suggestedAmount" to 10) else null))
    }
    sn.post("sense-net/v0/explore/recommend") {
        val items = visibleSignals(user?.memberId).sortedByDescending { it.likes.size + it.commentCount() }
        Reply.json(mapOf("hasResults" to items.isNotEmpty(), "cards" to items.take(json.get("size")?.asInt ?: 20).map { it.exploreCard() }))
    }
    senseNetPlayRoutes(standIn)
    senseNetCircleRoutes(standIn)
}

/** What a member opened, newest last: (member, "SIGNAL"/"ACTIVITY", id) -> [viewedAt, count]. */
private val views get() = StandIn.store.table<LongArray>("senseNet.views")

fun senseNetViewed(member: String?, kind: String, id: String) {
    if (member == null) return
    views.compute("$member|$kind|$id") { _, v -> longArrayOf(senseNetNow(), (v?.get(1) ?: 0) + 1) }
}

/** The browse-history card of a signal (activities bring their own, SenseNetPlayServer.kt). */
fun senseNetSignalCard(id: String): Map<String, Any?>? = signals[id]?.takeUnless { it.deleted }?.let { s ->
    mapOf("signalId" to s.id, "title" to s.title, "summary" to s.content.take(60), "mediaUrls" to s.mediaUrls,
        "coverUrl" to s.mediaUrls.firstOrNull(), "mediaType" to s.mediaType, "videoUrl" to s.videoUrl, "status" to s.status,
        "authorMemberId" to s.memberId, "authorName" to senseNetMember(s.memberId)?.nickName, "authorAvatar" to senseNetMember(s.memberId)?.avatar)
}

/** Signals that share a keyword with [text], for the bounty's related-post match. */
fun senseNetSignalsMatching(text: String, poiId: String?): List<Map<String, Any?>> {
    val words = text.split(Regex("[\\s,，。.!！?？、]+")).filter { it.length >= 2 }
    return visibleSignals(null).filter { s ->
        (poiId == null || s.poiId == poiId) && words.any { w -> s.content.contains(w) || s.tags.any { it.contains(w) } ||
            w.windowed(2).any { s.content.contains(it) } }
    }.map { s ->
        mapOf("signalId" to s.id, "memberNickname" to (senseNetMember(s.memberId)?.nickName ?: ""),
            "memberAvatar" to (senseNetMember(s.memberId)?.avatar ?: ""), "createdAt" to s.createdAt,
            "description" to s.content, "mediaUrls" to s.mediaUrls)
    }
}

/** Signals near a point, for the map. */
fun senseNetSignalsNear(lat: Double, lng: Double, radius: Double, viewer: String?) =
    visibleSignals(viewer).filter { (it.lat != 0.0 || it.lng != 0.0) && senseNetDistance(lat, lng, it.lat, it.lng) <= radius }
        .map { it.toJson(viewer) }
