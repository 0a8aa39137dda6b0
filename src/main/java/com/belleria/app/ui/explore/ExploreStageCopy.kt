/*
 * Pairs a title with a subtitle for one stage's text.
 */
package com.belleria.app.ui.explore

internal data class ExploreStageCopy(val title: String, val subtitle: String)
