package com.belleria.app.ui

/** H5 地址选择所需的上下文：requestId + addressId。 */
data class H5AddressChooseContext(
    val requestId: String,
    val addressId: String
)
