package com.belleria.app.ui.explore

internal enum class WatchPlaySection {
    Explore,
    Watching,
    Circles
}
