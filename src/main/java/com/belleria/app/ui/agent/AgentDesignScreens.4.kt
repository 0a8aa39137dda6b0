package com.belleria.app.ui.agent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.components.NcWatchPlayStyleTabs
import com.belleria.core.ui.components.NcWatchPlayStyleTabsLayout
import com.belleria.core.ui.theme.AgentMemoryPortraitSpecs

// Content card of the agent memory portrait: a tab row
// and the shaping or memory content under it.

@Composable
private fun AgentMemoryPortraitContentCard(
    selectedTab: Int,
    onTabSelected: (Int) -> Unit,
    shapingContent: @Composable () -> Unit,
    memoryContent: @Composable () -> Unit
) {
    AgentMemoryPortraitSurfaceCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = AgentMemoryPortraitSpecs.contentCardPaddingTop,
                    bottom = AgentMemoryPortraitSpecs.contentCardPaddingBottom
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Label order sets the index contract: index 0 is the shaping tab and 1 is the memory
            // tab, as the checks below assume. This top padding adds to the outer column's, so the
            // tabs sit twice contentCardPaddingTop below the card edge.
            NcWatchPlayStyleTabs(
                labels = listOf("塑造结果", "新增记忆"),
                selectedIndex = selectedTab,
                onSelect = onTabSelected,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AgentMemoryPortraitSpecs.contentCardPaddingHorizontal)
                    .padding(top = AgentMemoryPortraitSpecs.contentCardPaddingTop),
                layout = NcWatchPlayStyleTabsLayout.Start,
                horizontalSpacing = AgentMemoryPortraitSpecs.tabGap,
                tabVerticalPadding = 0.dp,
                equalWidth = false,
                scrollable = false
            )
            Spacer(Modifier.height(AgentMemoryPortraitSpecs.tabToListGap))
            // Spacing uses the same index check, so dimension rows and timeline rows each get
            // their own gap.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AgentMemoryPortraitSpecs.contentCardPaddingHorizontal),
                verticalArrangement = Arrangement.spacedBy(
                    if (selectedTab == 0) AgentMemoryPortraitSpecs.dimensionItemSpacing
                    else AgentMemoryPortraitSpecs.timelineItemSpacing
                ),
                horizontalAlignment = Alignment.Start
            ) {
                // Only index 0 shows shaping content. Any other value, even out of range, falls
                // through to the memory content.
                if (selectedTab == 0) shapingContent() else memoryContent()
            }
        }
    }
}
