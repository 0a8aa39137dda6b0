/*
 * Lists what a linked-activity tap opens: nothing, a web page, or a native activity screen.
 */
package com.belleria.core.ui.theme

enum class SignalLinkedActivityTapKind {
    None,
    H5,
    NativeGoPlay,
}
