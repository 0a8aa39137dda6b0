/*
 * Maps the generated API model onto the same BootstrapData shape that the Gson reply produces.
 */
package com.belleria.core.im.backend.bootstrap

import com.belleria.core.network.generated.im.model.BelleRiaAppsServerImInternalServiceAccessBootstrapResponse

fun BelleRiaAppsServerImInternalServiceAccessBootstrapResponse.toBootstrapData(): BootstrapData {
    // memberId is parsed with toLongOrNull, so "42" gives 42 while "" or "abc" gives null.
    return BootstrapData(
        openimUserID = openimUserID,
        imToken = imToken,
        memberId = memberId.toLongOrNull(),
        expireAt = expireAt,
        imApiBaseURL = imApiBaseURL,
        imWsURL = imWsURL,
        imEnabled = imEnabled
    )
}
