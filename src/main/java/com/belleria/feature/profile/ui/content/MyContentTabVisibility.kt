/*
 * Decides whether the Rejected tab appears.
 */
package com.belleria.feature.profile.ui.content

import com.belleria.core.network.api.SenseNetSignalDto

internal object MyContentTabVisibility {
    /**
     * Returns true if the REJECTED count is above zero, rejected items are loaded, or Rejected is
     * selected; a missing key counts as zero.
     */
    fun showRejectedTab(
        statusCounts: Map<String, Int>,
        selectedTab: MyContentTabKind,
        rejectedLoaded: List<SenseNetSignalDto> = emptyList(),
    ): Boolean =
        (statusCounts["REJECTED"] ?: 0) > 0 ||
            rejectedLoaded.isNotEmpty() ||
            selectedTab == MyContentTabKind.Rejected
}
