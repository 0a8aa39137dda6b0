/*
 * Maps a list index to a content type by applying the function to that entry; out-of-range indexes
 * throw.
 */
package com.belleria.app.ui.assistantshell

import com.belleria.feature.sidecar.domain.SidecarTimelineEntry

internal data class WorkChatTimelineContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<SidecarTimelineEntry>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
