/*
 * Draws one opened-member row of a lazy list, chosen by its index.
 */
package com.belleria.feature.profile.ui.member

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.belleria.feature.profile.DistributionOpenedMemberItem

/**
 * The index must lie within items, or items[index] throws IndexOutOfBoundsException.
 */
private fun activateMemberItemContent(
    items: List<DistributionOpenedMemberItem>
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val item = items[index]
    ActivateCard(item)
}
