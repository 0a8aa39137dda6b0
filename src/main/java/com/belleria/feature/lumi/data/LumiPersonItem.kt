/*
 * Holds one person's id, avatar image URL and display name.
 */
package com.belleria.feature.lumi.data

data class LumiPersonItem(
    val id: String,
    val avatarUrl: String,
    val name: String,
)
