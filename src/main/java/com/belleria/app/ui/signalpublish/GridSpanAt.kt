/*
 * Adapts an optional per-item span function into an index-based lazy-grid span lambda, or null
 * when none is given.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private fun GridSpanAt(
    span: ((LazyGridItemSpanScope, Any?) -> GridItemSpan)?,
    items: List<Any?>,
): (LazyGridItemSpanScope.(index: Int) -> GridItemSpan)? {
    val spanFn = span ?: return null
    return { index -> spanFn(this, items[index]) }
}
