/*
 * Private helpers replace the value in a Compose MutableState, one for the selected detail tab and
 * one for the recent-contact list.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.MutableState
import com.belleria.core.ui.components.ShareRecentContact

/**
 * Writing value notifies Compose, so composables reading this state recompose with the new tab.
 */
private fun setCircleDetailTab(state: MutableState<CircleDetailTab>, tab: CircleDetailTab) { state.value = tab }
/**
 * The whole list is replaced, not merged with the previous contacts.
 */
private fun setShareRecentContacts(state: MutableState<List<ShareRecentContact>>, list: List<ShareRecentContact>) { state.value = list }
