/*
 * Stand-in for the app's servers: the circles that the seed holds and that activities are published with, kept
 * as the IM part's circle groups (ImServer.kt serves im/v0/circles), and a member's joined circles (SenseNet).
 */
package com.belleria.stubserver

/** A circle made for a newly published activity, owned by its host. */
fun senseNetNewCircle(name: String, ownerId: String, tags: List<String>): String = imNewCircle(null, name, ownerId, tags)

fun senseNetCircleRoutes(standIn: StandIn) {
    val sn = standIn.routes("senseNet")
    senseNetSeed().arr("circles").map { it.asJsonObject }.forEach { c ->
        imNewCircle(c.string("groupID")!!, c.string("groupName")!!, null, c.senseNetStrings("tags"),
            c.string("introduction") ?: "", c.string("faceURL") ?: "")
    }

    sn.get("sense-net/v0/member/{memberId}/joined-circles") {
        val member = path("memberId")
        val page = query["pageNumber"]?.toIntOrNull() ?: 1
        val size = query["showNumber"]?.toIntOrNull() ?: 50
        val joined = imCircles().filter { member in it.members }.sortedBy { it.id }
        Reply.json(mapOf("total" to joined.size, "items" to joined.senseNetPage(page, size).map {
            mapOf("groupId" to it.id, "managedGroupId" to it.id, "groupName" to it.name, "introduction" to it.introduction,
                "faceUrl" to it.faceURL, "memberCount" to it.members.size)
        }))
    }
}
