/*
 * Supplies, through a suspending call, the receiver addresses goods detail uses.
 */
package com.belleria.feature.goods

import com.belleria.core.network.api.ReceiverAddressData

/** 商品详情所需的收货地址来源。 */
interface GoodsAddressRepository {
    suspend fun getAddressList(): List<ReceiverAddressData>
}
