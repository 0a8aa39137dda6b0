/*
 * Holds display data for one circle. Only key and displayName are required; the other fields
 * default to empty, null or false.
 */
package com.belleria.app.ui.signalpublish

data class SignalCircleDisplay(
    val key: String,
    val displayName: String,
    val imGroupId: String = "",
    val managedGroupId: String = "",
    val faceURL: String? = null,
    val memberCount: Long? = null,
    val joined: Boolean = false,
)
