/*
 * Wraps a view model as a no-argument function whose call runs refreshFromPull.
 */
package com.belleria.feature.msg.ui

import com.belleria.feature.msg.MessageTabViewModel

private class RefreshFromPullReference(
    private val receiver: MessageTabViewModel
) : () -> Unit {
    override fun invoke() {
        receiver.refreshFromPull()
    }
}
