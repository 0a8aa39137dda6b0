/*
 * Holds a location's name, address and coordinates; both POI id fields are nullable and default to
 * null, so callers may omit them.
 */
package com.belleria.feature.msg.ui

data class ChatAttachmentLocationResolveRequest(
    val name: String,
    val address: String,
    val latitude: Double,
    val longitude: Double,
    val gaodePoiId: String? = null,
    val poiId: String? = null,
)
