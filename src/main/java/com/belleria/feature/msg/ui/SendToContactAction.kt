package com.belleria.feature.msg.ui

import android.content.Context
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.msg.ImConversationSharePickerViewModel

private class SendToContactAction(
  private val viewModel: ImConversationSharePickerViewModel,
  private val contact: ShareRecentContact,
  private val context: Context,
  private val onNavigateToChatRoom: (ShareRecentContact) -> Unit,
) : () -> Unit {
  /**
   * Each call starts a new send; on success the handler navigates to this same contact.
   */
  override fun invoke() {
    viewModel.sendToContact(
      contact = contact,
      onResult = SendResultHandler(context, onNavigateToChatRoom, contact),
    )
  }

}

/**
 * Click handler for a share-picker row: sends the pending card to the contact and opens that chat
 * on success.
 */
internal fun openChatRoom(
  viewModel: ImConversationSharePickerViewModel,
  contact: ShareRecentContact,
  context: Context,
  onNavigateToChatRoom: (ShareRecentContact) -> Unit,
): () -> Unit = SendToContactAction(viewModel, contact, context, onNavigateToChatRoom)
