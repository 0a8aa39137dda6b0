/*
 * Renders a stateless search card: a text field above one row of filter chips, spaced 10 dp apart.
 * The caller owns both the query and the selected filter id. Typing and chip taps are only
 * reported through the two callbacks, so the panel changes only when the caller recomposes it with
 * new values.
 */
package com.belleria.feature.msg.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.ui.model.DiscoverFilterUiModel

/**
 * activeFilterId is compared to each filter id by exact string equality. If no id matches, no chip
 * is highlighted, and if two filters share an id, both are highlighted.
 */
@Composable
/**
 * 作用：渲染搜索面板，并输出查询词变化与筛选切换动作。
 */
fun DiscoverSearchPanel(
    query: String,
    filters: List<DiscoverFilterUiModel>,
    activeFilterId: String,
    onQueryChange: (String) -> Unit,
    onFilterChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The background comes before the padding, so the 12 dp inset lies inside the rounded coloured
    // card.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(NcColors.MessageCardBg, RoundedCornerShape(14.dp))
            .padding(12.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Edits go straight to onQueryChange with no local state. If the caller does not pass
            // the new text back as query, typing shows nothing.
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(NcColors.MessagePageBg, RoundedCornerShape(10.dp))
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                textStyle = androidx.compose.ui.text.TextStyle(color = NcColors.MessageTitle),
                cursorBrush = androidx.compose.ui.graphics.SolidColor(NcColors.MessagePrimary),
                decorationBox = { innerTextField ->
                    if (query.isBlank()) {
                        // The hint uses isBlank, so a query of only spaces still shows it. It is
                        // emitted before innerTextField.
                        Text(
                            text = "搜索同频的人、圈子或 Agent",
                            color = NcColors.MessageMeta,
                        )
                    }
                    innerTextField()
                },
            )
            // The row has no scroll modifier, so all chips must fit within the card's width.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Chips appear in list order. An empty list still leaves an empty row under the
                // field.
                filters.forEach { filter ->
                    val isActive = activeFilterId == filter.id
                    // Clickable comes before padding, so the whole pill is the touch target.
                    // Tapping the active chip reports its id again.
                    Box(
                        modifier = Modifier
                            .wrapContentWidth()
                            .background(
                                if (isActive) NcColors.MessagePrimary else NcColors.MessagePageBg,
                                RoundedCornerShape(99.dp),
                            )
                            .clickable { onFilterChange(filter.id) }
                            .padding(horizontal = 12.dp, vertical = 7.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The label turns white on the primary pill when active.
                        Text(
                            text = filter.label,
                            color = if (isActive) NcColors.White else NcColors.MessageSubtitle,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
        }
    }
}
