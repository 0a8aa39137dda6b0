/*
 * Lists the publish flow's three screens in forward order.
 */
package com.belleria.app.ui.goplaypublish

enum class GoPlayPublishStep {
    Capture,
    Voice,
    Preview,
}
