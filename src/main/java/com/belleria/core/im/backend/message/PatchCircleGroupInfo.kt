/*
 * Sends a partial update of one circle group's profile to the circles API in a single request. It
 * covers the banner images, face URL, name, introduction, notification, point, rule text, speak
 * mode and tags, and returns success or the error as a Result.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.PatchCircleGroupRequest

/**
 * Each optional parameter defaults to null and goes into the request as given, so callers name
 * only the fields they mean to change.
 */
suspend fun patchCircleGroupInfo(
    groupId: String,
    bannerImages: List<String>? = null,
    faceURL: String? = null,
    groupName: String? = null,
    introduction: String? = null,
    notification: String? = null,
    pointID: String? = null,
    ruleText: String? = null,
    speakMode: String? = null,
    tags: List<String>? = null,
): Result<Unit> {
    return try {
        val response = ImMessageGateway.circlesApi().patchCircleGroup(
            groupID = groupId,
            patchCircleGroupRequest = PatchCircleGroupRequest(
                bannerImages = bannerImages,
                faceURL = faceURL,
                groupName = groupName,
                introduction = introduction,
                notification = notification,
                pointID = pointID,
                ruleText = ruleText,
                speakMode = speakMode,
                tags = tags,
            ),
            authorization = ImMessageGateway.bearerToken(),
            accessToken = ImMessageGateway.accessToken(),
        )
        // A response outside the 2xx range becomes an exception built by the gateway, so it takes
        // the same failure path as network errors.
        if (!response.isSuccessful) throw ImMessageGateway.buildHttpException(response)
        Result.success(Unit)
    } catch (error: Throwable) {
        Result.failure(error)
    }
}
