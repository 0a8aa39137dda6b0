/*
 * JSON body for a group presence heartbeat, sending a presence status and a poiID.
 */
package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class GroupPresenceHeartbeatRequestDto(
    @SerializedName("presenceStatus")
    val presenceStatus: String? = null,

    @SerializedName("poiID")
    val poiId: String? = null
)
