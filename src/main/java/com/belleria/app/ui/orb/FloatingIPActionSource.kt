/*
 * Identifies which trigger started an action; carried by the Running state.
 */
package com.belleria.app.ui.orb

enum class FloatingIPActionSource {
    FloatingIP,
    PageButton,
    System
}
