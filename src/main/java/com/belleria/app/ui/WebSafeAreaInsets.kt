/*
 * Holds four inset values, declared clockwise from top like CSS.
 */
package com.belleria.app.ui

internal data class WebSafeAreaInsets(
    val top: Int,
    val right: Int,
    val bottom: Int,
    val left: Int,
)
