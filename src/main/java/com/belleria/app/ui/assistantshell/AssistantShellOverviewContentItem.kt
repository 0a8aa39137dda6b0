/*
 * Renders the home overview card as one lazy-list item. A column shows exactly one hero, chosen
 * from the resolving flag and the connection state, and may add an idea-card section below it. All
 * inputs are read-only constructor values and the item keeps no state of its own, so new data
 * needs a new instance. The callbacks are handed down unchanged to the heroes and to the idea-card
 * section.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** 首页内容卡：按连接状态显示对应的 Hero，并在其下显示创意卡片。 */
internal class AssistantShellOverviewContentItem(
    private val isResolvingConnectionState: Boolean,
    private val onOpenIP: () -> Unit,
    private val connectionState: AssistantShellOverviewConnectionState,
    private val onOpenDeviceGuide: () -> Unit,
    private val workstationFacts: AssistantShellOverviewWorkstationFacts,
    private val onOpenWork: () -> Unit,
    private val onOpenLife: () -> Unit,
    private val ideaCards: List<AssistantShellOverviewIdeaCard>,
    private val onOpenCommunity: () -> Unit,
) {
    /**
     * Declared as an extension on LazyItemScope, so it can only be invoked from inside a lazy list
     * item block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // animateContentSize sits before the paddings, so the animated bounds include them.
        // Switching heroes, for example from a one-child branch to the two-child fully connected
        // branch, animates the height over 240 ms.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .animateContentSize(
                    animationSpec = tween(
                        durationMillis = 240,
                        easing = FastOutSlowInEasing,
                    ),
                )
                .padding(horizontal = 20.dp)
                .padding(top = 36.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Branches are checked in order, so the loading hero wins while resolving, whatever
            // connectionState holds.
            when {
                isResolvingConnectionState -> ConnectionLoadingOverviewHero(onOpenIP = onOpenIP)
                connectionState == AssistantShellOverviewConnectionState.Disconnected ->
                    DisconnectedOverviewHero(onOpenIP = onOpenIP, onOpenDeviceGuide = onOpenDeviceGuide)
                connectionState == AssistantShellOverviewConnectionState.WorkstationOnly ->
                    WorkstationOnlyOverviewHero(facts = workstationFacts)
                connectionState == AssistantShellOverviewConnectionState.SmartDeviceOnly ->
                    SmartDeviceOnlyOverviewHero(onOpenIP = onOpenIP)
                else -> {
                    FullyConnectedOverviewHero(onOpenIP = onOpenIP, onOpenWork = onOpenWork)
                    FullyConnectedLifeNote(onOpenLife = onOpenLife)
                }
            }
            // Idea cards stay hidden while resolving, and an empty list adds no section or top
            // spacing.
            if (!isResolvingConnectionState && ideaCards.isNotEmpty()) {
                IdeaCardsSection(
                    cards = ideaCards,
                    topSpacing = AssistantShellOverviewDesignTokens.ideaSectionTopSpacing,
                    onOpenWork = onOpenWork,
                    onOpenLife = onOpenLife,
                    onOpenCommunity = onOpenCommunity,
                )
            }
        }
    }
}
