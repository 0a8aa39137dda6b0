/*
 * Holds a fixed, ordered list of preset poster image URLs that other code can read directly.
 */
package com.belleria.feature.msg.data

object CreateCirclePosterPresetProvider {
    /**
     * Six seeded placeholder images, each 900 by 1200 pixels, so every preset has the same 3:4
     * portrait shape.
     */
    val urls: List<String> = listOf(
        "https://picsum.photos/seed/watch-create-1/900/1200",
        "https://picsum.photos/seed/watch-create-3/900/1200",
        "https://picsum.photos/seed/play-cover-1/900/1200",
        "https://picsum.photos/seed/play-cover-2/900/1200",
        "https://picsum.photos/seed/play-detail-3/900/1200",
        "https://picsum.photos/seed/play-detail-4/900/1200"
    )
}
