/*
 * Fetches notification preferences on the IO dispatcher; thrown exceptions become a failed Result.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServicePreferencesGetPreferencesResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ImMessageGateway.getNotificationPreferences():
  Result<BelleRiaAppsServerImInternalServicePreferencesGetPreferencesResult> = withContext(Dispatchers.IO) {
  runCatching {
    val response = preferencesApi().getPreferences(
      authorization = bearerToken(),
      accessToken = accessToken(),
    )
    // The identity lambda hands the generated response model to callers unchanged, with no mapping
    // to a local type.
    handle(response) { it }
  }
}
