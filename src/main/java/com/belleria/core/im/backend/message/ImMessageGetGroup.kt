/*
 * Loads one group by ID on the IO dispatcher and maps the handled response to SystemGroupInfo,
 * with exceptions captured in the Result.
 */
package com.belleria.core.im.backend.message

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ImMessageGateway.getGroup(groupId: String): Result<SystemGroupInfo> =
    withContext(Dispatchers.IO) {
        runCatching {
            val response = groupsApi().getGroup(groupId, bearerToken(), accessToken())
            handle(response) { group -> groupItemToSystemGroupInfo(group) }
        }
    }
