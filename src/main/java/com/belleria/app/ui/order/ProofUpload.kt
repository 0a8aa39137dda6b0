/*
 * Uploads one after-sales proof file from a content Uri and records the outcome in Compose state
 * owned by the caller. This lets the popup show progress and a growing proof list.
 */
package com.belleria.app.ui.order

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.belleria.app.repo.FileUploadRepository
import com.belleria.app.repo.FileUploadScene
import com.belleria.app.repo.UploadFileResult
import com.belleria.core.ui.components.NcWeakPrompt

/**
 * 售后凭证上传：上传期间置上传中标志，失败时提示，成功则追加到凭证列表。
 */
internal suspend fun uploadProof(
  fileUploadRepository: FileUploadRepository,
  context: Context,
  uri: Uri,
  uploadingProofMutable: MutableState<Boolean>,
  proofFilesMutable: MutableState<List<UploadFileResult>>
) {
  // Raised before the suspending upload, so observers see the in-progress state while it awaits.
  uploadingProofMutable.value = true
  val result = fileUploadRepository.uploadUri(
    context = context,
    uri = uri,
    scene = FileUploadScene.AFTERSALES_EVIDENCE
  )
  // Cleared before branching, so the flag drops on both a null result and a success.
  uploadingProofMutable.value = false
  if (result == null) {
    NcWeakPrompt.show("上传失败")
  } else {
    // Assigns a new list instead of mutating the old one, so the state change is observed. Files
    // keep their upload order.
    proofFilesMutable.value = proofFilesMutable.value + result
  }
}
