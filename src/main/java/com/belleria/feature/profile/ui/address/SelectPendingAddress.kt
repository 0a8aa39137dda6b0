package com.belleria.feature.profile.ui.address

import com.belleria.feature.profile.AddressViewModel

/** Wraps a click handler that selects a pending address. */
internal class SelectPendingAddress(
    private val addressIdLong: Long?,
    private val viewModel: AddressViewModel?
) : () -> Unit {
    /**
     * A null id or a null view model makes the click do nothing.
     */
    override fun invoke() {
        addressIdLong?.let { id ->
            viewModel?.selectPendingAddress(id)
        }
    }
}
