/*
 * Renders the group members screen as one scrolling list: a header, an action block, then either a
 * loading row, an empty row or one row per entry in visibleFriends. The class is built once with
 * colors, a state holder, a profile callback, the view model and the friend list. Its invoke
 * operator is then called from composable code with the padding its caller supplies. Header and
 * actions receive the current GroupMembersUiState, while actions and friend rows also get the view
 * model directly.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belleria.feature.msg.GroupMembersUiState
import com.belleria.feature.msg.GroupMembersViewModel
import com.belleria.feature.msg.InvitableFriendUiModel

internal class GroupMembersScreenPaddingContent(
    private val darkBg: Color,
    private val uiStateDelegate: State<GroupMembersUiState>,
    private val onOpenUserProfile: (String) -> Unit,
    private val viewModel: GroupMembersViewModel,
    private val visibleFriends: List<InvitableFriendUiModel>,
    private val cardBg: Color
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        val uiState by uiStateDelegate
        // The list-building lambda is cached across recompositions and rebuilt only when a keyed
        // input changes; darkBg is not a key because only the LazyColumn modifier uses it. Because
        // uiState is a delegated local, the cached lambda reads the current state value each time
        // it runs, not the value from when it was cached.
        val content: LazyListScope.() -> Unit = remember(uiStateDelegate, onOpenUserProfile, viewModel, visibleFriends, cardBg) {
            {
                item {
                    GroupMembersScreenHeader(
                        cardBg = cardBg,
                        uiState = uiState,
                        onOpenUserProfile = onOpenUserProfile
                    )
                }
                item {
                    GroupMembersScreenActions(
                        cardBg = cardBg,
                        viewModel = viewModel,
                        uiState = uiState
                    )
                }
                // These two checks exclude each other and apply only while visibleFriends is
                // empty: zero friends with isLoading true adds the loading row, zero friends with
                // it false adds the empty row, and three friends add neither, even during loading.
                if (uiState.isLoading && visibleFriends.isEmpty()) {
                    item {
                        GroupMembersLoadingItem()
                    }
                }
                if (!uiState.isLoading && visibleFriends.isEmpty()) {
                    item {
                        GroupMembersEmptyItem()
                    }
                }
                items(visibleFriends) { friend ->
                    GroupMembersFriendItem(
                        friend = friend,
                        viewModel = viewModel
                    )
                }
            }
        }
        // Padding comes before background in the modifier chain, so the dark fill covers only the
        // area inside innerPadding.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(darkBg),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content
        )
    }
}
