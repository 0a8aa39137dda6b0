/*
 * Holds one tab's route, icon asset, optional label and icon size.
 */
package com.belleria.app.ui

internal data class TabItem(
    val route: String,
    val iconAsset: String,
    val label: String?,
    val iconSizeDp: Int,
)
