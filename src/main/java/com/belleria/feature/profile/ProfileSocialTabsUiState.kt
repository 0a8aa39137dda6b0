/*
 * Holds the profile social tabs screen state: the selected tab, optional statistics and one list
 * state per tab, two by default.
 */
package com.belleria.feature.profile

import com.belleria.core.im.backend.message.ContactProfileStatistics

data class ProfileSocialTabsUiState(
    val selectedTabIndex: Int = 0,
    val statistics: ContactProfileStatistics? = null,
    val tabs: List<SocialTabListState> = listOf(
        SocialTabListState(),
        SocialTabListState()
    )
) {
    /**
     * Returns a copy where only tabs[index] is replaced by block's result, and the original list
     * is left unchanged; an index outside 0 until tabs.size throws IndexOutOfBoundsException.
     */
    fun updateTab(index: Int, block: (SocialTabListState) -> SocialTabListState): ProfileSocialTabsUiState {
        val nextTabs = tabs.toMutableList().apply {
            this[index] = block(this[index])
        }
        return copy(tabs = nextTabs)
    }
}
