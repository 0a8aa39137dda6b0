package com.belleria.feature.sidecar.ui

import com.belleria.feature.sidecar.domain.SidecarWorkstation

/** Whether a bound project has no workstations to show (empty state). */
internal fun isBoundButEmpty(
    projectBound: Boolean,
    projectWorkstations: List<SidecarWorkstation>,
    showDeleted: Boolean,
): Boolean = projectBound && projectWorkstations.isEmpty() && !showDeleted
