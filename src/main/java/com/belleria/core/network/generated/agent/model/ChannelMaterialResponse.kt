/*
 * Maps a JSON object to Kotlin through Moshi, binding each property to the key named in its @Json
 * annotation. The first four string properties are non-null and have no default, so the object
 * cannot be built without them. The other ten are nullable and fall back to null when absent.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class ChannelMaterialResponse(
    @Json(name = "controllerInstallationId") val controllerInstallationId: String, 
    @Json(name = "deviceGrantId") val deviceGrantId: String, 
    @Json(name = "route") val route: String, 
    @Json(name = "sidecarDeviceId") val sidecarDeviceId: String, 
    @Json(name = "channelGeneration") val channelGeneration: Int? = null, 
    @Json(name = "channelId") val channelId: String? = null, 
    @Json(name = "channelKey") val channelKey: String? = null, 
    @Json(name = "channelKeyId") val channelKeyId: String? = null, 
    @Json(name = "keyExpiresAt") val keyExpiresAt: String? = null, 
    @Json(name = "peerTransportUserId") val peerTransportUserId: String? = null, 
    @Json(name = "permitExpiresAt") val permitExpiresAt: String? = null, 
    @Json(name = "permitSigningKeyId") val permitSigningKeyId: String? = null, 
    @Json(name = "permitSigningPublicKey") val permitSigningPublicKey: String? = null, 
    @Json(name = "signedChannelPermit") val signedChannelPermit: String? = null
)
