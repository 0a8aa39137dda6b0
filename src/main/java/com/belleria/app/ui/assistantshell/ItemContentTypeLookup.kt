/*
 * Maps a list index to its entry, then applies the injected content-type function.
 */
package com.belleria.app.ui.assistantshell

import com.belleria.feature.sidecar.domain.SidecarTimelineEntry

class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<SidecarTimelineEntry>
) {
    /**
     * The index must be within items, or the list access throws.
     */
    operator fun invoke(index: Int): Any? =
        contentType(items[index])
}
