/*
 * Allows clipboard share-link detection only when both general privacy consent and the separate
 * clipboard consent from ClipboardShareDetectionConsentStore are present.
 */
package com.belleria.app.share.clipboard

import com.belleria.core.common.integration.MapManager

object ClipboardShareAccessPolicy {

    fun canDetectShareLinkFromClipboard(): Boolean {
        return MapManager.hasPrivacyConsent() && ClipboardShareDetectionConsentStore.isAccepted()
    }

    fun shouldPromptClipboardDetectionConsent(): Boolean {
        return ClipboardShareDetectionConsentStore.shouldPrompt()
    }
}
