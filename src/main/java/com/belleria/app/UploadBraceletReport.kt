/*
 * Posts the wearable report; an exception from the API reaches the caller.
 */
package com.belleria.app

import com.belleria.core.network.api.WearablePostDataReportRequestDto

internal suspend fun AppGraph.uploadBraceletReport(dto: WearablePostDataReportRequestDto) {
    wearableApiService.postDataReport(dto)
}
