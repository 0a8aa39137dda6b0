/*
 * Creates a circle through the circles API with the gateway's bearer and access tokens, and maps
 * the reply into a CreatedUserGroup; any exception thrown becomes a failed Result.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.CreateCircleRequest

internal suspend fun createCircleResult(
    introduction: String,
    faceUrl: String?,
    tags: List<String>?,
    bannerImages: List<String>?,
    groupName: String,
): Result<CreatedUserGroup> = runCatching {
    // Blank optional inputs are sent as null: tags [" a ", " "] become ["a"], tags [" "] become
    // null, and groupName is passed as is.
    val response =
        ImMessageGateway.circlesApi().createCircle(
            authorization = ImMessageGateway.bearerToken(),
            accessToken = ImMessageGateway.accessToken(),
            createCircleRequest = CreateCircleRequest(
                groupName = groupName,
                bannerImages = bannerImages?.filter { it.isNotBlank() }?.takeIf { it.isNotEmpty() },
                faceURL = faceUrl?.takeIf { it.isNotBlank() },
                introduction = introduction.takeIf { it.isNotBlank() },
                tags = tags?.map { it.trim() }?.filter { it.isNotEmpty() }?.takeIf { it.isNotEmpty() },
            ),
        )

    ImMessageGateway.handle(response) {
        // Serializing to JSON and parsing again with Gson reads whatever object handle passes in
        // as a CreateGroupResponseDto.
        val dto = ImMessageGateway.gson.fromJson(ImMessageGateway.gson.toJson(it), CreateGroupResponseDto::class.java)
        val gid = dto.groupId.orEmpty()
        // Without a non-blank conversationID, groupId g1 yields sg_g1.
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
