package com.belleria.feature.lumi.ui

/**
 * The content header maps Created to tab index 0 and Joined to index 1.
 */
enum class MyActivityTab {
    Created,
    Joined,
}
