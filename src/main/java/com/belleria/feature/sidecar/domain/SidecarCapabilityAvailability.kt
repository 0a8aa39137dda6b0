/*
 * The result of a gate check: ok means enabled with an empty reason, and blocked means disabled
 * with the given explanation.
 */
package com.belleria.feature.sidecar.domain

data class SidecarCapabilityAvailability(
        val enabled: Boolean,
        val reason: String,
) {
    companion object {
        val ok = SidecarCapabilityAvailability(enabled = true, reason = "")

        fun blocked(reason: String) =
                SidecarCapabilityAvailability(enabled = false, reason = reason)
    }
}
