/*
 * Renders the community entry of a lazy list as a full-width column with 20 dp horizontal padding.
 * It reads the current preview state and passes it to CommunitySection, along with a retry
 * callback that combines the caller's handler and the view model's reload.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Content of the community item in the overview list; retrying also asks the view model to reload. */
@Composable
internal fun LazyItemScope.CommunityItemContent(
    onOpenCommunity: () -> Unit,
    onRetryCommunity: () -> Unit,
    communityViewModel: AssistantShellCommunityPreviewViewModel,
    onOpenCommunityItem: (owner: String, reposSlugs: List<String>, branch: String?) -> Unit,
    communityState: State<AssistantShellCommunityPreviewState>,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
    ) {
        // Reading value during composition subscribes this content to the state, so it recomposes
        // whenever the preview state changes.
        val state = communityState.value
        // Keyed on both captured values, so the same lambda instance survives recompositions until
        // either the callback or the view model changes; it runs the caller's handler before the
        // view model retry.
        val onRetry =
            remember(onRetryCommunity, communityViewModel) {
                {
                    onRetryCommunity()
                    communityViewModel.retry()
                }
            }
        CommunitySection(
            state = state,
            onOpenCommunity = onOpenCommunity,
            onRetry = onRetry,
            onOpenCommunityItem = onOpenCommunityItem,
        )
    }
}
