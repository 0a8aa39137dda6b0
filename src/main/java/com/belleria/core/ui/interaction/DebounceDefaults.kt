/*
 * Holds the shared default debounce interval, in milliseconds.
 */
package com.belleria.core.ui.interaction

object DebounceDefaults {
  const val Milliseconds: Long = 500L
}
