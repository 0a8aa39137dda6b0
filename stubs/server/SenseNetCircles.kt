/*
 * Stand-in for the app's servers, part 4: circles (IM backend, 18082, im/v0/circles) as the explore and circle-detail
 * screens read them, and a member's joined circles (SenseNet). Circles come from the seed and from activities published
 * with a group; their chat groups themselves are the IM part's.
 */
package com.belleria.stubserver

import java.util.concurrent.ConcurrentHashMap

class SenseNetCircle(val id: String, var name: String, val ownerId: String?) {
    var introduction = ""
    var faceUrl = ""
    var tags: List<String> = emptyList()
    val members: MutableSet<String> = ConcurrentHashMap.newKeySet()
}

val senseNetCircles get() = StandIn.store.table<SenseNetCircle>("senseNet.circles")
private val scanTokens get() = StandIn.store.table<String>("senseNet.circleTokens")

/** A circle made for a newly published activity, owned by its host. */
fun senseNetNewCircle(name: String, ownerId: String, tags: List<String>): String {
    val circle = SenseNetCircle("c" + StandIn.store.nextId(), name, ownerId).apply { this.tags = tags; members += ownerId }
    senseNetCircles[circle.id] = circle
    return circle.id
}

private fun SenseNetCircle.toItem(viewer: String?): Map<String, Any?> = mapOf(
    "groupID" to id, "managedGroupID" to id, "groupName" to name, "hostBotUserID" to "", "joined" to (viewer in members),
    "scope" to "CIRCLE", "status" to "ACTIVE", "faceURL" to faceUrl, "introduction" to introduction, "memberCount" to members.size,
    "memberRole" to when (viewer) { null -> null; ownerId -> "OWNER"; in members -> "MEMBER"; else -> null },
    "ownerMemberID" to ownerId, "tags" to tags, "conversationID" to "sg_$id",
)

/** The circle's join link as a QR code picture (PNG, Base64). */
private fun qrPng(text: String): String {
    val matrix = com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240)
    val image = java.awt.image.BufferedImage(matrix.width, matrix.height, java.awt.image.BufferedImage.TYPE_INT_RGB)
    for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
    val out = java.io.ByteArrayOutputStream()
    javax.imageio.ImageIO.write(image, "png", out)
    return java.util.Base64.getEncoder().encodeToString(out.toByteArray())
}

private fun circleOf(id: String) = senseNetCircles[id] ?: throw Halt(senseNetFail(404, "圈子不存在或已解散"))

private fun SenseNetCircle.join(member: String) = members.add(member).let {
    mapOf("groupID" to id, "managedGroupID" to id, "hostBotUserID" to "", "joined" to true, "conversationID" to "sg_$id",
        "memberRole" to if (member == ownerId) "OWNER" else "MEMBER")
}

fun senseNetCircleRoutes(standIn: StandIn) {
    val im = standIn.routes("im")
    val sn = standIn.routes("senseNet")
    senseNetSeed().arr("circles").map { it.asJsonObject }.forEach { c ->
        senseNetCircles[c.string("groupID")!!] = SenseNetCircle(c.string("groupID")!!, c.string("groupName")!!, null).apply {
            introduction = c.string("introduction") ?: ""
            faceUrl = c.string("faceURL") ?: ""
            tags = c.senseNetStrings("tags")
        }
    }

    im.get("im/v0/circles") {
        val viewer = user?.memberId
        val tag = query["tag"]?.takeIf { it.isNotBlank() }
        val name = query["name"]?.takeIf { it.isNotBlank() }
        val page = query["pageNumber"]?.toIntOrNull() ?: 1
        val size = query["showNumber"]?.toIntOrNull() ?: 20
        val found = senseNetCircles.values.filter { (tag == null || tag in it.tags) && (name == null || it.name.contains(name, true)) }
            .filter { query["listMode"] != "joined" || viewer in it.members }
            .sortedWith(compareByDescending<SenseNetCircle> { it.members.size }.thenBy { it.id })
        Reply.json(mapOf("groups" to found.senseNetPage(page, size).map { it.toItem(viewer) }, "total" to found.size))
    }
    im.get("im/v0/circles/{groupID}") {
        Reply.json(circleOf(path("groupID")).toItem(user?.memberId))
    }
    im.post("im/v0/circles/{groupID}/join") {
        val me = senseNetUser()
        Reply.json(circleOf(path("groupID")).join(me.memberId))
    }
    im.get("im/v0/circles/{groupID}/qrcode") {
        val me = senseNetUser()
        val circle = circleOf(path("groupID"))
        if (me.memberId !in circle.members) return@get senseNetFail(403, "加入圈子后才能分享")
        val token = "ct" + StandIn.store.nextId()
        scanTokens[token] = circle.id
        val link = "belleria://group/join?token=$token"
        Reply.json(mapOf("rawLink" to link, "imageBase64" to qrPng(link),
            "expiresAt" to java.time.OffsetDateTime.now().plusDays(7).toString()))
    }
    im.get("im/v0/circles/0/scan/{token}/preview") {
        val circle = circleOf(scanTokens[path("token")] ?: return@get senseNetFail(404, "二维码已失效"))
        val owner = circle.ownerId?.let { senseNetMember(it) }
        Reply.json(mapOf("group" to circle.toItem(user?.memberId), "memberCount" to circle.members.size,
            "owner" to owner?.let { mapOf("memberID" to it.memberId, "name" to it.nickName, "avatar" to it.avatar) }))
    }
    im.post("im/v0/circles/0/scan/{token}") {
        val me = senseNetUser()
        val circle = circleOf(scanTokens[path("token")] ?: return@post senseNetFail(404, "二维码已失效"))
        Reply.json(circle.join(me.memberId))
    }
    sn.get("sense-net/v0/member/{memberId}/joined-circles") {
        val member = path("memberId")
        val page = query["pageNumber"]?.toIntOrNull() ?: 1
        val size = query["showNumber"]?.toIntOrNull() ?: 50
        val joined = senseNetCircles.values.filter { member in it.members }.sortedBy { it.id }
        Reply.json(mapOf("total" to joined.size, "items" to joined.senseNetPage(page, size).map {
            mapOf("groupId" to it.id, "managedGroupId" to it.id, "groupName" to it.name, "introduction" to it.introduction,
                "faceUrl" to it.faceUrl, "memberCount" to it.members.size)
        }))
    }
}
