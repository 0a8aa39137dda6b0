/*
 * Calls the members profile-sync endpoint with no arguments. An unsuccessful response becomes a
 * failed Result.
 */
package com.belleria.core.im.backend.message

internal suspend fun syncOpenIMProfile(): Result<Unit> = runCatching {
    val response = ImMessageGateway.membersProfileSyncApi().syncOpenIMProfile()
    if (!response.isSuccessful) throw ImMessageGateway.buildHttpException(response)
}
