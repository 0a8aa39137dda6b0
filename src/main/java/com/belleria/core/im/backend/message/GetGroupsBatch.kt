/*
 * Looks up many groups at once and gives each requested id its own `Result`, so one missing or
 * failing id does not hide the others. Ids are trimmed, blank ones are dropped and duplicates are
 * removed. The rest are sent in batches of at most 100. Each batch's reply is matched back to the
 * ids that batch asked for.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.PostGroupsBatchRequest

suspend fun ImMessageGateway.getGroupsBatch(
    groupIds: Collection<String>,
): Map<String, Result<SystemGroupInfo>> {
    // For example, " a", "a" and "" become the single id "a". Blank-only input returns an empty
    // map and makes no request.
    val normalized = groupIds
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .distinct()
    if (normalized.isEmpty()) {
        return emptyMap()
    }
    val results = LinkedHashMap<String, Result<SystemGroupInfo>>()
    // For example, 250 ids give batches of 100, 100 and 50. The batches run in order, so the keys
    // of the LinkedHashMap follow the order of the normalized input. If a batch throws,
    // `onFailure` gives every id in that batch the same error and overwrites any results already
    // written for it.
    normalized.chunked(100).forEach chunk@ { chunk ->
        runCatching {
            ImMessageGateway.handle(
                ImMessageGateway.groupsApi().postGroupsBatch(
                    "0",
                    postGroupsBatchRequest = PostGroupsBatchRequest(groupIDs = chunk),
                    authorization = ImMessageGateway.bearerToken(),
                    accessToken = ImMessageGateway.accessToken(),
                )
            ) { payload ->
                val notFoundIds = payload.notFound.toSet()
                val mappedGroups = payload.groups.map { ImMessageGateway.groupItemToSystemGroupInfo(it) }
                chunk.forEach { requestedId ->
                    if (requestedId in notFoundIds) {
                        // Being listed in `notFound` takes precedence over any group in the reply
                        // that would match the id.
                        results[requestedId] = Result.failure(ImGatewayHttpException(404, "not found"))
                        return@forEach
                    }
                    // A requested id may match either the group id or the managed group id
                    val matched = mappedGroups.firstOrNull { group ->
                        requestedId == group.groupId ||
                            requestedId == group.managedGroupId
                    }
                    // If several mapped groups match, the first one in reply order wins. An id
                    // that is neither listed nor matched is also reported as 404.
                    if (matched != null) {
                        results[requestedId] = Result.success(matched)
                    } else {
                        results[requestedId] = Result.failure(ImGatewayHttpException(404, "not found"))
                    }
                }
            }
        }.onFailure { error ->
            chunk.forEach { results[it] = Result.failure(error) }
        }
    }
    return results
}
