package com.belleria.app.ui.orb

/**
 * With only two values, a when over this enum needs no else branch.
 */
internal enum class AppOrbActionResultPolicy {
    CrossPageNotice,
    PageBoundInteraction
}
