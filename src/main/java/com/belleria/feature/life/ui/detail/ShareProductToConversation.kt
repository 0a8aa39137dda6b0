/*
 * Builds a product-card draft from the current product and sends it directly to one recent contact
 * through ImShareToConversation.sendCard. A missing product or a null draft ends invoke with a
 * toast, and no send is made. The send result arrives in a callback and is posted again through
 * mainExecutor. On success it shows success feedback and hides the share sheet. On failure it
 * shows failure feedback with the exception and leaves the sheet open.
 */
package com.belleria.feature.life.ui.detail

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.life.ui.ProductMock
import com.belleria.feature.msg.makeProductCardDraft
import com.belleria.feature.msg.share.ImShareSendFeedback
import com.belleria.feature.msg.share.ImShareToConversation
import io.openim.android.sdk.models.Message
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope

internal class ShareProductToConversation(
    private val shareProduct: ProductMock?,
    private val mainExecutor: Executor,
    private val currentMemberIdForIm: String,
    private val currentUserDisplayName: String,
    private val currentUserAvatarUrl: String,
    private val share: ImShareToConversation,
    private val contact: ShareRecentContact,
    private val context: Context,
    private val showShareSheet: MutableState<Boolean>,
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    val product = shareProduct
    if (product == null) {
      mainExecutor.execute { Toast.makeText(context, "\u6682\u65e0\u63a8\u8350\u5546\u54c1", Toast.LENGTH_SHORT).show() }
      return
    }
    val attMsg = product.toChatAttachmentProductItem()
    // A blank member id is passed as null, so "  " becomes null while "m1" is kept; null means no
    // card and no send.
    val draft =
        makeProductCardDraft(
            attMsg,
            currentMemberIdForIm.ifBlank { null },
            currentUserDisplayName,
            currentUserAvatarUrl,
        )
    if (draft == null) {
      mainExecutor.execute { Toast.makeText(context, "\u5361\u7247\u751f\u6210\u5931\u8d25", Toast.LENGTH_SHORT).show() }
      return
    }
    share.sendCard(contact, draft) { res: Result<Message> ->
      mainExecutor.execute {
        if (res.isSuccess) {
          ImShareSendFeedback.showSuccess()
          showShareSheet.value = false
        }
        // exceptionOrNull is non-null only for a failed Result, so exactly one feedback path runs
        // for each send.
        res.exceptionOrNull()?.let { ImShareSendFeedback.showFailure(it) }
      }
    }
  }
}
