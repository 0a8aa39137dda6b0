/*
 * Enumerates the two footer layouts a SKU sheet can show.
 */
package com.belleria.core.ui.components.sku

/**
 * SKU 弹窗底部模式。
 */
enum class SkuBuySheetFooterMode {
    CartAndBuy,
    SelectionConfirm,
}
