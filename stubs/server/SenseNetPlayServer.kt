/*
 * Stand-in for the app's servers, SenseNet (18083): bounties (paid questions) and offline activities.
 * The AI intent parse of a bounty or an activity is the plain AI stand-in: it echoes the user's text. A bounty's reward
 * is held (frozen) in its owner's Jiaozi ledger (MoneyMember) when it is published and released when it is deleted; the
 * activity fee goes through the billing stand-in, which answers unpaid: a paid apply stays "pending payment". The
 * insurer's H5 page is a plain page (/sense-net/h5/insure/{applyId}) with its title.
 */
package com.belleria.stubserver

import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.concurrent.ConcurrentHashMap

private class Bounty(val id: Long, val memberId: String, val body: JsonObject) {
    var status = "PUBLISHED"
    val createdAt = senseNetNow() / 1000
    val expiresAt = createdAt + 24 * 3600
    var deleted = false
    val answers = mutableListOf<BountyAnswer>()
}

private class BountyAnswer(val id: Long, val responderId: String, val body: JsonObject) {
    val createdAt = senseNetNow() / 1000
}

internal class Activity(val id: String, val hostId: String, var body: JsonObject) {
    var status = "ONLINE"
    var deleted = false
    val createdAt = senseNetNow()
    val applies = ConcurrentHashMap<String, Apply>()
}

/** One member's apply; [status] as GoPlayActivityApplyStatus counts: 0 pending payment, 1 confirmed, 2 refunding, 3 refunded. */
internal class Apply(val id: String, val memberId: String, val body: JsonObject) {
    var status = 0
    var cancelled = false
    var hidden = false
    var verifiedAt: Long? = null
    var orderNo: String? = null
    var orderId: Long? = null
}

private val bounties get() = StandIn.store.table<Bounty>("senseNet.bounties")
private val activities get() = StandIn.store.table<Activity>("senseNet.activities")
private val qrCodes get() = StandIn.store.table<Pair<String, String>>("senseNet.activityQr")

private fun Bounty.toJson(viewer: String?): Map<String, Any?> {
    val owner = senseNetMember(memberId)
    val winner = answers.firstOrNull { status == "FULFILLED" }?.let { senseNetMember(it.responderId) }
    return mapOf(
        "bountyID" to id, "memberID" to memberId, "memberName" to (owner?.nickName ?: ""), "nickName" to (owner?.nickName ?: ""),
        "memberAvatarURL" to (owner?.avatar ?: ""), "avatar" to (owner?.avatar ?: ""), "winnerName" to (winner?.nickName ?: ""),
        "poiID" to body.string("poiID"), "locationDisplayName" to (body.string("locationDisplayName") ?: ""),
        "latitude" to (body.senseNetDouble("latitude") ?: 0.0), "longitude" to (body.senseNetDouble("longitude") ?: 0.0),
        "acceptRangeMeters" to (body.get("acceptRangeMeters")?.asInt ?: 50), "description" to (body.string("description") ?: ""),
        "visibility" to (body.string("visibility") ?: "public"), "amountJiaozi" to (body.get("amountJiaozi")?.asInt ?: 0),
        "status" to status, "expiresAt" to expiresAt, "createdAt" to createdAt,
        "answers" to answers.map { it.toJson() }, "accepted" to (viewer != null && answers.any { it.responderId == viewer }),
    )
}

private fun BountyAnswer.toJson(): Map<String, Any?> {
    val who = senseNetMember(responderId)
    return mapOf(
        "answerID" to id, "responderMemberID" to responderId.toLongOrNull(), "responderName" to (who?.nickName ?: ""),
        "responderAvatar" to (who?.avatar ?: ""), "description" to (body.string("description") ?: ""),
        "imageURLs" to body.senseNetStrings("imageURLs"), "status" to "PENDING", "score" to 0, "createdAt" to createdAt,
    )
}

private fun scroll(items: List<Any?>, offset: Int, limit: Int) = mapOf(
    "data" to items.drop(offset).take(limit), "hasMore" to (offset + limit < items.size), "nextOffset" to offset + limit,
)

private fun bountyOf(id: String): Bounty =
    bounties[id]?.takeUnless { it.deleted } ?: throw Halt(senseNetFail(404, "悬赏不存在"))

private fun Activity.geo(): List<Double> = body.senseNetStrings("geo").map { it.toDouble() }
private fun Activity.price(): Long = body.get("price")?.asLong ?: 0
private fun Activity.maxMembers(): Long = body.get("maxMembers")?.asLong ?: 0
private fun Activity.joined(): List<Apply> = applies.values.filter { !it.cancelled && it.status != 3 }

