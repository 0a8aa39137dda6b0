/*
 * Holds one version-history entry's version, time and description as plain strings.
 */
package com.belleria.feature.profile.ui.version

data class VersionHistoryItem(
    val version: String,
    val time: String,
    val description: String
)
