/*
 * Named integer accountStatus values; codes other than 1, 3 and 7 have no name here.
 */
package com.belleria.feature.profile

/** 资金面板：线下账户 accountStatus */
object WalletFundingAccountStatusCode {
    const val PENDING = 1
    const val NORMAL = 3
    const val FAILED = 7
}
