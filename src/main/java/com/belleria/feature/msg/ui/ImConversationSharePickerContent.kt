/*
 * Renders the share picker as one scrolling list: a header, a loading row while loading is set,
 * one card per recent contact, and a footer. All content comes from the given UI state, and
 * tapping a card runs a handler built from the view model, context and navigation callback. Card
 * keys join userId and displayName, so each pair must be unique in the list, because LazyColumn
 * rejects repeated keys.
 */
package com.belleria.feature.msg.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.msg.ImConversationSharePickerUiState
import com.belleria.feature.msg.ImConversationSharePickerViewModel

/**
 * Main content for [ImConversationSharePickerScreen].
 */
internal class ImConversationSharePickerContent(
	private val uiState: ImConversationSharePickerUiState,
	private val viewModel: ImConversationSharePickerViewModel,
	private val context: Context,
	private val onNavigateToChatRoom: (ShareRecentContact) -> Unit,
	private val secondaryTextColor: Color,
	private val cardBg: Color,
	private val textColor: Color,
) {
	@Composable
	operator fun invoke(innerPadding: PaddingValues) {
		// The scaffold's inner padding is applied first, then the 20dp side margin inside it.
		LazyColumn(
			modifier = Modifier
				.fillMaxSize()
				.padding(innerPadding)
				.padding(horizontal = 20.dp),
			verticalArrangement = Arrangement.spacedBy(12.dp),
		) {
			// Header
			item {
				val state = uiState
				val headerTextColor = secondaryTextColor
				com.belleria.feature.msg.ui.PickerHeader(
					uiState = state,
					secondaryTextColor = headerTextColor
				)
			}
			// Loading
			if (uiState.isLoading) {
				// The loading row is added on top of any contact items, not in place of them.
				item { com.belleria.feature.msg.ui.LoadingItem(secondaryTextColor) }
			}

			// Recent contacts
			items(
				count = uiState.items.size,
				key = { i -> uiState.items[i].let { c -> "${c.userId}_${c.displayName}" } },
			) { i ->
				val contact = uiState.items[i]
				// Whatever openChatRoom returns is kept as the click handler and is rebuilt only
				// when one of the four keys changes. It is not rebuilt on every recomposition.
				val onContactClick = remember(viewModel, contact, context, onNavigateToChatRoom) {
					openChatRoom(viewModel, contact, context, onNavigateToChatRoom)
				}
				// The clip comes before the background and clickable, so both the fill and the
				// ripple keep the rounded shape. Padding comes last, so the whole card, padding
				// included, responds to taps.
				Row(
					modifier = Modifier
						.fillMaxWidth()
						.clip(RoundedCornerShape(16.dp))
						.background(cardBg)
						.clickable(onClick = onContactClick)
						.padding(16.dp),
					verticalAlignment = Alignment.CenterVertically,
					horizontalArrangement = Arrangement.Start,
				) {
					ShareRecentContactAvatarRow(contact = contact)
					Spacer(modifier = Modifier.width(12.dp))
					// Weight 1f gives the name column all width left after the avatar and the 12dp
					// spacer.
					Column(
						modifier = Modifier.weight(1f),
						verticalArrangement = Arrangement.Top,
						horizontalAlignment = Alignment.Start,
					) {
						Text(
							text = contact.displayName,
							color = textColor,
							fontSize = 16.sp,
							fontWeight = FontWeight.Medium,
						)
					}
				}
			}

			// Footer
			item { PickerFooter() }
		}
	}
}
