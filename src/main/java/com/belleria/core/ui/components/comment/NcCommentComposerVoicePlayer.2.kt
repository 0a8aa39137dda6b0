package com.belleria.core.ui.components.comment

import android.net.Uri
import java.io.File

internal fun commentVoicePlaybackUri(url: String): Uri {
    val s = url.trim()
    return when {
        s.startsWith("content://", ignoreCase = true) -> Uri.parse(s)
        s.startsWith("file://", ignoreCase = true) -> Uri.parse(s)
        // Bare absolute paths lack a scheme, so wrap them as file Uris.
        s.startsWith("/") -> Uri.fromFile(File(s))
        else -> Uri.parse(s)
    }
}
