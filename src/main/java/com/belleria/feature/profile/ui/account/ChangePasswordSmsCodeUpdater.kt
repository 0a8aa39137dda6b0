/*
 * Wraps WalletAccountOpenViewModel as a String callback, passing each value to
 * updateChangePasswordSmsCode unchanged.
 */
package com.belleria.feature.profile.ui.account

import com.belleria.feature.profile.WalletAccountOpenViewModel

private class ChangePasswordSmsCodeUpdater(
    private val receiver: WalletAccountOpenViewModel
) : (String) -> Unit {
    override fun invoke(value: String) = receiver.updateChangePasswordSmsCode(value)
}
