/*
 * Draws one signal card in a grid cell and adds a reject-reason banner below it when the card sits
 * on the rejected tab. Clicking the card sends the signal id, the browse id list and true to
 * onSignalClick.
 */
package com.belleria.feature.profile.ui.content

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.feature.profile.ui.components.ProfileSignalCard

@Composable
internal fun LazyGridItemScope.MyContentSignalItem(
    dto: SenseNetSignalDto,
    pageKind: MyContentTabKind,
    onSignalClick: (String, List<String>, Boolean) -> Unit,
    signalBrowseIds: List<String>,
) {
    Box(
        modifier = Modifier.padding(horizontal = 3.dp, vertical = 0.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The lambda is remembered on dto, callback and id list, so it is rebuilt only when one of
        // them changes. A null signalId is sent as an empty string.
        val onClick = remember(dto, onSignalClick, signalBrowseIds) {
            { onSignalClick(dto.signalId.orEmpty(), signalBrowseIds, true) }
        }
        ProfileSignalCard(
            signal = dto,
            showStatusBadge = false,
            onClick = onClick,
        )
    }
    // The reject reason is only shown on the rejected tab
    val reason = dto.rejectReason?.trim().orEmpty()
    // Because the reason is trimmed first, a whitespace-only reason such as "  " counts as empty
    // and shows no banner.
    if (pageKind == MyContentTabKind.Rejected && reason.isNotEmpty()) {
        // The banner is emitted after the Box rather than inside it, so the card's horizontal
        // padding does not apply to it.
        MyContentRejectReasonBanner(reason = reason)
    }
}
