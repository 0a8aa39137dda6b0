package com.belleria.app.ui.explore

internal enum class WatchPlaySection {
    Explore,
    Watching,
    Circles
}

/** Pager order of the WatchPlay host: page index i shows WATCH_PLAY_HOST_SECTIONS[i]. */
internal val WATCH_PLAY_HOST_SECTIONS: List<WatchPlaySection> = listOf(
    WatchPlaySection.Explore,
    WatchPlaySection.Watching,
    WatchPlaySection.Circles,
)

internal fun getPageIndex(section: WatchPlaySection): Int = WATCH_PLAY_HOST_SECTIONS.indexOf(section)
