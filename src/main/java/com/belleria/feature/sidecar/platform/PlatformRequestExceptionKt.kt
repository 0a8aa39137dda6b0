/*
 * Decides how a failed platform request is recovered when a session is restored. Known error keys
 * choose the action. The formatted message text is a fallback when the key maps to nothing
 * specific, and anything else propagates.
 */
@file:JvmName("PlatformRequestExceptionKt")

package com.belleria.feature.sidecar.platform

fun platformSessionRestoreAction(error: PlatformRequestException): PlatformSessionRestoreAction {
    // The key decides first; the message is only consulted when the key gives no specific action.
    val keyAction = platformSessionRestoreAction(error.key).takeIf { action ->
        action != PlatformSessionRestoreAction.PROPAGATE
    }
    if (keyAction != null) {
        return keyAction
    }

    // With key "" and a message containing "AccountBindingRequired", the key lookup gives
    // PROPAGATE, so this check and then the substring check below decide.
    if (PlatformStatusError.shouldRecreateInstallation(error.message.orEmpty())) {
        return PlatformSessionRestoreAction.RECREATE_INSTALLATION
    }

    if (error.message.orEmpty().contains("AccountBindingRequired")) {
        return PlatformSessionRestoreAction.REEXCHANGE_ACCOUNT
    }

    return PlatformSessionRestoreAction.PROPAGATE
}

/**
 * Exact, case-sensitive match, so a key differing only in case falls to PROPAGATE.
 */
fun platformSessionRestoreAction(errorKey: String): PlatformSessionRestoreAction = when (errorKey) {
    "MobileInstallationRevoked",
    "InvalidMobileAccessToken",
    "InvalidMobileProof",
    "InvalidPublicKey",
    -> PlatformSessionRestoreAction.RECREATE_INSTALLATION

    "AccountBindingRequired" -> PlatformSessionRestoreAction.REEXCHANGE_ACCOUNT
    else -> PlatformSessionRestoreAction.PROPAGATE
}
