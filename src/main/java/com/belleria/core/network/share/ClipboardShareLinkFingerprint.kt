/*
 * Turns clipboard text into a stable key by hashing the trimmed UTF-8 bytes with SHA-256 and
 * writing them as 64 lowercase hex characters, or returns null when the text is blank.
 */
package com.belleria.core.network.share

import java.security.MessageDigest
import kotlin.text.Charsets

/**
 * 剪贴板分享链接指纹：trim 后原文的 SHA-256 十六进制串。
 */
object ClipboardShareLinkFingerprint {

    fun compute(clipboardText: String): String? {
        val raw = clipboardText.trim()
        if (raw.isEmpty()) return null
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(raw.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
