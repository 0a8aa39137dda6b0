/*
 * Two-case cell: a remote URL entry or an upload placeholder.
 */
package com.belleria.feature.msg.ui

internal sealed class PosterGridCell {
    data class Remote(val url: String) : PosterGridCell()
    data object Upload : PosterGridCell()
}
