/*
 * Plays named haptic cues. Each cue first asks the View for a platform feedback constant. Only
 * when the View reports that it did not perform it does the cue fall back to a Compose
 * HapticFeedbackType through the backing HapticFeedback.
 */
package com.belleria.core.ui.interaction

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class NcHaptic internal constructor(
  private val backing: HapticFeedback,
  private val view: View,
) {
  fun tick() {
    if (!view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)) {
      backing.performHapticFeedback(HapticFeedbackType.LongPress)
    }
  }

  fun streamKey() {
    // Only this cue falls back to TextHandleMove; every other cue here falls back to LongPress.
    if (!view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)) {
      backing.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    }
  }

  fun confirm() {
    if (!view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)) {
      backing.performHapticFeedback(HapticFeedbackType.LongPress)
    }
  }

  /**
   * Triggers the same constants as confirm.
   */
  fun done() {
    if (!view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)) {
      backing.performHapticFeedback(HapticFeedbackType.LongPress)
    }
  }

  fun error() {
    if (!view.performHapticFeedback(HapticFeedbackConstants.REJECT)) {
      backing.performHapticFeedback(HapticFeedbackType.LongPress)
    }
  }
}
