package com.belleria.app.ui.goplaypublish

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

// Writes a new value into a float state held by GoPlayPublishEditMainCard.
internal fun GoPlayPublishEditMainCardSetFloat(state: MutableFloatState, value: Float) {
  // Composables reading floatValue recompose after this write.
  state.floatValue = value
}

// Writes a new text into a string state held by GoPlayPublishEditSummaryCard.
private fun GoPlayPublishEditSummarySetText(state: MutableState<String>, value: String) {
  // Composables reading this state recompose after the new text is set.
  state.value = value
}
