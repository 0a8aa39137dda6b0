/*
 * Wraps a CartViewModel as a no-argument callback, and each invoke forwards to consumeMessage.
 */
package com.belleria.app.navigation

import com.belleria.app.ui.order.CartViewModel

internal class ConsumeCartMessage(
    private val viewModel: CartViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.consumeMessage()
    }
}
