package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.belleria.feature.lumi.data.GoPlayInsurancePlanDto

@Composable
internal fun GoPlayPublishEditFeeRefundRows(
    priceYuanText: String,
    refundPolicyPreset: GoPlayRefundPolicyPreset,
    isLocked: Boolean,
    onPriceYuanChange: (String) -> Unit,
    onRefundPolicyClick: () -> Unit,
    onLockedFieldTap: () -> Unit,
    onFeeRowClick: (() -> Unit)? = null,
    insuranceType: String? = null,
    insurancePlans: List<GoPlayInsurancePlanDto> = emptyList(),
    onActivityInsuranceClick: (() -> Unit)? = null,
    insuranceEnabled: Boolean = false,
) {
    // The price counts only if it parses to more than zero fen. This flag both labels and disables
    // the refund row below.
    val hasPrice = parseGoPlayPublishYuanInputToFen(priceYuanText) > 0L
    // With a fee-row callback the price is a tappable row that opens elsewhere. Without one it is
    // edited inline.
    if (onFeeRowClick != null) {
        val feeDisplay = formatGoPlayPublishPriceYuanDisplay(priceYuanText)
        // Blank input and a formatted value of "0" both show as a free placeholder.
        val isFree = feeDisplay == "0" || priceYuanText.isBlank()
        // The title changes when insurance plans exist.
        GoPlayPublishEditListRow(
            title = goPlayPublishActivityFeeLabel(insurancePlans.isNotEmpty()),
            value = if (isFree) "0元" else "$feeDisplay元",
            isPlaceholder = isFree,
            enabled = !isLocked,
            onClick = {
                if (isLocked) {
                    onLockedFieldTap()
                } else {
                    onFeeRowClick()
                }
            },
        )
    } else {
        // On every focus change the text is rewritten through the helper and sent back as a normal
        // edit.
        GoPlayPublishEditPriceYuanRow(
            priceYuanText = priceYuanText,
            enabled = !isLocked,
            onPriceYuanChange = onPriceYuanChange,
            onFocusChange = { focused ->
                onPriceYuanChange(goPlayPublishPriceYuanOnFocusChanged(priceYuanText, focused))
            },
        )
    }
    // The insurance row appears only when its callback is given. It is not disabled by isLocked.
    if (onActivityInsuranceClick != null) {
        val insureRowValue = goPlayPublishInsureTypeRowValue(insuranceType, insurancePlans)
        val insureRowSelected = isGoPlayPublishInsureTypeSelected(insuranceType, insurancePlans)
        GoPlayPublishEditListRow(
            title = "活动保险",
            value = insureRowValue.ifBlank { "请选择" },
            isPlaceholder = !insureRowSelected,
            showChevron = true,
            isToggleRow = true,
            insuranceToggleEnabled = insuranceEnabled,
            onClick = onActivityInsuranceClick,
        )
    }
    // With no price this row is disabled. The click also returns early as a second guard, and a
    // locked form routes taps to onLockedFieldTap.
    GoPlayPublishEditListRow(
        title = "退款策略",
        value = if (hasPrice) refundPolicyPreset.shortTitle else "免费活动无需设置",
        isPlaceholder = !hasPrice,
        showChevron = false,
        enabled = hasPrice,
        onClick = {
            if (!hasPrice) return@GoPlayPublishEditListRow
            if (isLocked) {
                onLockedFieldTap()
            } else {
                onRefundPolicyClick()
            }
        },
    )
}

@Composable
internal fun GoPlayPublishEditFeeRefundCard(
    priceYuanText: String,
    refundPolicyPreset: GoPlayRefundPolicyPreset,
    isLocked: Boolean,
    onPriceYuanChange: (String) -> Unit,
    onRefundPolicyClick: () -> Unit,
    onLockedFieldTap: () -> Unit,
    onFeeRowClick: (() -> Unit)? = null,
    insuranceType: String? = null,
    insurancePlans: List<GoPlayInsurancePlanDto> = emptyList(),
    onActivityInsuranceClick: (() -> Unit)? = null,
    insuranceEnabled: Boolean = false,
) {
    GoPlayPublishEditListCard {
        GoPlayPublishEditFeeRefundRows(
            priceYuanText = priceYuanText,
            refundPolicyPreset = refundPolicyPreset,
            isLocked = isLocked,
            onPriceYuanChange = onPriceYuanChange,
            onRefundPolicyClick = onRefundPolicyClick,
            onLockedFieldTap = onLockedFieldTap,
            onFeeRowClick = onFeeRowClick,
            insuranceType = insuranceType,
            insurancePlans = insurancePlans,
            onActivityInsuranceClick = onActivityInsuranceClick,
            insuranceEnabled = insuranceEnabled,
        )
    }
}

@Composable
internal fun GoPlayPublishEditPromoThumb(
    item: GoPlayPublishMediaItem,
    size: Dp = 48.dp,
    modifier: Modifier = Modifier,
) {
    // The divider-colored background fills the clipped thumb wherever the image has not drawn.
    AsyncImage(
        model = displayModel(item),
        contentDescription = null,
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(10.dp))
            .background(GoPlayPublishEditSpecs.divider),
        contentScale = ContentScale.Crop,
    )
}
