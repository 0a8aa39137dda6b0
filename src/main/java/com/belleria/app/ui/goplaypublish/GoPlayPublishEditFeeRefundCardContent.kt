/*
 * Renders the fee and refund card body inside a column by passing every argument to
 * GoPlayPublishEditFeeRefundRows. It adds no logic of its own.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.belleria.feature.lumi.data.GoPlayInsurancePlanDto

@Composable
internal fun ColumnScope.GoPlayPublishEditFeeRefundCardContent(
    priceYuanText: String,
    refundPolicyPreset: GoPlayRefundPolicyPreset,
    refundPolicyLocked: Boolean,
    onPriceYuanChange: (String) -> Unit,
    onRefundPolicyClick: () -> Unit,
    onLockedFieldTap: () -> Unit,
    onPriceTap: () -> Unit,
    selectedInsureType: String,
    insurancePlans: List<GoPlayInsurancePlanDto>,
    onInsureTypeClick: () -> Unit,
    highlightInsureType: Boolean,
) {
    // Several names change on the way through: refundPolicyLocked becomes isLocked, onPriceTap
    // becomes onFeeRowClick, selectedInsureType becomes insuranceType, onInsureTypeClick becomes
    // onActivityInsuranceClick, and highlightInsureType becomes insuranceEnabled.
    GoPlayPublishEditFeeRefundRows(
        priceYuanText = priceYuanText,
        refundPolicyPreset = refundPolicyPreset,
        isLocked = refundPolicyLocked,
        onPriceYuanChange = onPriceYuanChange,
        onRefundPolicyClick = onRefundPolicyClick,
        onLockedFieldTap = onLockedFieldTap,
        onFeeRowClick = onPriceTap,
        insuranceType = selectedInsureType,
        insurancePlans = insurancePlans,
        onActivityInsuranceClick = onInsureTypeClick,
        insuranceEnabled = highlightInsureType,
    )
}
