/*
 * Sends a presence heartbeat with the given status for one group and returns the server's reply as
 * a GroupPresenceMember, with any thrown error captured in the Result.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.PostGroupPresenceHeartbeatRequest

/** POST presence heartbeat for a group. */
internal suspend fun heartbeatGroupPresence(
    groupId: String,
    presenceStatus: String,
): Result<GroupPresenceMember> = runCatching {
    val body = PostGroupPresenceHeartbeatRequest(presenceStatus = presenceStatus)
    ImMessageGateway.groupsApi()
        .postGroupPresenceHeartbeat(
            groupID = groupId,
            postGroupPresenceHeartbeatRequest = body,
            authorization = ImMessageGateway.bearerToken(),
            accessToken = ImMessageGateway.accessToken(),
        )
        .let {
            ImMessageGateway.handle(it) { item ->
                ImMessageGateway.gson
                    .fromJson(ImMessageGateway.gson.toJson(item), GroupPresenceItemDto::class.java)
                    .toDomain()
                    ?: error("presence heartbeat empty body")
            }
        }
}
