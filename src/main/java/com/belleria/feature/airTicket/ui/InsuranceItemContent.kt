/*
 * Holds the product list, the selected code and the selection callback, and is invoked once per
 * lazy-list index to turn that product into a card. Description text is split into benefit lines,
 * and the price is formatted as a per-unit label.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.belleria.feature.airTicket.AirTicketInsuranceProduct

// 改签确认页保险选择弹窗中列表单项的内容：渲染一个保险选项卡片。
class InsuranceItemContent(
    private val items: List<AirTicketInsuranceProduct>,
    private val selectedInsuranceCode: String?,
    private val onSelectInsurance: (AirTicketInsuranceProduct) -> Unit,
) {
    /**
     * Marks a card selected only when its product code equals selectedInsuranceCode, so a null
     * code selects none. A unitPrice of 30 shows as "¥30/份".
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws IndexOutOfBoundsException.
        val product = items[index]
        // The click lambda is remembered per callback and product, so recompositions reuse the same
        // instance.
        InsuranceOptionCard(
            title = product.productName,
            priceLabel = null,
            priceAmount = "¥${product.unitPrice}/份",
            benefitLines = splitInsuranceDescription(product.description),
            selected = selectedInsuranceCode == product.productCode,
            onClick = remember(onSelectInsurance, product) { { onSelectInsurance(product) } },
        )
    }
}
