/*
 * Produces a cover image URI for the held video each time it is invoked, delegating extraction to
 * the view model; the result may be null.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.net.Uri

internal class SignalPublishCoverUriLoader(
    private val viewModel: SignalPublishViewModel,
    private val context: Context,
    private val videoUri: Uri,
) : () -> Uri? {
    override fun invoke(): Uri? {
        // Uses the applicationContext of the given context rather than the context itself.
        return viewModel.extractVideoCoverUriBlocking(context.applicationContext, videoUri)
    }
}
