/*
 * Sealed, so a when on the page covers just List and Edit.
 */
package com.belleria.app.ui.explore

/** 地址底栏内的页面：地址列表 / 编辑指定地址。 */
internal sealed class AiChatCheckoutAddressPage {
    data object List : AiChatCheckoutAddressPage()

    data class Edit(val addressId: String) : AiChatCheckoutAddressPage()
}
