/*
 * Lists the two sale-time modes offered when publishing a product.
 */
package com.belleria.app.ui.productpublish

enum class ProductPublishSaleTimeMode {
    Today,
    Unlimited
}
