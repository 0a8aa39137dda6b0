/*
 * Drops clicks that come too soon after the last accepted one. rememberDebouncedOnClick wraps a
 * callback in a remembered gate, and debouncedClickable passes that gate to clickable.
 */
package com.belleria.core.ui.interaction

import android.os.SystemClock
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier

@Composable
fun rememberDebouncedOnClick(
  intervalMillis: Long = DebounceDefaults.Milliseconds,
  onClick: () -> Unit,
): () -> Unit {
  // Lets the remembered lambda call the newest onClick without being rebuilt on each
  // recomposition.
  val currentOnClick by rememberUpdatedState(onClick)
  val lastClickTime = remember { mutableLongStateOf(0L) }
  return remember(intervalMillis) {
    {
      val now = SystemClock.uptimeMillis()
      // Rejected clicks leave the timestamp unchanged. With 500 ms, clicks at uptime 1000 and 1400
      // fire once, and a click at 1500 fires again because 1500 - 1000 >= 500.
      if (now - lastClickTime.longValue >= intervalMillis) {
        lastClickTime.longValue = now
        currentOnClick()
      }
    }
  }
}

@Composable
fun Modifier.debouncedClickable(
  intervalMillis: Long = DebounceDefaults.Milliseconds,
  enabled: Boolean = true,
  onClick: () -> Unit,
): Modifier = clickable(enabled = enabled, onClick = rememberDebouncedOnClick(intervalMillis, onClick))
