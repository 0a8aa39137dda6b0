/*
 * Adapts a per-item content-type function into an index lookup over items; out-of-range indices
 * throw.
 */
package com.belleria.feature.profile.ui.history

internal fun timelineContentTypeProvider(contentType: (Any) -> Any?, items: List<Any>): (Int) -> Any? {
    return { index -> contentType(items[index]) }
}
