package com.belleria.app.ui

import android.net.Uri

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.belleria.app.ui.assistantshell.AssistantShellWorkChatScreen
import com.belleria.core.common.model.UserSession
import com.belleria.feature.sidecar.ui.AssistantWorkSidecarViewModel

@Composable
internal fun AnimatedContentScope.AssistantWorkRouteContent(
    entry: NavBackStackEntry,
    session: State<UserSession?>,
    assistantShellChannelName: androidx.compose.runtime.MutableState<String>,
    navController: NavHostController
) {
                    // A missing workstationId becomes an empty string rather than null.
                    val workstationId = Uri.decode(
                        entry.arguments?.getString("workstationId").orEmpty()
                    )
                    // A missing, empty or whitespace-only agentId becomes null. It is trimmed
                    // before decoding.
                    val agentId = entry.arguments?.getString("agentId")?.trim()?.takeIf { it.isNotEmpty() }?.let {
                        Uri.decode(it)
                    }
                    // A blank or whitespace-only access token is passed to the factory as null.
                    val workModel: AssistantWorkSidecarViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
                        factory = AssistantWorkSidecarViewModel.factory { session.value?.accessToken?.trim()?.takeIf { it.isNotEmpty() } }
                    )
                    // Loading restarts only when either id changes, not on every recomposition.
                    LaunchedEffect(workstationId, agentId) {
                        loadAssistantWork(workstationId, workModel, agentId)
                    }
                    // The shell channel is reset to "Work" before the back stack is popped.
                    AssistantShellWorkChatScreen(
                        model = workModel,
                        onBack = {
                            assistantShellChannelName.value = "Work"
                            navController.popBackStack()
                        }
                    )
}
