package com.belleria.feature.lumi.ui

import com.belleria.feature.lumi.data.GoPlayActivityItemDto

/**
 * Keeps the first item for each activityID and drops later duplicates, preserving list order.
 */
private fun List<GoPlayActivityItemDto>.distinctByPageKey(): List<GoPlayActivityItemDto> {
    return distinctBy { it.activityID }
}
