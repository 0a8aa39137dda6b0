/*
 * Produces per-index lazy-list content for members, drawing MemberCard for items[index].
 */
package com.belleria.feature.profile.ui.member

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.belleria.feature.profile.DistributionMemberItem

/**
 * onNavigateToBill is passed unchanged to every card, so all rows share one callback; an
 * out-of-range index throws.
 */
private fun memberDetailItemContent(
    items: List<DistributionMemberItem>,
    onNavigateToBill: (customerId: Any) -> Unit,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val item = items[index]
    MemberCard(
        member = item,
        onNavigateToBill = onNavigateToBill,
    )
}
