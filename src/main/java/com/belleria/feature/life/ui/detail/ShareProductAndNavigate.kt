/*
 * Turns the current product into a chat product-card draft. If a draft is built, it is stored with
 * PendingImShareCard, then the share sheet is hidden and the contacts/friends navigation callback
 * is run. invoke stops early with a short toast when there is no product or when
 * makeProductCardDraft returns null. Every UI effect is posted through mainExecutor rather than
 * run inline.
 */
package com.belleria.feature.life.ui.detail

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.belleria.feature.life.ui.ProductMock
import com.belleria.feature.msg.makeProductCardDraft
import com.belleria.feature.msg.share.PendingImShareCard
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope

internal class ShareProductAndNavigate(
    private val shareProduct: ProductMock?,
    private val mainExecutor: Executor,
    private val currentMemberIdForIm: String,
    private val currentUserDisplayName: String,
    private val currentUserAvatarUrl: String,
    private val context: Context,
    private val onNavigateToContactsFriends: () -> Unit,
    private val showShareSheet: MutableState<Boolean>,
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    val product = shareProduct
    if (product == null) {
      mainExecutor.execute {
        Toast.makeText(context, "\u6682\u65e0\u63a8\u8350\u5546\u54c1", Toast.LENGTH_SHORT).show()
      }
      return
    }
    val attMsg = product.toChatAttachmentProductItem()
    // A blank member id is passed as null, so "  " becomes null while "m1" passes unchanged; a
    // null draft is treated as a failure below.
    val draft =
        makeProductCardDraft(
            attMsg,
            currentMemberIdForIm.ifBlank { null },
            currentUserDisplayName,
            currentUserAvatarUrl,
        )
    if (draft == null) {
      mainExecutor.execute {
        Toast.makeText(context, "\u5361\u7247\u751f\u6210\u5931\u8d25", Toast.LENGTH_SHORT).show()
      }
      return
    }
    // The draft is stored before the navigation block is queued, so it is already in place when
    // onNavigateToContactsFriends runs.
    PendingImShareCard.prepare(draft)
    mainExecutor.execute {
      showShareSheet.value = false
      onNavigateToContactsFriends()
    }
  }
}
