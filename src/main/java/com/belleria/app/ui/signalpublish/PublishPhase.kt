package com.belleria.app.ui.signalpublish

/**
 * Publish phases; reordering constants changes their ordinal and compareTo results.
 */
enum class PublishPhase {
  Camera,
  Voice,
  PhotoConfirm,
  AiRecognizing,
  Preview,
  Success,
}
