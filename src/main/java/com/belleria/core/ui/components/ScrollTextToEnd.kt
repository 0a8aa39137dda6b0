/*
 * Suspends while the scroll jumps to maxValue, the end of the range.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.ScrollState

private suspend fun ScrollState.scrollTextToEnd() {
    scrollTo(maxValue)
}
