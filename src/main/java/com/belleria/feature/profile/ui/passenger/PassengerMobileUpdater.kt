/*
 * Exposes the view model's mobile update as a one-argument function over String.
 */
package com.belleria.feature.profile.ui.passenger

import com.belleria.feature.profile.PassengerEditViewModel

internal class PassengerMobileUpdater(
    private val viewModel: PassengerEditViewModel,
) : (String) -> Unit {
    override fun invoke(mobile: String) {
        // Forwards the value unchanged.
        viewModel.updateMobile(mobile)
    }
}
