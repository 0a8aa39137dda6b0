/*
 * Delegates entirely to the scope's login-with-redirect helper, passing the address-list route
 * path.
 */
package com.belleria.app.navigation

/** 跳转登录页，登录后重定向到地址列表页。 */
internal suspend fun AppNavRouteScope.navigateToAddressList() {
    navigateToLoginWithRedirect("profile/address_list")
}
