/*
 * Opens the order's cash desk with the fixed source "ORDER", popping up to and including that
 * order's pay route so Back does not return to it.
 */
package com.belleria.app.navigation

import androidx.navigation.NavHostController

import com.belleria.app.ui.AppRoutes

internal fun navigateToCashDeskReplacingPay(
    navController: NavHostController,
    orderNo: String
) {
    navController.navigate(AppRoutes.orderCashDesk(orderNo, "ORDER")) {
        popUpTo(AppRoutes.orderPay(orderNo)) {
            inclusive = true
        }
    }
}
