/*
 * Declares suspend operations for an order screen: loading the order, addresses and area options,
 * editing addresses, cancelling, and changing the consignee, with each write returning a Boolean.
 */
package com.belleria.feature.order

interface OrderDetailRepository {
    suspend fun getOrderDetail(orderNo: String): OrderDetail
    suspend fun getReceiverAddressListDefault(): List<ReceiverAddress>
    suspend fun getCountryAreaOptions(): List<CountryAreaOption>
    suspend fun getAreaByPcode(pcode: String?): List<AreaOption>
    suspend fun addReceiverAddress(payload: ReceiverAddressEditPayload): Boolean
    suspend fun updateReceiverAddress(payload: ReceiverAddressEditPayload): Boolean
    suspend fun getCancelReasons(): List<CancelReason>
    suspend fun cancelOrder(orderId: String, reason: String): Boolean
    /**
     * Takes a numeric return reason type rather than reason text, unlike cancelOrder.
     */
    suspend fun cancelOrderWithAfterSales(orderId: String, returnReasonType: Int): Boolean
    suspend fun updateConsignee(
        payload: UpdateConsigneePayload
    ): Boolean
}
