/*
 * Lets the given-name update be passed wherever a (String) -> Unit function is expected.
 */
package com.belleria.feature.profile.ui.passenger

import com.belleria.feature.profile.PassengerEditViewModel

internal class PassengerGivenNameUpdater(
    private val viewModel: PassengerEditViewModel,
) : (String) -> Unit {
    override fun invoke(givenName: String) {
        // No trimming or validation happens here.
        viewModel.updateGivenName(givenName)
    }
}
