/*
 * Forwards this item's activity id to the open callback and leaves the menu state untouched.
 */
package com.belleria.feature.lumi.ui

import com.belleria.feature.lumi.data.GoPlayActivityItemDto

private class OpenActivityAction(
    private val onOpenActivity: (String) -> Unit,
    private val item: GoPlayActivityItemDto,
) : () -> Unit {
    override fun invoke() {
        onOpenActivity(item.activityID)
    }
}
