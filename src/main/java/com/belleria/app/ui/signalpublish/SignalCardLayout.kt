/*
 * Lists the two layouts a signal card can take.
 */
package com.belleria.app.ui.signalpublish

enum class SignalCardLayout {
    List,
    Waterfall,
}
