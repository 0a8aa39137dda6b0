/*
 * Reads and changes order details, cancellation reasons, receiver addresses and area options
 * through ApiGateway, and hands the same request to another OrderDetailRepository when the remote
 * path gives no usable result. Each method wraps its gateway call in runCatching, so a thrown
 * exception becomes null, false or an empty list, and that value is what sends the call to the
 * fallback. Gateway results are copied field by field into feature-layer models. Nothing is stored
 * between calls except the two constructor dependencies, so the methods can be called in any
 * order.
 */
package com.belleria.app.repo

import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.core.network.gateway.ReceiverAddressEditGatewayPayload
import com.belleria.feature.order.AreaOption
import com.belleria.feature.order.CancelReason
import com.belleria.feature.order.CountryAreaOption
import com.belleria.feature.order.OrderDetail
import com.belleria.feature.order.OrderDetailRepository
import com.belleria.feature.order.ReceiverAddress
import com.belleria.feature.order.ReceiverAddressEditPayload
import com.belleria.feature.order.UpdateConsigneePayload

class RealOrderDetailRepository(
    private val apiGateway: ApiGateway,
    private val fallback: OrderDetailRepository
) : OrderDetailRepository {
    override suspend fun getOrderDetail(orderId: String): OrderDetail {
        // If the gateway call throws or gives null, the fallback's detail for the same orderId is
        // returned at once and no logistics request is made.
        val dto = runCatching { apiGateway.getOrderDetail(orderId) }.getOrNull() ?: return fallback.getOrderDetail(orderId)
        // Logistics progress is only fetched for outer statuses 13 and 100
        val logisticsOutline = if (dto.outerStatus == 13 || dto.outerStatus == 100) {
            // Uses dto.orderId from the response, not the requested id; a failure here leaves only
            // logisticsContext and logisticsTime null instead of failing the whole detail.
            runCatching { apiGateway.getOrderLogisticsProgress(dto.orderId) }.getOrNull()
        } else {
            null
        }
        // Every field is copied one to one from the order response except the two logistics
        // fields, which take context and ftime from the second call when it succeeded.
        return OrderDetail(
            orderId = dto.orderId,
            orderNo = dto.orderNo,
            consigneeId = dto.consigneeId,
            outerStatus = dto.outerStatus,
            statusText = dto.statusText,
            totalAmount = dto.totalAmount,
            payChannelName = dto.payChannelName,
            createTime = dto.createTime,
            showPay = dto.showPay,
            showCancel = dto.showCancel,
            consignee = dto.consignee,
            phone = dto.phone,
            areaName = dto.areaName,
            address = dto.address,
            deliverTime = dto.deliverTime,
            receiptTime = dto.receiptTime,
            logisticsContext = logisticsOutline?.context,
            logisticsTime = logisticsOutline?.ftime,
            showModifyConsignee = dto.showModifyConsignee
        )
    }

    override suspend fun cancelOrder(orderId: String, reason: String): Boolean {
        // A thrown exception and a false reply both count as failure; for example, a network error
        // makes the result whatever fallback.cancelOrder returns, while a true reply skips the
        // fallback.
        val ok = runCatching { apiGateway.cancelOrder(orderId = orderId, reason = reason) }.getOrDefault(false)
        return if (ok) true else fallback.cancelOrder(orderId, reason)
    }

    override suspend fun cancelOrderWithAfterSales(orderId: String, returnReasonType: Int): Boolean {
        val ok = runCatching {
            // Same true-or-fallback rule as cancelOrder, but through saveByCancelOrder with a
            // numeric reason type instead of free text.
            apiGateway.saveByCancelOrder(orderId = orderId, returnReasonType = returnReasonType)
        }.getOrDefault(false)
        return if (ok) true else fallback.cancelOrderWithAfterSales(orderId, returnReasonType)
    }

    override suspend fun updateConsignee(payload: UpdateConsigneePayload): Boolean {
        val ok = runCatching {
            // Some fields are renamed for the gateway: countryCode is sent as country and
            // postalCode is sent as areaCode, so the gateway's areaCode here carries the postal
            // code.
            apiGateway.updateOrderConsignee(
                orderId = payload.orderId,
                consigneeId = payload.consigneeId,
                consignee = payload.consignee,
                phone = payload.phone,
                address = payload.address,
                country = payload.countryCode,
                provinceCode = payload.provinceCode,
                cityCode = payload.cityCode,
                districtCode = payload.districtCode,
                streetCode = payload.streetCode,
                areaCode = payload.postalCode,
                telephone = payload.telephone
            )
        }.getOrDefault(false)
        return if (ok) true else fallback.updateConsignee(payload)
    }

    override suspend fun getCancelReasons(): List<CancelReason> {
        val reasons = runCatching { apiGateway.getCancelReasons() }
            .getOrDefault(emptyList())
            .map { CancelReason(it.id, it.text) }
        // An empty list is treated like a failure, so the fallback is asked both when the gateway
        // threw and when it returned no reasons; callers cannot tell a real empty list from an
        // error.
        return reasons.ifEmpty { fallback.getCancelReasons() }
    }

    override suspend fun getReceiverAddressListDefault(): List<ReceiverAddress> {
        val list = runCatching { apiGateway.getReceiverAddressListDefault() }
            .getOrDefault(emptyList())
            .map {
                ReceiverAddress(
                    id = it.id,
                    countryCode = it.countryCode,
                    receiverName = it.receiverName,
                    provinceCode = it.provinceCode,
                    cityCode = it.cityCode,
                    districtCode = it.districtCode,
                    streetCode = it.streetCode,
                    provinceName = it.provinceName,
                    cityName = it.cityName,
                    districtName = it.districtName,
                    streetName = it.streetName,
                    address = it.address,
                    postalCode = it.postalCode,
                    phone = it.phone,
                    tel = it.tel,
                    isDefault = it.isDefault
                )
            }
        // The same empty-means-failure rule applies, so a gateway that returns no saved addresses
        // also hands the call to the fallback.
        return list.ifEmpty { fallback.getReceiverAddressListDefault() }
    }

    override suspend fun addReceiverAddress(payload: ReceiverAddressEditPayload): Boolean {
        val ok = runCatching {
            apiGateway.addReceiverAddress(
                ReceiverAddressEditGatewayPayload(
                    id = payload.id,
                    receiverName = payload.receiverName,
                    countryCode = payload.countryCode,
                    provinceCode = payload.provinceCode,
                    provinceName = payload.provinceName,
                    cityCode = payload.cityCode,
                    cityName = payload.cityName,
                    districtCode = payload.districtCode,
                    districtName = payload.districtName,
                    streetCode = payload.streetCode,
                    streetName = payload.streetName,
                    address = payload.address,
                    postalCode = payload.postalCode,
                    areaCode = payload.areaCode,
                    phone = payload.phone,
                    tel = payload.tel,
                    isDefault = payload.isDefault
                )
            )
        }.getOrDefault(false)
        return if (ok) true else fallback.addReceiverAddress(payload)
    }

    override suspend fun updateReceiverAddress(payload: ReceiverAddressEditPayload): Boolean {
        val ok = runCatching {
            apiGateway.updateReceiverAddress(
                ReceiverAddressEditGatewayPayload(
                    id = payload.id,
                    receiverName = payload.receiverName,
                    countryCode = payload.countryCode,
                    provinceCode = payload.provinceCode,
                    provinceName = payload.provinceName,
                    cityCode = payload.cityCode,
                    cityName = payload.cityName,
                    districtCode = payload.districtCode,
                    districtName = payload.districtName,
                    streetCode = payload.streetCode,
                    streetName = payload.streetName,
                    address = payload.address,
                    postalCode = payload.postalCode,
                    areaCode = payload.areaCode,
                    phone = payload.phone,
                    tel = payload.tel,
                    isDefault = payload.isDefault
                )
            )
        }.getOrDefault(false)
        // Only a true gateway reply avoids the fallback; false or an exception passes the original
        // payload on unchanged.
        return if (ok) true else fallback.updateReceiverAddress(payload)
    }

    override suspend fun getAreaByPcode(pcode: String?): List<AreaOption> {
        // A null pcode is sent to the gateway as an empty string, but the fallback below receives
        // the original null, so the two sources may treat a missing parent code differently.
        val list = runCatching { apiGateway.getAreaByPcode(pcode.orEmpty()) }
            .getOrDefault(emptyList())
            .map { AreaOption(code = it.code, name = it.name) }
        return list.ifEmpty { fallback.getAreaByPcode(pcode) }
    }

    override suspend fun getCountryAreaOptions(): List<CountryAreaOption> {
        val list = runCatching { apiGateway.getCountryAreaOptions() }
            .getOrDefault(emptyList())
            .map {
                CountryAreaOption(
                    code = it.code,
                    name = it.name,
                    telCode = it.telCode,
                    telLength = it.telLength
                )
            }
        // As with the other list lookups, an empty or failed gateway result is replaced by the
        // fallback's country options.
        return list.ifEmpty { fallback.getCountryAreaOptions() }
    }
}
