package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.feature.msg.CircleJoinChatService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object CircleDetailJoinChatService : CircleJoinChatService {

    override suspend fun joinCircle(pathGroupId: String): Result<String> =
        withContext(Dispatchers.IO) {
            // The call runs on IO, and any exception comes back to the caller as a failed Result
            // instead of propagating.
            runCatching {
                val data = AppGraph.imGroupsApi.joinCircleGroup(pathGroupId)
                // Fall back to the requested id when the server returns no group id.
                data.groupID?.trim().orEmpty().ifBlank { pathGroupId }
            }
        }
}
