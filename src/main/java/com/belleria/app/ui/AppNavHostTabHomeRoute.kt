/*
 * Renders the home tab for one navigation entry. It gets the hero summary view model for that
 * entry, reads the current session and builds remembered callbacks, then passes them with the
 * shared navigation state to TabHomeMainContent. Scan results go to dispatchScanResult together
 * with the shared pending-redirect state, nav controller and coroutine scope. Quick-open routes go
 * to navigateToMainTab.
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
import com.belleria.app.ui.lumi.LumiAgentSummaryViewModel
import com.belleria.app.ui.lumi.rememberLumiHeroSummaryViewModelForTab
import com.belleria.core.common.model.UserSession
import com.belleria.feature.aiChat.VoiceCallUiState
import kotlinx.coroutines.CoroutineScope

internal class AppNavHostTabHomeRoute(
    private val heroSummaryMemberKey: String,
    private val navController: NavHostController,
    private val pendingRedirectRoute: MutableState<String?>,
    private val sessionState: State<UserSession?>,
    private val scope: CoroutineScope,
    private val navigateToMainTab: (String) -> Unit,
    private val firstOpenGuidePrefs: SharedPreferences?,
    private val appOrbVoiceCallUiState: State<VoiceCallUiState>
) {
    @Composable
    operator fun invoke(
        contentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val heroSummaryViewModel: LumiAgentSummaryViewModel = rememberLumiHeroSummaryViewModelForTab(
            agentId = heroSummaryMemberKey,
            tabBackStackEntry = backStackEntry
        )
        // Reading .value during composition subscribes this composable, so a session change causes
        // recomposition with the new session.
        val session = sessionState.value
        // The home tab has no add action.
        val onAddClick = remember<() -> Unit> {
            { }
        }
        // The State object itself, not its value, is both the remember key and the argument, so
        // this lambda is not rebuilt when the session changes.
        val onScanResult = remember<(String, String) -> Unit>(
            sessionState,
            pendingRedirectRoute,
            navController,
            scope
        ) {
            { source: String, raw: String ->
                dispatchScanResult(
                    pendingRedirectRoute = pendingRedirectRoute,
                    navController = navController,
                    scope = scope,
                    session = sessionState,
                    source = source,
                    raw = raw
                )
            }
        }
        // Keyed on the function reference, so the lambda is recreated only when a different
        // navigateToMainTab is supplied.
        val onQuickOpenRoute = remember<(String) -> Unit>(navigateToMainTab) {
            { route: String ->
                navigateToMainTab(route)
            }
        }
        // firstOpenGuidePrefs must be non-null by the time this runs; the !! throws
        // NullPointerException otherwise.
        TabHomeMainContent(
            navController = navController,
            backStackEntry = backStackEntry,
            heroSummaryViewModel = heroSummaryViewModel,
            session = session,
            pendingRedirectRoute = pendingRedirectRoute,
            customAddSymbolResId = -1,
            onAddClick = onAddClick,
            onScanResult = onScanResult,
            onQuickOpenRoute = onQuickOpenRoute,
            firstOpenGuidePrefs = firstOpenGuidePrefs!!,
            appOrbVoiceCallUiState = appOrbVoiceCallUiState.value
        )
    }
}
