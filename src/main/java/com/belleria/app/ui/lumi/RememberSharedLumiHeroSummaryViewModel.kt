package com.belleria.app.ui.lumi

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry

import com.belleria.app.AppGraph
import com.belleria.app.ui.agentlab.AgentLabRepository

/**
 * Activity-scoped summary ViewModel keyed by the trimmed [agentId], or `null` when
 * [agentId] is null or blank.
 */
@Composable
fun rememberSharedLumiHeroSummaryViewModel(
    agentId: String?,
    agentLabRepository: AgentLabRepository = AppGraph.agentLabRepository,
): LumiAgentSummaryViewModel? {
    // Trimming makes " a" and "a" share one instance; blank returns null so callers can scope
    // elsewhere.
    val id = agentId?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    // The composition's context must itself be a ComponentActivity, or this cast throws.
    val activity = LocalContext.current as ComponentActivity
    // Keying by id gives each agent its own instance in the activity's store, shared by every
    // screen asking for that id; the factory only runs when no instance exists for the key.
    return viewModel(
        viewModelStoreOwner = activity,
        key = "lumi_hero_summary_$id",
        factory = LumiAgentSummaryViewModel.factory(agentLabRepository),
    )
}

/**
 * Uses the activity-scoped summary ViewModel when [agentId] is set; otherwise scopes the VM
 * to the tab back stack entry.
 */
@Composable
fun rememberLumiHeroSummaryViewModelForTab(
    agentId: String?,
    tabBackStackEntry: NavBackStackEntry,
    agentLabRepository: AgentLabRepository = AppGraph.agentLabRepository,
): LumiAgentSummaryViewModel =
    rememberSharedLumiHeroSummaryViewModel(agentId, agentLabRepository) ?: androidx.lifecycle.viewmodel.compose.viewModel(
        viewModelStoreOwner = tabBackStackEntry,
        key = "lumi_hero_summary_tab_entry",
        factory = LumiAgentSummaryViewModel.factory(agentLabRepository),
    )
