/*
 * Holds a location with a required, non-null poiId, unlike the nullable one in the request,
 * alongside name, address and coordinates.
 */
package com.belleria.feature.msg.ui

data class ChatAttachmentLocationResolveResult(
    val poiId: String,
    val name: String,
    val address: String,
    val latitude: Double,
    val longitude: Double,
)
