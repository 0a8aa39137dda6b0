/*
 * Turns a chat location attachment request into a result that carries a POI id, trying the
 * cheapest source first. A non-blank poiId is returned without any network call. A gaode id is
 * looked up and reused, or a POI is created with source "gaode". Otherwise a POI is created with
 * source "ugc". Exceptions from poiApi are not caught here and reach the caller.
 */
package com.belleria.app.navigation

import com.belleria.app.data.model.CreatePoiRequest
import com.belleria.app.data.remote.PoiApi
import com.belleria.feature.msg.ui.ChatAttachmentLocationResolveRequest
import com.belleria.feature.msg.ui.ChatAttachmentLocationResolveResult

class ChatLocationPoiResolver(
    private val poiApi: PoiApi
) {
    suspend fun resolve(request: ChatAttachmentLocationResolveRequest): ChatAttachmentLocationResolveResult? {
        // The name falls back to the trimmed address, then to a fixed label. For example, name "
        // " with address "Main St" gives "Main St".
        val displayName = request.name.trim().ifBlank { request.address.trim() }.ifBlank { "位置" }
        val displayAddress = request.address.trim()
        val latitude = request.latitude
        val longitude = request.longitude

        // A poiId that is blank after trimming counts as absent, so the request falls through to
        // the gaode or create path.
        val existingPoiId = request.poiId?.trim()?.takeIf { it.isNotEmpty() }
        if (existingPoiId != null) {
            return ChatAttachmentLocationResolveResult(
                poiId = existingPoiId,
                name = displayName,
                address = displayAddress,
                latitude = latitude,
                longitude = longitude
            )
        }

        val gaodePoiId = request.gaodePoiId?.trim()?.takeIf { it.isNotEmpty() }
        val resolvedPoiId = if (gaodePoiId != null) {
            // An empty poiId from the lookup means no POI exists yet for this gaode id, so one is
            // created with it as gaodePoiId.
            val reusedPoi = poiApi.getPoiByGaode(gaodePoiId).poiId.trim()
            if (reusedPoi.isNotEmpty()) {
                reusedPoi
            } else {
                poiApi.createPoi(
                    CreatePoiRequest(
                        name = displayName,
                        geo = listOf(longitude, latitude),
                        source = "gaode",
                        description = displayAddress,
                        gaodePoiId = gaodePoiId
                    )
                ).poiId.trim()
            }
        } else {
            poiApi.createPoi(
                CreatePoiRequest(
                    name = displayName,
                    geo = listOf(longitude, latitude),
                    source = "ugc",
                    description = displayAddress,
                    gaodePoiId = null
                )
            ).poiId.trim()
        }

        // An empty id from lookup or creation ends with null, so callers never get a result with a
        // blank poiId.
        if (resolvedPoiId.isEmpty()) {
            return null
        }

        return ChatAttachmentLocationResolveResult(
            poiId = resolvedPoiId,
            name = displayName,
            address = displayAddress,
            latitude = latitude,
            longitude = longitude
        )
    }
}
