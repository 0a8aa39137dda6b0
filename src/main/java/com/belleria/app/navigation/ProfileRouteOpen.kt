/*
 * Turns three canonical route ids into fixed in-app navigation targets; supportedCanonicalRouteIds
 * lists the ids that dispatch resolves.
 */
package com.belleria.app.navigation

import com.belleria.app.link.RouteOpenContributor
import com.belleria.app.link.ScanDispatchAction

/**
 * 「我的」模块可直接打开的 canonical 路由 contributor。
 */
object ProfileRouteOpen : RouteOpenContributor {
    const val CanonicalWalletHub = "account.wallet.hub"
    const val CanonicalMineBalance = "account.mine.balance"
    const val CanonicalAddressChoose = "profile.address.choose"

    /**
     * Keep this set in step with the when branches in dispatch, or a listed id would dispatch to
     * null.
     */
    override fun supportedCanonicalRouteIds(): Set<String> = setOf(
        CanonicalMineBalance,
        CanonicalWalletHub,
        CanonicalAddressChoose
    )

    override fun dispatch(
        canonicalRouteId: String,
        params: Map<String, String>
    ): ScanDispatchAction? {
        // Params are never read; any id other than these three returns null.
        return when (canonicalRouteId) {
            CanonicalWalletHub -> ScanDispatchAction.Navigate("profile/wallet_hub")
            CanonicalMineBalance -> ScanDispatchAction.Navigate("profile/mine_balance")
            CanonicalAddressChoose -> ScanDispatchAction.Navigate("profile/address_list")
            else -> null
        }
    }
}
