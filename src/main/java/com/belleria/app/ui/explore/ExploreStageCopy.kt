package com.belleria.app.ui.explore

/**
 * Paired title and subtitle text; neither field is nullable.
 */
private data class ExploreStageCopy(val title: String, val subtitle: String)
