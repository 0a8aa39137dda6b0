/*
 * Holds a managed group's id, name and optional face URL, with Gson key names matching the
 * properties.
 */
package com.belleria.app.data.model

import com.google.gson.annotations.SerializedName

data class SignalCirclePick(
    @SerializedName("managedGroupId")
    val managedGroupId: String,
    @SerializedName("groupName")
    val groupName: String,
    @SerializedName("faceURL")
    val faceURL: String? = null,
)
