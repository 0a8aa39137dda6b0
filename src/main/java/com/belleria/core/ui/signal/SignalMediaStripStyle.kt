/*
 * Declares the five layout variants that a media strip can be drawn in.
 */
package com.belleria.core.ui.signal

enum class SignalMediaStripStyle {
    Feed,
    Detail,
    Search,
    Profile,
    Square
}
