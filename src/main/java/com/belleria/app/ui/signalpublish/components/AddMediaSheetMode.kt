/*
 * Three fixed modes that name which media kinds are allowed: both, images only, or video only.
 */
package com.belleria.app.ui.signalpublish.components

enum class AddMediaSheetMode {
    Both,
    ImagesOnly,
    VideoOnly,
}
