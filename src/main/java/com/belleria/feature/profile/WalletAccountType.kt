/*
 * Integer codes for wallet account kinds: funding, points and pocket money.
 */
package com.belleria.feature.profile

internal object WalletAccountType {
    const val FUNDING = 1
    const val POINTS = 4
    const val POCKET_MONEY = 5
}
