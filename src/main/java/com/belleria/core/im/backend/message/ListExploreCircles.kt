/*
 * Fetches one page of circles in list mode "all", filtered by optional tag and name, and returns
 * the reported total paired with the page's items converted to CircleDetailInfo. Any throwable
 * from the token lookups, the request or the mapping is returned as a failed Result.
 */
package com.belleria.core.im.backend.message

internal suspend fun listExploreCircles(
    tag: String?,
    name: String?,
    pageNumber: Int,
    showNumber: Int,
): Result<Pair<Int, List<CircleDetailInfo>>> = try {
    val api = ImMessageGateway.circlesApi()
    val bearerToken = ImMessageGateway.bearerToken()
    val accessToken = ImMessageGateway.accessToken()
    // Blank filters are sent as absent rather than empty strings.
    val tagFilter = tag?.trim()?.takeIf { it.isNotEmpty() }
    val nameFilter = name?.trim()?.takeIf { it.isNotEmpty() }

    val response = api.getCircles(
        authorization = bearerToken,
        accessToken = accessToken,
        listMode = "all",
        name = nameFilter,
        pageNumber = pageNumber,
        showNumber = showNumber,
        tag = tagFilter,
    )

    Result.success(
        ImMessageGateway.handle(response) { payload ->
            val list = (payload.groups ?: emptyList()).map { item ->
                ImMessageGateway.circleListGroupItemToCircleDetailInfo(item)
            }
            payload.total to list
        },
    )
} catch (t: Throwable) {
    Result.failure(t)
}
