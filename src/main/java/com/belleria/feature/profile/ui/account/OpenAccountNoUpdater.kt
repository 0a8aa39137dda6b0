/*
 * Wraps WalletAccountOpenViewModel as a String callback, passing each value to updateOpenAccountNo
 * unchanged.
 */
package com.belleria.feature.profile.ui.account

import com.belleria.feature.profile.WalletAccountOpenViewModel

private class OpenAccountNoUpdater(
    private val receiver: WalletAccountOpenViewModel
) : (String) -> Unit {
    override fun invoke(value: String) = receiver.updateOpenAccountNo(value)
}
