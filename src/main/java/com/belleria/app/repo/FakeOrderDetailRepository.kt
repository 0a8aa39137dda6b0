/*
 * Answers OrderDetailRepository calls with fixed sample data: an order detail, cancel reasons, one
 * saved address, a small province-city-district tree and three dialling regions. Write calls for
 * cancelling, changing the consignee and adding or updating an address wait 120 ms and return true
 * without storing anything. Later reads therefore return the same data as before. The area tree is
 * walked by passing each chosen code back into getAreaByPcode, starting from null, an empty string
 * or "0".
 */
package com.belleria.app.repo

import com.belleria.feature.order.AreaOption
import com.belleria.feature.order.CancelReason
import com.belleria.feature.order.CountryAreaOption
import com.belleria.feature.order.OrderDetail
import com.belleria.feature.order.OrderDetailRepository
import com.belleria.feature.order.ReceiverAddress
import com.belleria.feature.order.ReceiverAddressEditPayload
import com.belleria.feature.order.UpdateConsigneePayload
import kotlinx.coroutines.delay

/**
 * 无后端：订单详情、取消、收货地址、省市区 Fake。
 */
class FakeOrderDetailRepository : OrderDetailRepository {
    /**
     * Echoes orderNo as both id and orderNo, so any number yields a detail. The other fields are
     * fixed, with no delivery or logistics yet.
     */
    override suspend fun getOrderDetail(orderNo: String): OrderDetail {
        delay(150)
        val k = orderNo
        // Every action flag here is true. consigneeId "1" matches the id of the single address
        // from getReceiverAddressListDefault.
        return OrderDetail(
            orderId = k,
            orderNo = k,
            consigneeId = "1",
            outerStatus = 6,
            statusText = "待处理",
            totalAmount = "0",
            payChannelName = "模拟支付",
            createTime = "1970-01-01 00:00:00",
            showPay = true,
            showCancel = true,
            consignee = "张三",
            phone = "13800000000",
            areaName = "北京市朝阳区",
            address = "测试路 1 号",
            deliverTime = null,
            receiptTime = null,
            logisticsContext = null,
            logisticsTime = null,
            showModifyConsignee = true,
        )
    }

    /**
     * The reason is ignored, and getOrderDetail keeps showing the same status afterwards.
     */
    override suspend fun cancelOrder(orderId: String, reason: String): Boolean {
        delay(120)
        return true
    }

    /**
     * returnReasonType is not checked against the getCancelReasons ids, so any value succeeds.
     */
    override suspend fun cancelOrderWithAfterSales(
        orderId: String,
        returnReasonType: Int
    ): Boolean {
        delay(120)
        return true
    }

    /**
     * Succeeds for any payload; the consignee fields in getOrderDetail stay unchanged.
     */
    override suspend fun updateConsignee(payload: UpdateConsigneePayload): Boolean {
        delay(120)
        return true
    }

    /**
     * Unlike most methods here, this returns at once with no delay; ids run from 1 to 3.
     */
    override suspend fun getCancelReasons(): List<CancelReason> = listOf(
        CancelReason(id = 1, text = "不想买了"),
        CancelReason(id = 2, text = "信息填写有误"),
        CancelReason(id = 3, text = "其他原因")
    )

    /**
     * A single default address (isDefault = 1) whose codes 110000, 110100 and 110105 can all be
     * reached through getAreaByPcode.
     */
    override suspend fun getReceiverAddressListDefault(): List<ReceiverAddress> = listOf(
        ReceiverAddress(
            id = "1",
            countryCode = "+86",
            receiverName = "张三",
            provinceCode = "110000",
            cityCode = "110100",
            districtCode = "110105",
            streetCode = null,
            provinceName = "北京市",
            cityName = "北京市",
            districtName = "朝阳区",
            streetName = null,
            address = "测试路 1 号",
            postalCode = null,
            phone = "13800000000",
            tel = null,
            isDefault = 1,
        ),
    )

    /**
     * Neither adding nor updating changes the list that getReceiverAddressListDefault returns.
     */
    override suspend fun addReceiverAddress(payload: ReceiverAddressEditPayload): Boolean {
        delay(120)
        return true
    }

    override suspend fun updateReceiverAddress(payload: ReceiverAddressEditPayload): Boolean {
        delay(120)
        return true
    }

    /**
     * Each code is the parent code of the next level. A top-level key gives provinces, 110000
     * gives city 110100, and that gives districts 110105 and 110108. A district code such as
     * 110105 falls to else, and the empty list ends the walk.
     */
    override suspend fun getAreaByPcode(pcode: String?): List<AreaOption> {
        return when (pcode) {
            null, "", "0" -> listOf(
                AreaOption(code = "110000", name = "北京市"),
                AreaOption(code = "310000", name = "上海市"),
            )
            "110000" -> listOf(AreaOption(code = "110100", name = "北京市"))
            "110100" -> listOf(
                AreaOption(code = "110105", name = "朝阳区"),
                AreaOption(code = "110108", name = "海淀区"),
            )
            "310000" -> listOf(AreaOption(code = "310100", name = "上海市"))
            "310100" -> listOf(AreaOption(code = "310115", name = "浦东新区"))
            else -> emptyList()
        }
    }

    /**
     * telLength counts digits without the region code; 13800000000 has 11 for +86.
     */
    override suspend fun getCountryAreaOptions(): List<CountryAreaOption> = listOf(
        CountryAreaOption(code = "CN", name = "中国", telCode = "+86", telLength = 11),
        CountryAreaOption(code = "US", name = "United States", telCode = "+1", telLength = 10),
        CountryAreaOption(code = "HK", name = "中国香港", telCode = "+852", telLength = 8),
    )
}
