/*
 * Defines one exception type whose companion factories differ only in name. notBound and
 * deviceNotSelected also supply a fixed default message. Every factory passes its message straight
 * to the constructor, so callers cannot tell the error kinds apart by type.
 */
package com.belleria.feature.sidecar.domain

class SidecarControllerError(message: String) : Exception(message) {
    companion object {
        fun notBound(message: String = "Sidecar 未绑定"): SidecarControllerError = SidecarControllerError(message)

        fun transportNotReady(message: String): SidecarControllerError = SidecarControllerError(message)

        fun controlFailed(message: String): SidecarControllerError = SidecarControllerError(message)

        fun deviceNotSelected(message: String = "未选择工作站"): SidecarControllerError = SidecarControllerError(message)

        fun invalidArgument(message: String): SidecarControllerError = SidecarControllerError(message)
    }
}
