/*
 * Builds the home tab destination. It picks the back stack entry that owns the hero summary view
 * model, reads the session and voice call state during composition, and passes both to
 * TabHomeMainContent with its callbacks. Scan results go to dispatchScanResult together with the
 * redirect route, controller, scope and session holder, and quick-open routes go to
 * navigateToMainTab.
 */
package com.belleria.app.ui

import android.content.SharedPreferences
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belleria.app.ui.lumi.rememberLumiHeroSummaryViewModelForTab
import com.belleria.core.common.model.UserSession
import com.belleria.feature.aiChat.VoiceCallUiState
import kotlinx.coroutines.CoroutineScope

/**
 * Renders the full AI chat (the home tab's chat with its hero) and sends scan results through the shared redirect and session state.
 */
internal class TabHomeEntryContent(
    private val heroTabBackStackEntry: NavBackStackEntry?,
    private val heroSummaryMemberKey: String,
    private val navController: NavHostController,
    private val pendingRedirectRoute: MutableState<String?>,
    private val sessionState: State<UserSession?>,
    private val scope: CoroutineScope,
    private val navigateToMainTab: (String) -> Unit,
    private val firstOpenGuidePrefs: SharedPreferences,
    private val appOrbVoiceCallUiState: State<VoiceCallUiState>,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // This falls back to this destination's own entry when no hero tab entry was given. The
        // same tabEntry goes to TabHomeMainContent, so the view model and the content share one
        // owner.
        val tabEntry = heroTabBackStackEntry ?: entry
        val heroViewModel = rememberLumiHeroSummaryViewModelForTab(
            agentId = heroSummaryMemberKey,
            tabBackStackEntry = tabEntry,
        )
        // Reading the value here recomposes the tab when the session changes.
        val sessionSnapshot = sessionState.value
        // The scan callback gets the sessionState holder itself, not this snapshot. The voice call
        // state is passed as the value read at this composition.
        TabHomeMainContent(
            navController = navController,
            backStackEntry = tabEntry,
            heroSummaryViewModel = heroViewModel,
            session = sessionSnapshot,
            pendingRedirectRoute = pendingRedirectRoute,
            customAddSymbolResId = -1,
            onAddClick = remember { { } },
            onScanResult = remember(sessionState, pendingRedirectRoute, navController, scope) {
                { source, raw ->
                    dispatchScanResult(
                        pendingRedirectRoute,
                        navController,
                        scope,
                        sessionState,
                        source,
                        raw,
                    )
                }
            },
            onQuickOpenRoute = remember(navigateToMainTab) { { route -> navigateToMainTab(route) } },
            firstOpenGuidePrefs = firstOpenGuidePrefs,
            appOrbVoiceCallUiState = appOrbVoiceCallUiState.value,
            fullChat = true,
        )
    }
}
