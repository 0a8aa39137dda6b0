/*
 * Holds the refund-rule dialog's fixed texts and decides whether that dialog appears at apply
 * time.
 */
package com.belleria.feature.lumi.ui

import com.belleria.feature.lumi.data.GoPlayInsuranceProductDto

object GoPlayBundledInsuranceRefundDialog {
    const val TITLE = "保险退改须知"
    const val ACK_TEXT = "已知悉，继续"

    /**
     * A null product makes the safe call yield null, and null == true is false.
     */
    fun shouldShowAtApply(product: GoPlayInsuranceProductDto?): Boolean =
        product?.shouldShowInsuranceRefundRuleAtApply() == true
}
