/*
 * Sorts workspaces by lowercased display name in plain string order. Names differing only in case
 * compare as equal, returning 0.
 */
package com.belleria.feature.sidecar.control

import com.belleria.feature.sidecar.domain.SidecarWorkspace

import java.util.Comparator

// Orders workspaces by display name, case-insensitively (Locale.ROOT lowercase).
internal class SidecarWorkspaceDisplayNameComparator : Comparator<SidecarWorkspace> {
    override fun compare(a: SidecarWorkspace, b: SidecarWorkspace): Int =
        compareValues(a.displayName.lowercase(), b.displayName.lowercase())
}
