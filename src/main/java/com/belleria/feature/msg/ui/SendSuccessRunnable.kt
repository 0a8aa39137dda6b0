/*
 * Runnable posted after a successful send: it shows success feedback first, then navigates to the
 * contact's chat room.
 */
package com.belleria.feature.msg.ui

import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.msg.share.ImShareSendFeedback

internal class SendSuccessRunnable(
  private val onNavigateToChatRoom: (ShareRecentContact) -> Unit,
  private val contact: ShareRecentContact,
) : Runnable {
  override fun run() {
    ImShareSendFeedback.showSuccess()
    onNavigateToChatRoom(contact)
  }

}
