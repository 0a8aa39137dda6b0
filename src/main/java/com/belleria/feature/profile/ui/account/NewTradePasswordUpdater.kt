/*
 * Wraps WalletAccountOpenViewModel as a String callback, passing each value to
 * updateNewTradePassword unchanged.
 */
package com.belleria.feature.profile.ui.account

import com.belleria.feature.profile.WalletAccountOpenViewModel

private class NewTradePasswordUpdater(
    private val receiver: WalletAccountOpenViewModel
) : (String) -> Unit {
    override fun invoke(value: String) = receiver.updateNewTradePassword(value)
}
