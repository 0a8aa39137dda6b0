/*
 * Holds one service menu entry for the mine tab; clickTarget and subtitle may be null.
 */
package com.belleria.feature.profile

data class ProfileServiceMenuItem(
    val displayName: String,
    val iconUrl: String,
    val clickAction: String,
    val clickTarget: String?,
    val subtitle: String?,
)
