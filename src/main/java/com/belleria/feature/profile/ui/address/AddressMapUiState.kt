/*
 * Holds the map position, the locating and address-resolving flags, and a camera request id.
 */
package com.belleria.feature.profile.ui.address

internal data class AddressMapUiState(
    val latitude: Double,
    val longitude: Double,
    val locating: Boolean,
    val resolvingMapAddress: Boolean,
    val cameraRequestId: Int,
)
