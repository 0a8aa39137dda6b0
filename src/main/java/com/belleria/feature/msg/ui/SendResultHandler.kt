/*
 * Callback for a send result that moves to the context's main executor before showing feedback,
 * posting either a success or a failure Runnable.
 */
package com.belleria.feature.msg.ui

import android.content.Context
import androidx.core.content.ContextCompat
import com.belleria.core.ui.components.ShareRecentContact

internal class SendResultHandler(
  private val context: Context,
  private val onNavigateToChatRoom: (ShareRecentContact) -> Unit,
  private val contact: ShareRecentContact,
) : (Result<Unit>) -> Unit {
  override fun invoke(result: Result<Unit>) {
    val mainExecutor = ContextCompat.getMainExecutor(context)
    // A successful Result carries no exception, so exactly one of the two branches posts work.
    if (result.isSuccess) {
      mainExecutor.execute(SendSuccessRunnable(onNavigateToChatRoom, contact))
    }
    result.exceptionOrNull()?.let { e ->
      mainExecutor.execute(SendFailureRunnable(e))
    }
  }

}
