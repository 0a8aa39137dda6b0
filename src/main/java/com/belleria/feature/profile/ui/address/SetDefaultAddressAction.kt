/*
 * Marks the address as the default through the view model; nothing happens when the id or the view
 * model is null.
 */
package com.belleria.feature.profile.ui.address

import com.belleria.feature.profile.AddressViewModel

internal class SetDefaultAddressAction(
    private val addressIdLong: Long?,
    private val viewModel: AddressViewModel?,
) : () -> Unit {
    override fun invoke() {
        addressIdLong?.let { viewModel?.setDefaultAddress(it) }
    }
}
