/*
 * Pixel bounds of the list viewport; their integer midpoint is the centre that video picking
 * measures against.
 */
package com.belleria.app.ui.signalpublish

internal data class ProfileListViewport(val start: Int, val end: Int)
