/*
 * Groups one or more map activities with an integer x and y position.
 */
package com.belleria.feature.lumi.ui

import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto

internal data class ProjectedActivityCluster(
    val activities: List<GoPlayActivityMapLiteDto>,
    val x: Int,
    val y: Int,
)
