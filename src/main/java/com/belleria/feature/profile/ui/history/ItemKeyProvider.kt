/*
 * Turns a per-item key function into an index lookup over items; out-of-range indices throw.
 */
package com.belleria.feature.profile.ui.history

internal fun timelineItemKeyProvider(key: (Any) -> Any, items: List<Any>): (Int) -> Any {
    return { index -> key(items[index]) }
}
