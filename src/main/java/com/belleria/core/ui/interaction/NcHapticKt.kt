/*
 * Builds an NcHaptic from the composition's current HapticFeedback and View, and rebuilds it only
 * when either of these changes.
 */
@file:JvmName("NcHapticKt")

package com.belleria.core.ui.interaction

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalView

@Composable
fun rememberNcHaptic(): NcHaptic {
  val backing = LocalHapticFeedback.current
  val view = LocalView.current
  return remember(backing, view) { NcHaptic(backing, view) }
}
