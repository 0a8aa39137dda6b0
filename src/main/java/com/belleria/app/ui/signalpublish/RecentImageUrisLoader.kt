package com.belleria.app.ui.signalpublish

import android.content.Context
import android.net.Uri

/** Loads the recent image URIs through the context's content resolver. */
internal class RecentImageUrisLoader(private val context: Context) {
    /**
     * Suspends until loadRecentImageUris returns, so call it from a coroutine.
     */
    suspend operator fun invoke(): List<Uri> =
        loadRecentImageUris(context.contentResolver)
}
