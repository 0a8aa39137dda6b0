/*
 * An error calls for recreating the installation when the platform status check says so or when
 * its message contains any of the three identity error texts.
 */
package com.belleria.feature.sidecar.session

import com.belleria.feature.sidecar.platform.PlatformStatusError

object SidecarInstallationRecoveryPolicy {
    private val installationIdentityMessages = listOf(
        "手机持有证明无效",
        "公钥格式无效",
        "手机访问凭据无效"
    )

    fun shouldRecreateInstallation(error: Throwable): Boolean {
        val message = error.message.orEmpty()
        return PlatformStatusError.shouldRecreateInstallation(message) ||
            installationIdentityMessages.any(message::contains)
    }
}
