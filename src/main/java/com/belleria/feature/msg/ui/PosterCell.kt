/*
 * Grid cell model: either a remote image URL or an upload slot.
 */
package com.belleria.feature.msg.ui

internal sealed class PosterCell {
    data class Remote(val url: String) : PosterCell()
    data object Upload : PosterCell()
}
