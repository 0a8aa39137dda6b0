/*
 * Forwards a caller-built notification preferences patch unchanged to the preferences API, using
 * the gateway's bearer and access tokens.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.PatchPreferencesRequest

internal suspend fun patchNotificationPreferences(
    patch: PatchPreferencesRequest,
): Result<Unit> = runCatching {
    val response = ImMessageGateway.preferencesApi().patchPreferences(
        patchPreferencesRequest = patch,
        authorization = ImMessageGateway.bearerToken(),
        accessToken = ImMessageGateway.accessToken(),
    )
    // An if without else yields Unit on success, matching Result<Unit>. An unsuccessful response
    // is thrown and captured as a failure.
    if (!response.isSuccessful) throw ImMessageGateway.buildHttpException(response)
}
