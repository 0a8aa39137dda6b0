/*
 * Holds one visibility option's value with the title and subtitle shown for it.
 */
package com.belleria.app.ui.signalpublish.components

import com.belleria.app.ui.signalpublish.SignalVisibility

internal data class VisibilityEntry(
    val value: SignalVisibility,
    val title: String,
    val subtitle: String,
)
