/*
 * Immutable UI state for the engagement hub. It holds the selected tab, the loaded summary, the
 * received-likes count and one list state per tab, with two tabs by default. Tab lists change only
 * through updateTab, which returns a new state, and tab badges come from countForTab.
 */
package com.belleria.feature.profile

data class ProfileEngagementHubUiState(
    val selectedTabIndex: Int = 0,
    val engagementSummary: SenseNetEngagementMineSummary? = null,
    /** 「收到的赞」数，用于 Tab 1 的数量。 */
    val likesReceivedCount: Int = 0,
    val tabs: List<EngagementTabListState> = listOf(
        EngagementTabListState(),
        EngagementTabListState(),
    ),
) {
    /**
     * Copies the tab list, replaces the entry at index with the result of block, and returns a new
     * state, leaving this one unchanged. An index outside tabs, such as 2 with the default two
     * tabs, throws IndexOutOfBoundsException.
     */
    fun updateTab(index: Int, block: (EngagementTabListState) -> EngagementTabListState): ProfileEngagementHubUiState {
        val updated = tabs.toMutableList()
        updated[index] = block(updated[index])
        return copy(tabs = updated)
    }

    /** Tab 0 显示点赞数；Tab 1 显示收到的赞（为 0 时不显示）；其余 Tab 无数量。 */
    fun countForTab(index: Int): Int? {
        return when (index) {
            0 -> engagementSummary?.likedCount
            // A count of 0 becomes null, so tab 1 shows no number. Tab 0 stays null until
            // engagementSummary is loaded.
            1 -> likesReceivedCount.takeIf { it > 0 }
            else -> null
        }
    }
}
