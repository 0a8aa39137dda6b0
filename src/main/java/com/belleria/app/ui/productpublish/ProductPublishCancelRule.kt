/*
 * Lists the two cancel-rule choices offered when publishing a product.
 */
package com.belleria.app.ui.productpublish

enum class ProductPublishCancelRule {
    Anytime,
    BeforeEnd,
}
