package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableState

/**
 * Click callback writing its row's id into the shared selection, replacing any earlier choice.
 */
internal class PublishActivityPickerSelectAction(
  private val id: String,
  private val selectedId: MutableState<String?>,
) : () -> Unit {
  override fun invoke() {
    selectedId.value = id
  }
}