/** An activity time as the app sends it (yyyy-MM-dd HH:mm[:ss] or ISO-8601 with an offset) in epoch millis; null if unreadable. */
private fun activityTime(s: String?): Long? = s?.let { t -> runCatching { OffsetDateTime.parse(t).toInstant().toEpochMilli() }.getOrNull()
    ?: runCatching { LocalDateTime.parse(t.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() }.getOrNull() }

/** The activity's status as the app reads it: CANCEL when cancelled, else NOT_START, RUNNING or END by its times. */
private fun Activity.statusCode(): String = when {
    status == "CANCEL" -> "CANCEL"
    (activityTime(body.string("endTime")) ?: Long.MAX_VALUE) <= senseNetNow() -> "END"
    (activityTime(body.string("startTime")) ?: Long.MAX_VALUE) <= senseNetNow() -> "RUNNING"
    else -> "NOT_START"
}

private fun Activity.toItem(viewer: String?): Map<String, Any?> {
    val host = senseNetMember(hostId)
    val mine = viewer?.let { applies[it] }?.takeUnless { it.cancelled }
    val joined = joined().size.toLong()
    return mapOf(
        "activityID" to id, "name" to body.string("name"), "description" to body.string("description"),
        "summary" to body.string("summary"), "startTime" to body.string("startTime"), "endTime" to body.string("endTime"),
        "deadline" to body.string("deadline"), "geo" to geo(), "geoName" to body.string("geoName"), "joinedCount" to joined,
        "cityCode" to body.string("cityCode"), "districtCode" to body.string("districtCode"), "price" to price(),
        "insureType" to body.string("insureType"), "insuranceCode" to body.string("insuranceCode"),
        "insurancePriceFen" to body.string("insuranceCode")?.let { code -> senseNetSeed().arr("insuranceProducts").map { it.asJsonObject }
            .firstOrNull { it.string("code") == code }?.get("price")?.asLong },
        "maxMembers" to maxMembers(), "tags" to body.senseNetStrings("tags"), "titleImages" to body.senseNetStrings("titleImages"),
        "pictures" to body.senseNetStrings("pictures"), "memberID" to hostId, "memberName" to host?.nickName,
        "memberAvatar" to host?.avatar, "remainCount" to if (maxMembers() > 0) (maxMembers() - joined).coerceAtLeast(0) else null,
        "activityStatus" to statusCode(), "myApplyStatus" to mine?.status, "isApplyJoined" to (mine != null), "hasJoined" to (mine != null),
        "myApplyOrderNo" to mine?.orderNo, "myApplyOrderId" to mine?.orderId,
        "myApplyVerified" to (mine?.verifiedAt != null), "createdAt" to createdAt.toString(),
        "refundPolicyType" to body.string("refundPolicyType"), "refundHoursBeforeStart" to body.get("refundHoursBeforeStart")?.asInt,
        "appliers" to joined().map { a -> senseNetMember(a.memberId).let { mapOf("memberID" to a.memberId, "memberName" to it?.nickName, "avatar" to it?.avatar) } },
        "groups" to listOfNotNull(body.string("groupId")?.let { mapOf("groupChatId" to it, "groupName" to body.string("name")) }),
    )
}

private fun activityOf(id: String): Activity =
    activities[id]?.takeUnless { it.deleted } ?: throw Halt(senseNetFail(404, "活动不存在或已删除"))

private fun Call.pageOf(items: List<Any?>) =
    Reply.json(scroll(items, query["offset"]?.toIntOrNull() ?: 0, (query["limit"] ?: query["size"])?.toIntOrNull() ?: 20))

private fun Call.nearby(radiusDefault: Double): List<Activity> {
    val lat = query["lat"]?.toDoubleOrNull() ?: 0.0
    val lon = query["lon"]?.toDoubleOrNull() ?: 0.0
    val radius = query["radius"]?.toDoubleOrNull() ?: radiusDefault
    return activities.values.filter { !it.deleted && it.status == "ONLINE" }
        .filter { a -> a.geo().size >= 2 && senseNetDistance(lat, lon, a.geo()[1], a.geo()[0]) <= radius }
        .sortedBy { a -> senseNetDistance(lat, lon, a.geo()[1], a.geo()[0]) }
}

/** The cash desk's status of an activity fee's order ([id]: its orderNo GP… or orderId) of [memberId]: 6 unpaid, 11 paid; null if none. */
fun senseNetActivityOrderStatus(memberId: String, id: String): Int? = activities.values.mapNotNull { it.applies[memberId] }
    .firstOrNull { !it.cancelled && (it.orderNo == id || it.orderId?.toString() == id) }?.let { if (it.status == 0) 6 else 11 }

fun senseNetActivityCard(id: String): Map<String, Any?>? = activities[id]?.takeUnless { it.deleted }?.let { a ->
    mapOf("activityId" to a.id, "name" to a.body.string("name"), "coverUrl" to a.body.senseNetStrings("titleImages").firstOrNull(),
        "geoName" to a.body.string("geoName"), "startTime" to a.body.string("startTime"), "endTime" to a.body.string("endTime"),
        "joinedCount" to a.joined().size, "status" to a.status,
        "participantAvatarUrls" to a.joined().mapNotNull { senseNetMember(it.memberId)?.avatar?.takeIf { v -> v.isNotBlank() } })
}

/** Explore cards of the online activities that match [keyword]. */
fun senseNetActivitiesMatching(keyword: String) = activities.values
    .filter { !it.deleted && it.status == "ONLINE" && keyword.isNotEmpty() && it.body.string("name").orEmpty().contains(keyword, true) }
    .map { mapOf("id" to it.id, "type" to "activity", "title" to it.body.string("name"), "subtitle" to it.body.string("geoName"),
        "imageUrl" to it.body.senseNetStrings("titleImages").firstOrNull(), "tags" to it.body.senseNetStrings("tags"),
        "payload" to mapOf("activityId" to it.id)) }

fun senseNetPlayRoutes(standIn: StandIn) {
    /** A bounty published: listed, and its [reward] held (frozen) in its owner's Jiaozi ledger. */
    fun publish(bounty: Bounty, userId: String, reward: Double) {
        bounties[bounty.id.toString()] = bounty
        moneyJiaoziEntry(userId, 3, reward, "悬赏冻结")
    }
    val sn = standIn.routes("senseNet")

    // ---- bounties
    sn.post("sense-net/v0/bounties/0/parse-intent") {
        // Plain AI stand-in: the need is the user's own text; no place is recognised.
        val text = json.string("rawText").orEmpty().trim()
        if (text.isEmpty()) return@post senseNetFail(400, "请说出悬赏内容")
        Reply.json(mapOf("locationDisplayName" to "", "description" to text, "suggestedAmount" to 10))
    }
    sn.post("sense-net/v0/bounties/0/related-signal-match") {
        val found = senseNetSignalsMatching(json.string("description").orEmpty(), json.string("poiID"))
        Reply.json(found.firstOrNull() ?: mapOf("signalId" to ""))
    }
    sn.get("sense-net/v0/bounties/{id}/config") {
        Reply.json(mapOf("bountyAcceptMeters" to 50, "bountyAcceptTimeout" to 24 * 3600))
    }
    sn.post("sense-net/v0/bounties") {
        val me = senseNetUser()
        if (json.string("memberID") != me.memberId) return@post senseNetFail(403, "发布人与登录用户不一致")
        if (json.string("description").isNullOrBlank()) return@post senseNetFail(400, "请填写悬赏说明")
        val amount = json.get("amountJiaozi")?.asInt ?: 0
        if (amount <= 0) return@post senseNetFail(400, "悬赏金额须大于0")
        val bounty = Bounty(StandIn.store.nextId(), me.memberId, json.deepCopy())
        publish(bounty, me.userId, amount.toDouble())
        Reply.json(mapOf("bountyID" to bounty.id, "amountPaid" to amount))
    }
    sn.post("sense-net/v0/bounties/{id}/publishV2") {
        val me = senseNetUser()
        if (json.string("description").isNullOrBlank()) return@post senseNetFail(400, "请填写悬赏说明")
        val bounty = Bounty(StandIn.store.nextId(), me.memberId, json.deepCopy().apply { addProperty("amountJiaozi", 10) })
        publish(bounty, me.userId, 10.0)
        Reply.json(mapOf("bountyID" to bounty.id, "amountPaid" to 10))
    }
    sn.post("sense-net/v0/explore/bounty-from-session") {
        val me = senseNetUser()
        val text = senseNetExploreSession(json.string("sessionID").orEmpty()) ?: return@post senseNetFail(404, "搜索会话不存在")
        val bounty = Bounty(StandIn.store.nextId(), me.memberId, JsonObject().apply {
            addProperty("description", text); addProperty("amountJiaozi", 10) })
        publish(bounty, me.userId, 10.0)
        Reply.json(mapOf("bountyID" to bounty.id))
    }
    sn.get("sense-net/v0/bounties") {
        val viewer = query["memberID"] ?: user?.memberId
        val now = senseNetNow() / 1000
        val items = bounties.values.filter { !it.deleted && it.status == (query["status"] ?: "PUBLISHED") && it.expiresAt > now }
            .filter { query["poiID"] == null || it.body.string("poiID") == query["poiID"] }
            .sortedByDescending { it.id }.map { it.toJson(viewer) }
        Reply.json(scroll(items, 0, items.size.coerceAtLeast(1)))
    }
    sn.get("sense-net/v0/bounties/{id}") {
        Reply.json(bountyOf(path("id")).toJson(query["memberID"] ?: user?.memberId))
    }
    sn.get("sense-net/v0/bounties/{id}/my") {
        val me = senseNetUser()
        if (query["memberID"] != me.memberId) return@get senseNetFail(403, "只能查看自己的悬赏")
        val items = bounties.values.filter { !it.deleted && it.memberId == me.memberId }
            .filter { query["status"] == null || it.status == query["status"] }.sortedByDescending { it.id }.map { it.toJson(me.memberId) }
        Reply.json(scroll(items, 0, items.size.coerceAtLeast(1)))
    }
    sn.get("sense-net/v0/bounties/{id}/pool") {
        val b = bountyOf(path("id"))
        Reply.json(mapOf("bountyID" to b.id, "amountJiaozi" to (b.body.get("amountJiaozi")?.asInt ?: 0), "status" to b.status,
            "expiresAt" to b.expiresAt, "createdAt" to b.createdAt, "description" to (b.body.string("description") ?: ""),
            "answers" to b.answers.map { it.toJson() }))
    }
    sn.post("sense-net/v0/bounties/{id}/answers") {
        val me = senseNetUser()
        val b = bountyOf(path("id"))
        when {
            json.string("responderMemberID") != me.memberId -> return@post senseNetFail(403, "应答人与登录用户不一致")
            b.memberId == me.memberId -> return@post senseNetFail(400, "不能应答自己的悬赏")
            b.status != "PUBLISHED" || b.expiresAt <= senseNetNow() / 1000 -> return@post senseNetFail(400, "悬赏已结束")
            b.answers.any { it.responderId == me.memberId } -> return@post senseNetFail(400, "你已应答过该悬赏")
            json.string("description").isNullOrBlank() -> return@post senseNetFail(400, "请填写应答内容")
        }
        val lat = b.body.senseNetDouble("latitude") ?: 0.0
        val lng = b.body.senseNetDouble("longitude") ?: 0.0
        val range = b.body.get("acceptRangeMeters")?.asInt ?: 50
        if ((lat != 0.0 || lng != 0.0) && senseNetDistance(lat, lng, json.senseNetDouble("latitude") ?: 0.0,
                json.senseNetDouble("longitude") ?: 0.0) > range) return@post senseNetFail(400, "超出接单范围 ${range}米")
        val answer = BountyAnswer(StandIn.store.nextId(), me.memberId, json.deepCopy())
        synchronized(b) { b.answers += answer }
        Reply.json(mapOf("answerID" to answer.id))
    }
    sn.delete("sense-net/v0/bounties/{id}") {
        val me = senseNetUser()
        val b = bountyOf(path("id"))
        if (b.memberId != me.memberId) return@delete senseNetFail(403, "只能删除自己的悬赏")
        if (b.status == "PUBLISHED" && b.answers.isNotEmpty() && b.expiresAt > senseNetNow() / 1000)
            return@delete senseNetFail(400, "已有应答的悬赏进行中，不能删除")
        b.deleted = true
        moneyJiaoziEntry(me.userId, 4, (b.body.get("amountJiaozi")?.asInt ?: 0).toDouble(), "悬赏解冻")
        Reply.json(mapOf("deleted" to true))
    }

    // ---- activities: publish and manage
    sn.get("sense-net/v0/activity/{id}/tags") {
        Reply.json(mapOf("tags" to senseNetSeed().senseNetStrings("activityTags")))
    }
    sn.get("sense-net/v0/activity/{id}/insurance-products") {
        Reply.json(mapOf("products" to senseNetSeed().arr("insuranceProducts").toPlain()))
    }
    sn.get("sense-net/v0/activity/{id}/insurance-plans") {
        Reply.json(mapOf("data" to senseNetSeed().arr("insurancePlans").toPlain()))
    }
    sn.post("sense-net/v0/activity/{id}/ai-parse") {
        // Plain AI stand-in: the text becomes the description, its first line the name; nothing else is recognised.
        val text = json.string("description").orEmpty().trim()
        if (text.isEmpty()) return@post senseNetFail(400, "请描述活动内容")
        Reply.json(mapOf("title" to text.lines().first().take(20), "description" to text, "summary" to text.take(40),
            "categories" to senseNetSeed().senseNetStrings("activityTags").filter { text.contains(it) }))
    }
    fun Call.validActivity(): JsonObject {
        val body = json
        when {
            body.string("name").isNullOrBlank() -> throw Halt(senseNetFail(400, "请填写活动名称"))
            body.senseNetStrings("geo").size < 2 || body.string("geoName").isNullOrBlank() -> throw Halt(senseNetFail(400, "请选择活动地点"))
            (body.get("price")?.asLong ?: 0) < 0 -> throw Halt(senseNetFail(400, "活动费用不能为负"))
        }
        val code = body.string("insuranceCode")
        if (!code.isNullOrBlank() && senseNetSeed().arr("insuranceProducts").none { it.asJsonObject.string("code") == code })
            throw Halt(senseNetFail(400, "保险方案不存在"))
        return body.deepCopy()
    }
    sn.post("sense-net/v0/activity") {
        val me = senseNetUser()
        val activity = Activity(StandIn.store.nextId().toString(), me.memberId, validActivity())
        val circle = if (activity.body.get("createGroup")?.asBoolean != false)
            senseNetNewCircle(activity.body.string("name")!!, me.memberId, activity.body.senseNetStrings("tags"))
        else activity.body.senseNetStrings("managedCircles").firstOrNull()
        circle?.let { activity.body.addProperty("groupId", it) }
        activities[activity.id] = activity
        Reply.json(mapOf("activityID" to activity.id))
    }
    fun Call.hosted(): Activity {
        val me = senseNetUser()
        val a = activityOf(path("id"))
        if (a.hostId != me.memberId) throw Halt(senseNetFail(403, "只有发起人可以操作该活动"))
        return a
    }
    sn.put("sense-net/v0/activity/{id}") {
        val a = hosted()
        val groupId = a.body.string("groupId")
        a.body = validActivity().apply { groupId?.let { addProperty("groupId", it) } }
        Reply.json(mapOf("activityID" to a.id))
    }
    sn.post("sense-net/v0/activity/{id}/offline") { hosted().status = "CANCEL"; Reply.json(mapOf("ok" to true)) }
    sn.post("sense-net/v0/activity/{id}/online") { hosted().status = "ONLINE"; Reply.json(mapOf("ok" to true)) }
    sn.post("sense-net/v0/activity/{id}/delete") {
        val a = hosted()
        if (a.joined().any { it.status == 1 && it.verifiedAt == null }) return@post senseNetFail(400, "已有报名者，不能删除")
        a.deleted = true
        Reply.json(mapOf("ok" to true))
    }
    sn.get("sense-net/v0/activity/{id}/publishList") {
        val me = senseNetUser()
        pageOf(activities.values.filter { !it.deleted && it.hostId == me.memberId }.sortedByDescending { it.createdAt }.map { it.toItem(me.memberId) })
    }

    // ---- lists, map, search
    sn.get("sense-net/v0/activity/{id}/list") {
        val viewer = user?.memberId
        val keyword = query["activityNameOrId"].orEmpty()
        pageOf(activities.values.filter { !it.deleted && it.status == "ONLINE" }
            .filter { query["groupId"] == null || it.body.string("groupId") == query["groupId"] }
            .filter { query["tagName"] == null || query["tagName"] in it.body.senseNetStrings("tags") }
            .filter { query["cityCode"] == null || it.body.string("cityCode") == query["cityCode"] }
            .filter { keyword.isEmpty() || it.id == keyword || it.body.string("name").orEmpty().contains(keyword, true) }
            .filter { query["onlyAvailable"] != "true" || it.maxMembers() == 0L || it.joined().size < it.maxMembers() }
            .sortedByDescending { it.createdAt }.map { it.toItem(viewer) })
    }
    sn.get("sense-net/v0/activity/{id}/map-lite") {
        pageOf(nearby(5000.0).map { a ->
            mapOf("activityID" to a.id, "name" to a.body.string("name"), "geo" to a.geo(), "location" to a.body.string("geoName"),
                "avatar" to senseNetMember(a.hostId)?.avatar, "startTime" to a.body.string("startTime"),
                "createdAt" to a.createdAt.toString(), "joinedCount" to a.joined().size, "maxMembers" to a.maxMembers())
        })
    }
    sn.get("sense-net/v0/activity/{id}/recommend") {
        pageOf(nearby(50000.0).map { it.toItem(user?.memberId) })
    }
    sn.get("sense-net/v0/activity/{id}/search") {
        val keyword = query["keyword"].orEmpty().trim()
        pageOf(nearby(Double.MAX_VALUE).filter { a ->
            a.body.string("name").orEmpty().contains(keyword, true) || a.body.string("description").orEmpty().contains(keyword, true) ||
                a.body.senseNetStrings("tags").any { it.contains(keyword, true) }
        }.map { it.toItem(user?.memberId) })
    }
    sn.get("sense-net/v0/activity") {
        val tag = query["moduleTag"]
        Reply.json(activities.values.filter { !it.deleted && it.status == "ONLINE" }
            .filter { tag.isNullOrBlank() || tag in it.body.senseNetStrings("tags") }.map { it.toItem(user?.memberId) })
    }
    sn.get("sense-net/v0/home/groupRecommend") {
        // The circles of online activities, busiest first.
        Reply.json(mapOf("groups" to activities.values.filter { !it.deleted && it.status == "ONLINE" && it.body.string("groupId") != null }
            .sortedByDescending { it.joined().size }.take(query["limit"]?.toIntOrNull() ?: 10)
            .map { mapOf("id" to it.body.string("groupId"), "name" to it.body.string("name"), "introduction" to it.body.string("summary"),
                "memberCount" to it.joined().size + 1, "coverUrl" to it.body.senseNetStrings("titleImages").firstOrNull()) }))
    }

    // ---- join, cancel, refund
    sn.get("sense-net/v0/activity/{id}") {
        val a = activityOf(path("id"))
        senseNetViewed(user?.memberId, "ACTIVITY", a.id)
        Reply.json(a.toItem(user?.memberId))
    }
    sn.get("sense-net/v0/activity/{id}/latest-insurant") {
        val me = senseNetUser()
        val last = activities.values.mapNotNull { it.applies[me.memberId] }.sortedBy { it.id.toLong() }
            .mapNotNull { it.body.getAsJsonObject("insurance") }.lastOrNull()
        Reply.json(mapOf("name" to last?.string("name"), "idCardType" to last?.string("cardType"), "idCardNo" to last?.string("cardNo"),
            "birthday" to last?.string("birthday"), "email" to last?.string("email")))
    }
    sn.post("sense-net/v0/activity/{id}/apply") {
        val me = senseNetUser()
        val a = activityOf(path("id"))
        when {
            a.status != "ONLINE" -> return@post senseNetFail(400, "活动已下线")
            a.hostId == me.memberId -> return@post senseNetFail(400, "不能报名自己发起的活动")
            a.applies[me.memberId]?.cancelled == false -> return@post senseNetFail(400, "你已报名该活动")
            a.maxMembers() > 0 && a.joined().size >= a.maxMembers() -> return@post senseNetFail(400, "活动名额已满")
            a.body.string("insureType") == "MUST" && json.getAsJsonObject("insurance") == null ->
                return@post senseNetFail(400, "请填写投保人信息")
        }
        val apply = Apply(StandIn.store.nextId().toString(), me.memberId, json.deepCopy())
        val needPay = a.price() > 0
        if (needPay) {
            // The fee goes to the billing stand-in, which answers unpaid: the apply waits for a payment that never comes.
            apply.orderNo = "GP" + apply.id
            apply.orderId = apply.id.toLong()
        } else {
            apply.status = 1
        }
        a.applies[me.memberId] = apply
        Reply.json(mapOf("applyID" to apply.id, "needPay" to needPay, "orderNo" to apply.orderNo, "orderId" to apply.orderId,
            "insureUrl" to json.getAsJsonObject("insurance")?.let { "http://127.0.0.1:18083/sense-net/h5/insure/${apply.id}" }))
    }
    sn.get("sense-net/h5/insure/{applyId}") {
        Reply.text("<html><head><title>投保确认</title></head><body><h1>投保确认</h1></body></html>", "text/html; charset=utf-8")
    }
    fun Call.myApply(): Pair<Activity, Apply> {
        val me = senseNetUser()
        val a = activityOf(path("id"))
        val apply = a.applies[me.memberId]?.takeUnless { it.cancelled } ?: throw Halt(senseNetFail(400, "你未报名该活动"))
        return a to apply
    }
    sn.post("sense-net/v0/activity/{id}/cancel-apply") {
        val (_, apply) = myApply()
        if (apply.verifiedAt != null) return@post senseNetFail(400, "已核销，不能取消")
        if (apply.status == 1 && apply.orderNo != null) return@post senseNetFail(400, "已支付的报名请申请退款")
        apply.cancelled = true
        Reply.json(mapOf("ok" to true))
    }
    sn.post("sense-net/v0/activity/{id}/apply-refund") {
        val (_, apply) = myApply()
        if (apply.status != 1 || apply.orderNo == null) return@post senseNetFail(400, "该报名无可退款的订单")
        if (apply.verifiedAt != null) return@post senseNetFail(400, "已核销，不能退款")
        apply.status = 2
        Reply.json(mapOf("ok" to true))
    }
    sn.get("sense-net/v0/activity/{id}/cancel-refund-preview") {
        val (a, apply) = myApply()
        val paid = if (apply.status == 1 && apply.orderNo != null) a.price() else 0
        val insurance = apply.body.getAsJsonObject("insurance")?.string("productCode")?.let { code ->
            senseNetSeed().arr("insuranceProducts").map { it.asJsonObject }.firstOrNull { it.string("code") == code }?.get("price")?.asLong } ?: 0
        val paidInsurance = if (paid > 0) insurance else 0
        Reply.json(mapOf("activityID" to a.id, "isRefund" to (query["refund"] == "true"), "activityFeeFen" to paid,
            "activityFeeRefundableFen" to paid, "insuranceFeeFen" to paidInsurance, "insuranceRefundableFen" to 0,
            "estimatedTotalRefundFen" to paid, "insuranceRefundable" to false, "nonRefundMinutesBeforeStart" to 0,
            "showInsuranceRule" to (paidInsurance > 0), "shouldShowPreview" to (paid > 0)))
    }
    sn.post("sense-net/v0/activity/{id}/hide-joined") {
        val (_, apply) = myApply()
        apply.hidden = true
        Reply.json(mapOf("ok" to true))
    }
    sn.get("sense-net/v0/activity/{id}/joinedList") {
        val me = senseNetUser()
        pageOf(activities.values.filter { a -> !a.deleted && a.applies[me.memberId]?.let { !it.cancelled && !it.hidden } == true }
            .sortedByDescending { it.createdAt }.map { it.toItem(me.memberId) })
    }
    sn.get("sense-net/v0/member/{memberId}/joined-activities") {
        val member = path("memberId")
        val keyword = query["keyword"].orEmpty()
        pageOf(activities.values.filter { a -> !a.deleted && a.applies[member]?.let { !it.cancelled && !it.hidden } == true }
            .filter { keyword.isEmpty() || it.body.string("name").orEmpty().contains(keyword, true) }
            .sortedByDescending { it.createdAt }.map { it.toItem(user?.memberId) })
    }
    sn.get("sense-net/v0/statistics/mine") {
        val me = senseNetUser()
        val posts = senseNetPostTimes(me.memberId)
        val joined = activities.values.filter { a -> !a.deleted && a.applies[me.memberId]?.cancelled == false }
        Reply.json(mapOf(
            "content" to mapOf("createdCnt" to posts.size, "recentAddCnt" to posts.count { it > senseNetNow() - 7 * 24 * 3600_000L }),
            "activity" to mapOf("createdCnt" to activities.values.count { !it.deleted && it.hostId == me.memberId },
                "joinedCnt" to joined.size, "upcomingCnt" to joined.count { it.statusCode() == "NOT_START" }),
        ))
    }

    // ---- check-in: the attendee shows a QR payload, the host previews and verifies it
    sn.get("sense-net/v0/activity/{id}/verification") {
        val (a, apply) = myApply()
        if (apply.verifiedAt != null) return@get Reply.json(mapOf("activityID" to a.id, "applyID" to apply.id, "orderStatus" to 1000))
        if (apply.status != 1) return@get senseNetFail(400, "报名未确认，暂无核销码")
        // The route link that 扫一扫 reads and rebuilds (GoPlayOfflineActivityVerifySupport); a free apply's order is the apply itself.
        val payload = "belleria://route/open?routeId=goplay.offlineActivity.verify&v=1&activityId=${a.id}&applyId=${apply.id}" +
            "&orderId=${apply.orderId ?: apply.id}&orderNo=${apply.orderNo ?: "GP" + apply.id}&exp=${senseNetNow() / 1000 + 300}&sig=${StandIn.store.nextId()}"
        qrCodes[payload] = a.id to apply.memberId
        val geo = a.geo()
        val distance = senseNetDistance(query["latitude"]?.toDoubleOrNull() ?: 0.0, query["longitude"]?.toDoubleOrNull() ?: 0.0, geo[1], geo[0])
        Reply.json(mapOf("activityID" to a.id, "applyID" to apply.id, "orderId" to apply.orderId, "qrPayload" to payload,
            "expiresAt" to senseNetNow() / 1000 + 300, "refreshIntervalSec" to 60, "allowedRadiusMeters" to 1000,
            "distanceMeters" to distance, "withinRadius" to (distance <= 1000), "orderStatus" to 200))
    }
    fun Call.scanned(): Triple<Activity, Apply, Boolean> {
        val me = senseNetUser()
        val (activityId, memberId) = qrCodes[json.string("qrPayload").orEmpty().trim()]
            ?: throw Halt(senseNetFail(400, "核销码无效或已过期"))
        val a = activityOf(activityId)
        val apply = a.applies[memberId]?.takeUnless { it.cancelled } ?: throw Halt(senseNetFail(400, "报名已取消"))
        return Triple(a, apply, a.hostId == me.memberId)
    }
    sn.post("sense-net/v0/activity/{id}/verify-preview") {
        val (a, apply, isHost) = scanned()
        val who = senseNetMember(apply.memberId)
        Reply.json(mapOf("activityID" to a.id, "applyID" to apply.id, "activityName" to a.body.string("name"),
            "activityPriceFen" to a.price(), "activityStartTime" to a.body.string("startTime"), "activityEndTime" to a.body.string("endTime"),
            "memberID" to apply.memberId, "memberName" to who?.nickName, "avatar" to who?.avatar, "orderId" to apply.orderId,
            "orderNo" to apply.orderNo, "verified" to (apply.verifiedAt != null), "alreadyCompleted" to (apply.verifiedAt != null),
            "canVerify" to (isHost && apply.verifiedAt == null && apply.status == 1),
            "denyReason" to when {
                !isHost -> "该核销码不属于你发起的活动"
                apply.status != 1 -> "报名未确认"
                else -> null
            }))
    }
    sn.post("sense-net/v0/activity/{id}/verify") {
        val (a, apply, isHost) = scanned()
        if (!isHost) return@post senseNetFail(403, "该核销码不属于你发起的活动")
        if (apply.status != 1) return@post senseNetFail(400, "报名未确认")
        val already = apply.verifiedAt != null
        if (!already) apply.verifiedAt = senseNetNow()
        Reply.json(mapOf("activityID" to a.id, "applyID" to apply.id, "orderId" to apply.orderId, "orderNo" to apply.orderNo,
            "orderStatus" to 1000, "alreadyCompleted" to already))
    }
    sn.get("sense-net/v0/activity/{id}/host-applies") {
        val a = hosted()
        val items = a.applies.values.filter { !it.cancelled }.sortedBy { it.id.toLong() }.map { ap ->
            val who = senseNetMember(ap.memberId)
            mapOf("applyID" to ap.id, "memberID" to ap.memberId, "memberName" to who?.nickName, "avatar" to who?.avatar,
                "applyStatus" to ap.status, "verified" to (ap.verifiedAt != null), "orderNo" to ap.orderNo, "orderId" to ap.orderId,
                "canRefund" to (ap.status == 1 && ap.orderNo != null && ap.verifiedAt == null))
        }
        Reply.json(mapOf("activityID" to a.id, "items" to items))
    }
    sn.post("sense-net/v0/activity/{id}/host-refund") {
        val a = hosted()
        val apply = a.applies.values.firstOrNull { it.id == json.string("applyID") && !it.cancelled }
            ?: return@post senseNetFail(404, "报名不存在")
        if (apply.status != 1 || apply.orderNo == null) return@post senseNetFail(400, "该报名无可退款的订单")
        val ratio = (json.senseNetDouble("refundRatio") ?: 1.0).coerceIn(0.0, 1.0)
        apply.status = 3
        Reply.json(mapOf("activityID" to a.id, "applyID" to apply.id, "orderId" to apply.orderId, "refundRatio" to ratio))
    }
}
