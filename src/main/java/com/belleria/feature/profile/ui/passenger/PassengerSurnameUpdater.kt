/*
 * Packages the surname update as a (String) -> Unit so callers need only the function.
 */
package com.belleria.feature.profile.ui.passenger

import com.belleria.feature.profile.PassengerEditViewModel

internal class PassengerSurnameUpdater(
    private val viewModel: PassengerEditViewModel,
) : (String) -> Unit {
    override fun invoke(surname: String) {
        // Passes the surname straight through.
        viewModel.updateSurname(surname)
    }
}
