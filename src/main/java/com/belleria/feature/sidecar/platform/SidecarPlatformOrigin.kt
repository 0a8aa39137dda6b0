package com.belleria.feature.sidecar.platform

object SidecarPlatformOrigin {
    data class Resolution(
        val origin: String,
        val clearLegacyIdentity: Boolean,
    )

    fun normalize(origin: String): String = origin.trim().trimEnd('/')

    /**
     * Resolves the platform origin, preferring the explicit one over the host's.
     * The legacy identity is flagged for clearing when the stored origin matches
     * the agent's origin but differs from the resolved one.
     */
    fun resolve(
        explicit: String?,
        hostOrigin: String,
        agentOrigin: String,
        storedOrigin: String?,
    ): Resolution {
        /**
         * A non-null explicit origin wins even when blank. An empty result then blocks clearing.
         */
        val resolved = normalize(explicit ?: hostOrigin)
        val trustedAgentOrigin = normalize(agentOrigin)
        val trustedCredentialOrigin = storedOrigin?.let(::normalize)
        val clear = trustedCredentialOrigin != null &&
            trustedCredentialOrigin.isNotEmpty() &&
            trustedAgentOrigin.isNotEmpty() &&
            resolved.isNotEmpty() &&
            trustedCredentialOrigin == trustedAgentOrigin &&
            trustedCredentialOrigin != resolved
        return Resolution(
            origin = resolved,
            clearLegacyIdentity = clear,
        )
    }
}
