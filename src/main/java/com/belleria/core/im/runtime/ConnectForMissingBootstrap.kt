package com.belleria.core.im.runtime

/** Reconnects when the bootstrap cache is missing. */
internal suspend fun connectForMissingBootstrap() {
    // Delegates to the same full connect used by transport ensuring.
    IMConnectionManager.connect()
}
