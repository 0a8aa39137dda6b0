/*
 * Visible only in this file: one drawer entry's title, icon string and click callback.
 */
package com.belleria.feature.profile.ui

private data class ProfileDrawerItem(
    val title: String,
    val icon: String,
    val onClick: () -> Unit
)
