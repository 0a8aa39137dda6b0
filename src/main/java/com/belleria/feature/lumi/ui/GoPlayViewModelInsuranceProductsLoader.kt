/*
 * Fetches an activity's insurance products and parses the JSON body, yielding an empty list on any
 * failure.
 */
package com.belleria.feature.lumi.ui

import com.belleria.feature.lumi.data.GoPlayInsuranceProductDto
import com.belleria.feature.lumi.data.parseGoPlayInsuranceProductsResponse

import org.json.JSONObject

internal suspend fun GoPlayViewModel.loadInsuranceProducts(activityId: String): List<GoPlayInsuranceProductDto> {
    return try {
        val retryResponse = api.listInsuranceProducts(activityId)
        // A missing body counts as blank.
        val rawJson = retryResponse.body()?.string().orEmpty()
        if (!retryResponse.isSuccessful || rawJson.isBlank()) {
            emptyList()
        } else {
            parseGoPlayInsuranceProductsResponse(JSONObject(rawJson))
        }
    } catch (_: Throwable) {
        emptyList()
    }
}
