package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableState

/**
 * Click callback writing its online-activity row's id into the shared selection, replacing earlier
 * choices.
 */
internal class PublishBodyActivityPickerSelectAction(
  private val id: String,
  private val selectedId: MutableState<String?>,
) : () -> Unit {
  override fun invoke() {
    selectedId.value = id
  }
}
