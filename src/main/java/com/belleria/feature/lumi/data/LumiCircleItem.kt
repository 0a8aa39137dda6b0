/*
 * Immutable value holding a circle's id, icon URL and display name.
 */
package com.belleria.feature.lumi.data

data class LumiCircleItem(
    val id: String,
    val iconUrl: String,
    val name: String
)
