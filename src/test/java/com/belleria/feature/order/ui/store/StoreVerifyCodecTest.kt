/*
 * Checks how StoreVerifyCodec.parseVerifyPayload reads scanned consume links. Only the digits of
 * the order id and the code are kept, and text before the link is tolerated. Links on another
 * scheme, or links without a code, give null.
 */
package com.belleria.feature.order.ui.store

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class StoreVerifyCodecTest {

    @Test
    fun voucherQrCodesGiveTheOrderAndWriteOffCode() {
        assertEquals(
            StoreVerifyParsedPayload(orderId = "123", writeOffCode = "123456"),
            StoreVerifyCodec.parseVerifyPayload("scan: belleria://order/consume?oderId=12a3&code=12%2034-56"),
        )
        // A missing order id still yields a payload, with an empty order id, so long as a code is
        // present.
        assertEquals(StoreVerifyParsedPayload(orderId = "", writeOffCode = "9988"), StoreVerifyCodec.parseVerifyPayload("belleria://order/consume?code=99-88"))
        assertNull(StoreVerifyCodec.parseVerifyPayload("https://shop.test/order/consume?orderId=1"))
        assertNull(StoreVerifyCodec.parseVerifyPayload("belleria://order/consume?"))
        assertNull(StoreVerifyCodec.parseVerifyPayload("belleria://order/consume?other=1"))
    }
}
