/*
 * Maps a list index to an item key by applying the function to that entry; out-of-range indexes
 * throw.
 */
package com.belleria.app.ui.assistantshell

import com.belleria.feature.sidecar.domain.SidecarTimelineEntry

internal data class WorkChatTimelineKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<SidecarTimelineEntry>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
