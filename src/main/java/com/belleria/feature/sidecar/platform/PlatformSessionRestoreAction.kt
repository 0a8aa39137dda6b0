/*
 * Possible outcomes when recovering a failed platform session restore.
 */
package com.belleria.feature.sidecar.platform

enum class PlatformSessionRestoreAction {
    RECREATE_INSTALLATION,
    REEXCHANGE_ACCOUNT,
    PROPAGATE,
}
