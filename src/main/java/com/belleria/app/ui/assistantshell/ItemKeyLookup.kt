/*
 * Turns an index into a key by applying the injected key function to that entry.
 */
package com.belleria.app.ui.assistantshell

import com.belleria.feature.sidecar.domain.SidecarTimelineEntry

class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<SidecarTimelineEntry>
) {
    operator fun invoke(index: Int): Any? =
        key(items[index])
}
