/*
 * Groups a candidate's title, icon resource id and which side it comes from.
 */
package com.belleria.app.ui.explore

/**
 * Internal, so only code in this module can create it.
 */
internal data class MatchingCandidateModel(
    val title: String,
    val iconRes: Int,
    val fromLeft: Boolean
)
