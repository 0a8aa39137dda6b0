/*
 * Registers two navigation destinations that both host the onboarding wizard screen, each with a
 * view model built from the app graph's onboarding repository and profile data source. The wizard
 * route finishes login on completion, after first trying to bring IM to a ready state off the main
 * thread. The workstation route opens the same screen at the READY step and pops back instead.
 * Both routes pass the step index to analytics for page views and clicks, and both use the scope's
 * shared logout callback.
 */
package com.belleria.app.navigation

import android.util.Log
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.belleria.app.AppGraph
import com.belleria.app.ui.assistantshell.AssistantShellAnalytics
import com.belleria.app.ui.orb.AppOrbVisibilityGate
import com.belleria.core.im.runtime.IMConnectionManager
import com.belleria.feature.onboarding.OnboardingShellStep
import com.belleria.feature.onboarding.OnboardingWizardViewModel
import com.belleria.feature.onboarding.ui.OnboardingWizardScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val WIZARD_NAV_TAG = "OnboardingWizardNav"
/** 向导内「开始对话」前最多等待 IM 回到 ready。 */
private const val WIZARD_EXIT_IM_READY_TIMEOUT_MS = 15_000L

/**
 * The scope supplies the navigation controller, a coroutine scope, the logout callback and the
 * login-completion step used by both routes.
 */
fun NavGraphBuilder.registerOnboardingNavGraph(s: AppNavRouteScope) {
    composable("onboarding/wizard") {
        // viewModel() here is scoped to this back stack entry, so each route gets its own wizard
        // state.
        val vm: OnboardingWizardViewModel = viewModel(
            factory = OnboardingWizardViewModel.Factory(
                AppGraph.onboardingWizardRepository,
                AppGraph.onboardingWizardProfileDataSource,
            ),
        )
        OnboardingWizardScreen(
            viewModel = vm,
            onComplete = {
                AppOrbVisibilityGate.suppressAfterOnboardingBirth()
                s.coroutineScope.launch {
                    // Both IM calls run on the IO dispatcher, so the wake-up and the bounded wait
                    // never block the UI thread.
                    val imReady = withContext(Dispatchers.IO) {
                        Log.i(WIZARD_NAV_TAG, "wizard EnterChat -> await IM ready")
                        IMConnectionManager.reconnectIfNeededAndWakeup()
                        IMConnectionManager.awaitReadyForAgentSend(WIZARD_EXIT_IM_READY_TIMEOUT_MS)
                    }
                    // Status values are read only for the log line below.
                    val st = IMConnectionManager.status.value
                    val ag = IMConnectionManager.agentStatus.value
                    Log.i(WIZARD_NAV_TAG, "wizard EnterChat imReady=$imReady status=$st agent=$ag")
                    // Navigation runs once the wait ends, even when imReady is false after the
                    // timeout.
                    s.completeLoginNavigation(true)
                }
            },
            onLogoutToLogin = s.logoutToLogin,
            onTrackPageView = { step ->
                AssistantShellAnalytics.trackOnboardingPageView(step.index)
            },
            onTrackClick = { step, element ->
                AssistantShellAnalytics.trackOnboardingClick(step.index, element)
            },
        )
    }

    // Same wizard screen, opened at READY. Every exit but the sign-out pops back to the caller
    // instead of finishing login.
    composable("onboarding/workstation") {
        val vm: OnboardingWizardViewModel = viewModel(
            factory = OnboardingWizardViewModel.Factory(
                AppGraph.onboardingWizardRepository,
                AppGraph.onboardingWizardProfileDataSource,
            ),
        )
        OnboardingWizardScreen(
            viewModel = vm,
            onComplete = { s.navController.popBackStack() },
            onLogoutToLogin = s.logoutToLogin,
            initialShellStep = OnboardingShellStep.READY,
            onBackFromEntry = { s.navController.popBackStack() },
            onTrackPageView = { step ->
                AssistantShellAnalytics.trackOnboardingPageView(
                    step.index,
                    "总览" to "android://page/assistant/overview",
                )
            },
            onTrackClick = { step, element ->
                AssistantShellAnalytics.trackOnboardingClick(step.index, element)
            },
        )
    }
}
