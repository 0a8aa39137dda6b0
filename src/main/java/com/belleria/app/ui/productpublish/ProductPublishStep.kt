/*
 * Five publish flow steps, declared in order from Capture through Success.
 */
package com.belleria.app.ui.productpublish

enum class ProductPublishStep {
    Capture,
    Voice,
    Analyze,
    Confirm,
    Success
}
