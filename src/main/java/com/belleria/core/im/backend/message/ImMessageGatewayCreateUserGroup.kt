/*
 * Creates a plain group through the groups API, sending a blank introduction as null, and builds a
 * CreatedUserGroup from the reply the same way createCircleResult does; thrown exceptions become a
 * failed Result.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.CreateGroupRequest

internal suspend fun createUserGroupResult(
    groupName: String,
    introduction: String,
): Result<CreatedUserGroup> = runCatching {
    val response =
        ImMessageGateway.groupsApi().createGroup(
            authorization = ImMessageGateway.bearerToken(),
            accessToken = ImMessageGateway.accessToken(),
            createGroupRequest = CreateGroupRequest(
                introduction = introduction.takeIf { it.isNotBlank() },
                groupName = groupName,
            ),
        )
    ImMessageGateway.handle(response) {
        val dto = ImMessageGateway.gson.fromJson(ImMessageGateway.gson.toJson(it), CreateGroupResponseDto::class.java)
        // A missing groupId becomes an empty string, so the fallback conversationId is then just
        // sg_.
        val gid = dto.groupId.orEmpty()
        // A blank hostBotUserID is stored as null rather than as an empty string.
        CreatedUserGroup(
            groupId = gid,
            groupName = dto.groupName.orEmpty(),
            introduction = dto.introduction,
            managedGroupId = dto.managedGroupId.orEmpty(),
            hostBotUserID = dto.hostBotUserID?.takeIf { id -> id.isNotBlank() },
            conversationId =
                dto.conversationID?.takeIf { id -> id.isNotBlank() }
                    ?: ("sg_" + gid),
        )
    }
}
