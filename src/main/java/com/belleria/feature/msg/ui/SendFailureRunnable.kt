/*
 * Wraps a send error as a Runnable that shows failure feedback when run.
 */
package com.belleria.feature.msg.ui

import com.belleria.feature.msg.share.ImShareSendFeedback

internal class SendFailureRunnable(
  private val e: Throwable,
) : Runnable {
  override fun run() {
    ImShareSendFeedback.showFailure(e)
  }

}
