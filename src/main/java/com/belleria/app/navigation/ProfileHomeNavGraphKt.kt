/*
 * Helpers for the profile tab's navigation graph: they read and write Compose state holders,
 * navigate to the social list or the login route, and start share actions inside a coroutine
 * scope. Every State argument is read through its value when the helper runs, so each call sees
 * the current snapshot. The showShareList flag is shared: onLoginClicked raises it, and both share
 * wrappers pass the same holder on to their actions.
 */
package com.belleria.app.navigation

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.belleria.app.data.model.SignalItem
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.agentlab.AgentSummaryDto
import com.belleria.app.ui.signalpublish.ConsumptionFeedViewModel
import com.belleria.app.ui.signalpublish.FeedAgentPanelState
import com.belleria.app.ui.signalpublish.SignalFeedPalette
import com.belleria.core.common.model.UserSession
import com.belleria.core.im.backend.message.ContactProfileListKind
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.msg.share.ImShareToConversation
import com.belleria.feature.profile.DistributionUiState
import com.belleria.feature.profile.ProfileUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.Executor

/**
 * When called during composition, this read registers a snapshot dependency, so later writes to
 * the holder can recompose the caller.
 */
private fun profileUiState(state: State<ProfileUiState>): ProfileUiState = state.value

private fun userSessionOf(state: State<UserSession>): UserSession = state.value

private fun agentSummaryOf(state: State<AgentSummaryDto>): AgentSummaryDto = state.value

private fun readFlagState(state: State<Boolean>): Boolean = state.value

private fun distributionStateOf(state: State<DistributionUiState>): DistributionUiState = state.value

private fun setRecentContacts(
  state: MutableState<List<ShareRecentContact>>,
  list: List<ShareRecentContact>,
) {
  // Replaces the whole list rather than changing it in place, so state readers see one new value.
  state.value = list
}

@Composable
private fun showProfileTabContent(
  scope: AppNavRouteScope,
  entry: NavBackStackEntry,
  onLoginClicked: () -> Unit,
) {
  // Passes its arguments straight through, so the composable's behaviour lives entirely in
  // ProfileTabContent.
  ProfileTabContent(scope, entry, onLoginClicked)
}

internal fun currentUserSession(
  state: State<UserSession>,
): UserSession = state.value

private fun readFlag(state: MutableState<Boolean>): Boolean = state.value

/**
 * Internal, so other files in the module can raise or clear the same flag holder.
 */
internal fun setFlag(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

private fun readContacts(state: MutableState<List<ShareRecentContact>>): List<ShareRecentContact> =
    state.value

private fun navigateToSocialList(
  controller: NavHostController,
  state: State<ProfileUiState>,
  kind: ContactProfileListKind,
) {
  // A missing userInfo, a null memberId or one made only of spaces all end up as an empty string.
  // For example, " 42 " becomes "42", while "   " becomes "".
  val memberId = profileUiState(state).userInfo?.memberId?.trim().orEmpty()
  // An empty id skips navigation, so no route is built with a blank member segment.
  if (memberId.isNotEmpty()) {
    // The enum constant's name goes into the route as a string, so renaming a constant changes the
    // route value.
    controller.navigate(AppRoutes.profileSocialList(memberId, kind.name))
  }
}

// Logged-in users get the flag raised; everyone else is sent to the login screen.
private fun onLoginClicked(
  controller: NavHostController,
  state: State<ProfileUiState>,
  showShareList: MutableState<Boolean>,
) {
  // The login state is read at click time, not captured when the handler was created.
  if (profileUiState(state).isLoggedIn) {
    setFlag(showShareList, true)
  } else {
    controller.navigate("login")
  }
}

private fun shareToContact(
  scope: CoroutineScope,
  shareArg1: String,
  shareArg2: String,
  shareArg3: String,
  shareArg4: String,
  shareArg5: String,
  executor: Executor,
  conversation: ImShareToConversation,
  session: State<UserSession>,
  context: Context,
  showShareList: MutableState<Boolean>,
  contact: ShareRecentContact,
) {
  // launch returns at once; the action runs in this scope, and it is cancelled along with the
  // scope.
  scope.launch {
    // The session goes on as its State holder, so the action reads whatever value is current when
    // it gets to it.
    ProfileTabShareContactAction(shareArg1, shareArg2, shareArg3, shareArg4, shareArg5, executor, conversation, contact, session, context, showShareList)
  }
}

private fun shareToSelected(
  scope: CoroutineScope,
  shareArg1: String,
  shareArg2: String,
  shareArg3: String,
  shareArg4: String,
  shareArg5: String,
  executor: Executor,
  session: State<UserSession>,
  context: Context,
  controller: NavHostController,
  showShareList: MutableState<Boolean>,
) {
  // Same pattern as shareToContact, except that it takes the nav controller instead of a contact
  // and conversation.
  scope.launch {
    ProfileTabShareSelectedAction(shareArg1, shareArg2, shareArg3, shareArg4, shareArg5, executor, session, context, controller, showShareList)
  }
}

@Composable
private fun profileSignalFeedOverlays(
  shareItem: SignalItem,
  onShareDismiss: () -> Unit,
  recentContacts: List<ShareRecentContact>,
  agentItem: SignalItem,
  onAgentDismiss: () -> Unit,
  model: ConsumptionFeedViewModel,
  agentPanelState: FeedAgentPanelState,
  context: Context,
  scope: CoroutineScope,
  executor: Executor,
  text1: String,
  text2: String,
  text3: String,
  conversation: ImShareToConversation,
  onLogin: () -> Unit,
  onContactAction: (ShareRecentContact) -> Unit,
  onTextAction: (String) -> Unit,
  palette: SignalFeedPalette,
) {
  // Forwards all eighteen arguments in the same order, so the order of parameters must match the
  // callee's signature.
  ProfileSignalFeedShareAndAgentOverlays(
      shareItem,
      onShareDismiss,
      recentContacts,
      agentItem,
      onAgentDismiss,
      model,
      agentPanelState,
      context,
      scope,
      executor,
      text1,
      text2,
      text3,
      conversation,
      onLogin,
      onContactAction,
      onTextAction,
      palette,
  )
}
