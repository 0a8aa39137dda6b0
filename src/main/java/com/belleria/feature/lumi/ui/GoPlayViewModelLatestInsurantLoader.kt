/*
 * Fetches the latest insurant info for an activity; HTTP errors, a missing body and any exception
 * all yield null.
 */
package com.belleria.feature.lumi.ui

import com.belleria.feature.lumi.data.GoPlayLatestInsurantInfoDto

internal suspend fun GoPlayViewModel.loadLatestInsurantInfo(activityId: String): GoPlayLatestInsurantInfoDto? {
    return try {
        val r = api.getLatestInsurantInfo(activityId)
        if (r.isSuccessful) r.body() else null
    } catch (_: Throwable) {
        null
    }
}
