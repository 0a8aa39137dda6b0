/*
 * Loads pages and details of return-goods requests from the after-sales API. Each page's loosely
 * typed DTO fields are mapped into AfterSalesItem and AfterSalesProductItem values. A thrown
 * exception or an unsuccessful response gives an empty list or null rather than an error. Private
 * helpers normalize ids, counts and amounts that may arrive as numbers or strings, and pick the
 * first usable image for each product.
 */
package com.belleria.app.repo

import com.belleria.core.network.api.AfterSalesApiService
import com.belleria.core.network.api.ReturnGoodsDetailDto
import java.math.BigDecimal

class RealAfterSalesRepository(
    private val afterSalesApiService: AfterSalesApiService
) : AfterSalesRepository {

    override suspend fun getReturnGoodsList(
        page: Int,
        pageSize: Int,
        keyword: String?
    ): List<AfterSalesItem> {
        val params = mutableMapOf(
            "current" to page.toString(),
            "pageSize" to pageSize.toString()
        )
        // A null or blank keyword is left out of the parameters rather than sent empty.
        if (!keyword.isNullOrBlank()) params["keyword"] = keyword

        val response = runCatching {
            afterSalesApiService.getReturnGoodsPage(params)
        }.getOrNull()

        if (response?.isSuccess != true) return emptyList()

        return response.data?.items.orEmpty().map { item ->
            AfterSalesItem(
                id = item.id.toIdString().orEmpty(),
                applyNo = item.applyNo.orEmpty(),
                statusText = item.outerStatusName ?: "未知状态",
                shopName = item.shopName.orEmpty(),
                shopLogo = item.shopLogo.orEmpty(),
                quantity = item.products.orEmpty().sumOf { it.returnCount?.toIntSafe() ?: 0 },
                refundAmount = item.refundAmount.asStringSafe() ?: "0.00",
                products = item.products.orEmpty().map {
                    val productLogo = it.productLogo.orEmpty()
                    AfterSalesProductItem(
                        it.productId.orEmpty(),
                        it.productName.orEmpty(),
                        it.spec.orEmpty(),
                        it.category.orEmpty(),
                        productLogo,
                        it.purchaseCount?.toIntSafe() ?: 0,
                        it.returnCount?.toIntSafe() ?: 0,
                        firstNonBlankImage(it.skuPic, productLogo)
                    )
                }
            )
        }
    }

    override suspend fun getReturnGoodsDetail(returnId: String): ReturnGoodsDetailDto? {
        val response = runCatching { afterSalesApiService.getReturnGoodsDetail(returnId) }.getOrNull()
        return if (response?.isSuccess == true) response.data else null
    }

    /**
     * A numeric id such as 12.7 is truncated to "12", and the literal string "null" is treated as
     * absent.
     */
    private fun Any?.toIdString(): String? = when (this) {
        is Number -> this.toLong().toString()
        is String -> this.takeUnless { it.isBlank() || it == "null" }
        else -> null
    }

    /**
     * A string like "3.0" fails toIntOrNull and gives null, which callers turn into 0.
     */
    private fun Any?.toIntSafe(): Int? = when (this) {
        null -> null
        is Number -> this.toInt()
        is String -> this.toIntOrNull()
        else -> null
    }

    private fun Any?.asStringSafe(): String? {
        val text = when (this) {
            // Whole floating values are printed without a fraction.
            is Double, is Float -> {
                val number = this as Number
                val longValue = number.toLong()
                // For example, 12.0 prints as "12", while 12.5 goes through BigDecimal and prints
                // as "12.5". A value such as 1.0E-4 prints as "0.00010" instead of in exponent
                // form.
                if (longValue.toDouble() == number.toDouble()) longValue.toString()
                else BigDecimal(number.toDouble().toString()).toPlainString()
            }
            is Number -> this.toString()
            null -> null
            else -> this.toString()
        }
        // Blank text or the text "null" becomes null, so the caller's "0.00" default applies.
        return text?.takeIf { it.isNotBlank() && it != "null" }
    }

    private fun firstNonBlankImage(vararg candidates: String?): String {
        for (candidate in candidates) {
            val trimmed = candidate?.trim().orEmpty()
            if (trimmed.isNotEmpty()) return trimmed
        }
        return ""
    }
}
