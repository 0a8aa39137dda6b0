/*
 * Stores the address id as the one pending deletion; a null id clears any pending value.
 */
package com.belleria.feature.profile.ui.address

import androidx.compose.runtime.MutableState

internal class SetPendingDeleteAction(
    private val addressIdLong: Long?,
    private val pendingDeleteAddressId: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        pendingDeleteAddressId.value = addressIdLong
    }
}
