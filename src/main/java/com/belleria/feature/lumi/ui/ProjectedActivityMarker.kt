/*
 * Pairs a single map activity with an integer x and y position.
 */
package com.belleria.feature.lumi.ui

import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto

private data class ProjectedActivityMarker(
    val activity: GoPlayActivityMapLiteDto,
    val x: Int,
    val y: Int,
)
