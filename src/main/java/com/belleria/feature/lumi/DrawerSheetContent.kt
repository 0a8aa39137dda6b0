/*
 * Renders the agent's navigation drawer as a fixed-width, full-height Material 3 sheet wrapping
 * NexusAgentDrawerContent, which receives the agent identity, skill counts and alignment figures
 * as given. Selecting a destination launches a coroutine in the supplied scope that first closes
 * the drawer and then calls the matching navigation callback. Callers build an instance with all
 * values and callbacks, then invoke it from composition.
 */
package com.belleria.feature.lumi

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.belleria.core.im.avatar.AvatarIdentity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds every input as a constructor field so invoke takes no parameters, and nullable counts and
 * levels are forwarded without being checked or defaulted.
 */
private class DrawerSheetContent(
    private val drawerSheetWidth: Dp,
    private val lumiSelfDisplayNameForAvatar: String,
    private val lumiMemberIdForAvatar: String,
    private val lumiMemberAvatarIdentity: AvatarIdentity.Member,
    private val skillIdentifiedCount: Int?,
    private val skillPendingCount: Int?,
    private val summaryLoading: Boolean,
    private val agentAlignmentLevel: Int?,
    private val agentAlignmentTrackFillPercent: Int?,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val onOpenAgentDynamics: () -> Unit,
    private val onOpenAgentMemory: () -> Unit,
    private val onOpenAgentSettings: () -> Unit,
    private val onOpenAgentTasks: () -> Unit,
    private val onOpenSkillsActive: () -> Unit,
    private val onOpenSkillsPending: () -> Unit,
) {
    /**
     * The operator lets an instance be called like a composable function, so it must be invoked
     * from composition.
     */
    @Composable
                    operator fun invoke() {
                        // A transparent container color and zero window insets mean the sheet
                        // draws no background and adds no system-bar padding of its own.
                        ModalDrawerSheet(
                            modifier = Modifier
                                .width(drawerSheetWidth)
                                .fillMaxHeight(),
                            drawerContainerColor = Color.Transparent,
                            windowInsets = WindowInsets(0, 0, 0, 0),
                        ) {
                            // Keyed on the scope, the drawer state and all six callbacks, so the
                            // same lambda instance is kept across recompositions and rebuilt only
                            // when one of these changes.
                            val onDestinationSelected: (LumiDrawerDestination) -> Unit = remember(
                                scope,
                                drawerState,
                                onOpenAgentDynamics,
                                onOpenAgentMemory,
                                onOpenAgentSettings,
                                onOpenAgentTasks,
                                onOpenSkillsActive,
                                onOpenSkillsPending,
                            ) {
                                { dest ->
                                    scope.launch {
                                        // close() suspends until the drawer has finished closing,
                                        // so navigation runs only once the drawer is shut. If the
                                        // coroutine is cancelled while closing, no callback is
                                        // called.
                                        drawerState.close()
                                        when (dest) {
                                            LumiDrawerDestination.AgentDynamics -> onOpenAgentDynamics()
                                            LumiDrawerDestination.AgentMemory -> onOpenAgentMemory()
                                            LumiDrawerDestination.AgentSettings -> onOpenAgentSettings()
                                            LumiDrawerDestination.AgentTasks -> onOpenAgentTasks()
                                            // SkillIdentified maps to the active-skills callback,
                                            // not to a callback with a matching name.
                                            LumiDrawerDestination.SkillIdentified -> onOpenSkillsActive()
                                            LumiDrawerDestination.SkillPending -> onOpenSkillsPending()
                                        }
                                    }
                                }
                            }
                            // Receives the memoized handler, and every display value is passed
                            // straight from the constructor fields.
                            NexusAgentDrawerContent(
                                agentDisplayName = lumiSelfDisplayNameForAvatar,
                                agentMemberId = lumiMemberIdForAvatar,
                                agentAvatarIdentity = lumiMemberAvatarIdentity,
                                skillIdentifiedCount = skillIdentifiedCount,
                                skillPendingCount = skillPendingCount,
                                summaryLoading = summaryLoading,
                                agentAlignmentLevel = agentAlignmentLevel,
                                agentAlignmentTrackFillPercent = agentAlignmentTrackFillPercent,
                                onDestinationSelected = onDestinationSelected,
                            )
                        }
                    }
}
