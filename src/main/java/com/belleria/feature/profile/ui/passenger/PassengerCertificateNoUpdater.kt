/*
 * Wraps the view model's certificate-number update as a (String) -> Unit function object.
 */
package com.belleria.feature.profile.ui.passenger

import com.belleria.feature.profile.PassengerEditViewModel

internal class PassengerCertificateNoUpdater(
    private val viewModel: PassengerEditViewModel,
) : (String) -> Unit {
    override fun invoke(certificateNo: String) {
        // Forwards the text as received.
        viewModel.updateCertificateNo(certificateNo)
    }
}
