/*
 * Renders a chat card for confirming an order as one Compose column: header, price and quantity,
 * an optional spec picker, store and info lines, checkout sections, then an action row. Every
 * input comes in through the constructor, and the card is drawn by invoking the instance. The card
 * never changes order data itself. It sets caller-owned MutableState flags to open sheets and
 * dialogs, or forwards user intent through callbacks that carry the preview target. Most controls
 * are gated on checkoutInteractionsLocked, isPricingLoading or a non-blank order number. When
 * checkoutState is null, only the header, a read-only quantity label and a confirm button are
 * drawn.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.feature.aiChat.AiChatCardMessage
import com.belleria.feature.aiChat.AiChatCheckoutCardState
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget

/**
 * The MutableState fields are owned by the caller. This class only sets the dialog and sheet flags
 * to true and writes draftRemark, so closing those dialogs and reading the draft happen wherever
 * the flags are observed. The callbacks receive the target, which may be null, plus the requested
 * change; the card keeps no copy of the result.
 */
internal class CheckoutPreviewCardContent(
    private val heroImageUrl: String?,
    private val cardData: Map<String, Any?>,
    private val checkoutState: AiChatCheckoutCardState?,
    private val palette: AiChatEmbeddedCardPalette,
    private val isGoodsConfirm: Boolean,
    private val showGoodsSkuSheet: MutableState<Boolean>,
    private val displayPriceText: String,
    private val target: AiChatCheckoutPreviewTarget?,
    private val displayQtyFallback: Int,
    private val onCheckoutGoodsQuantityChange: (AiChatCheckoutPreviewTarget, Int) -> Unit,
    private val currentSpecText: String?,
    private val card: AiChatCardMessage,
    private val onCheckoutAddressEdit: (AiChatCheckoutPreviewTarget?) -> Unit,
    private val onSelectCheckoutAddress: (AiChatCheckoutPreviewTarget?, String) -> Unit,
    private val draftRemark: MutableState<String>,
    private val showRemarkDialog: MutableState<Boolean>,
    private val showCouponDialog: MutableState<Boolean>,
    private val showJiaoziDetailDialog: MutableState<Boolean>,
    private val onCheckoutJiaoziToggle: (AiChatCheckoutPreviewTarget, Boolean) -> Unit,
    private val onCheckoutOpenCashDesk: (AiChatCheckoutPreviewTarget, String) -> Unit,
    private val onCheckoutOrderDetailClick: (AiChatCheckoutPreviewTarget, AiChatCheckoutCardState) -> Unit,
    private val onCheckoutPreviewConfirm: (AiChatCheckoutPreviewTarget) -> Unit,
) {
    /**
     * Declared as an operator so a holder can draw the card with instance(). It must run inside a
     * composition, because it emits composables directly.
     */
    @Composable
    operator fun invoke() {
            // Each child below is separated by a uniform 10.dp gap, including sections that appear
            // only conditionally.
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                CardBadge("下单确认")
                // The image title falls back to a fixed placeholder only when string(cardData,
                // "title") returns null. A blank title passes through unchanged.
                ProductCardHero(
                    imageUrl = heroImageUrl,
                    title = string(cardData, "title") ?: "商品图片",
                )

                // Title precedence: a non-blank checkoutState.title, then the card's "title", then
                // a placeholder. For example, a state title of "  " with a card title of ""
                // reaches ifBlank and shows the placeholder.
                Text(
                    checkoutState?.title?.takeIf { it.isNotBlank() }
                        ?: string(cardData, "title").orEmpty().ifBlank { "待确认商品" },
                    color = palette.title,
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // Price sits at the start and the quantity control at the end. If the price is
                // hidden, SpaceBetween places the single remaining child at the start.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A blank price string drops the price Text entirely rather than rendering an
                    // empty slot.
                    if (displayPriceText.isNotBlank()) {
                        Text(
                            displayPriceText,
                            color = palette.amountHighlight,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                    // The editable stepper requires goods-confirm mode and goodsSkuQuantityEnabled
                    // == true. Inside the branch, checkoutState is smart-cast to non-null.
                    if (isGoodsConfirm &&
                        checkoutState?.goodsSkuQuantityEnabled == true
                    ) {
                        // A missing quantity is shown as 1. A missing maximum becomes
                        // Int.MAX_VALUE, which makes the plus button effectively unbounded.
                        val qtyCurrent = checkoutState.goodsQuantity ?: 1
                        val qtyMax = checkoutState.goodsQuantityMax ?: Int.MAX_VALUE
                        // Precondition: target must be non-null whenever the stepper is enabled,
                        // because the button handlers need a non-null target to pass on.
                        val tgt = target!!
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Minus is disabled at quantity 1 or below. When disabled, the glyph
                            // fades to alpha 0.28 on the Lumi palette or 0.35 otherwise; when
                            // enabled it uses 1 or 0.92.
                            Text(
                                text = "−",
                                color = palette.title.copy(alpha = if (qtyCurrent > 1) if (palette.isLumi) 1f else 0.92f else if (palette.isLumi) 0.28f else 0.35f),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Medium,
                                modifier = Modifier.clickable(enabled = qtyCurrent > 1) {
                                    // Sends the requested new value, for example 2 becomes 1. The
                                    // displayed count changes only after the caller updates
                                    // checkoutState.goodsQuantity and the card recomposes.
                                    onCheckoutGoodsQuantityChange(tgt, qtyCurrent - 1)
                                },
                            )
                            // Shows qtyCurrent as it is; it may be the 1 substituted above when
                            // goodsQuantity is null.
                            Text(
                                text = "$qtyCurrent",
                                color = palette.body,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Medium,
                            )
                            // Plus mirrors minus against qtyMax. With goodsQuantityMax = 3 and a
                            // quantity of 3, it is dimmed and not clickable.
                            Text(
                                text = "+",
                                color = palette.title.copy(alpha = if (qtyCurrent < qtyMax) if (palette.isLumi) 1f else 0.92f else if (palette.isLumi) 0.28f else 0.35f),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Medium,
                                modifier = Modifier.clickable(enabled = qtyCurrent < qtyMax) {
                                    // Sends current + 1. No clamping happens here beyond the
                                    // enabled check against qtyMax.
                                    onCheckoutGoodsQuantityChange(tgt, qtyCurrent + 1)
                                },
                            )
                        }
                    } else {
                        // Read-only path. Goods-confirm mode prefers the state's quantity;
                        // otherwise the caller-supplied displayQtyFallback is shown, for example
                        // "x2".
                        val qty = if (isGoodsConfirm && checkoutState?.goodsQuantity != null) {
                            checkoutState.goodsQuantity!!
                        } else {
                            displayQtyFallback
                        }
                        Text(
                            "x$qty",
                            color = palette.muted,
                            fontSize = 12.sp,
                        )
                    }
                }

                // The spec row also needs a non-empty goodsAllSkus, so a stepper can be shown
                // without a spec picker.
                if (isGoodsConfirm &&
                    checkoutState?.goodsSkuQuantityEnabled == true &&
                    checkoutState.goodsAllSkus.isNotEmpty()
                ) {
                    // The order of modifiers matters. Clip comes before background and clickable
                    // so the fill and ripple stay rounded. Padding comes after clickable so the
                    // padded area is part of the tap target.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(10.dp))
                            .background(palette.rowBackground)
                            .clickable { showGoodsSkuSheet.value = true }
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // weight(1f) gives the spec text the leftover width so the chevron is
                        // never pushed out.
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                        ) {
                            Text(
                                text = "当前规格",
                                color = palette.subtle,
                                fontSize = 11.sp,
                            )
                            // Only null falls back to the default label; an empty spec string
                            // renders as blank. Long specs are cut at two lines with an ellipsis.
                            Text(
                                text = currentSpecText ?: "默认规格",
                                color = palette.title,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Medium,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                        Icon(
                            Icons.Filled.ChevronRight,
                            contentDescription = null,
                            tint = palette.muted,
                            modifier = Modifier.size(18.dp),
                        )
                    }
                }

                // The store line appears only for a non-blank storeName.
                string(cardData, "storeName")?.takeIf { it.isNotBlank() }?.let { store ->
                    Text(
                        store,
                        color = palette.muted,
                        fontSize = 12.sp,
                    )
                }

                // Up to two info lines, stock status first, then the verification rule. Blank or
                // null values are dropped.
                listOfNotNull(
                    string(cardData, "stockStatus")?.takeIf { it.isNotBlank() },
                    string(cardData, "verificationRuleText")?.takeIf { it.isNotBlank() },
                ).take(3).forEach { line ->
                    Text(
                        line,
                        color = palette.muted,
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                    )
                }

                // All checkout sections below, including the amount summary and the error, exist
                // only while checkoutState is present. The lock flag is read once per composition
                // and shared by every handler in this block.
                checkoutState?.let { st ->
                    val locked = st.checkoutInteractionsLocked
                    // Address area: an inline selector when unlocked and editable, otherwise a
                    // read-only section.
                    if (st.showAddressSection) {
                        // The inline selector receives the target even when it is null. Its edit
                        // and select callbacks forward the target without checking it.
                        if (!locked && st.addressEditable) {
                            CheckoutAddressInlineSection(
                                cardId = card.id,
                                checkoutState = st,
                                title = st.addressLabel,
                                onEditClick = {
                                    onCheckoutAddressEdit(target)
                                },
                                onSelectAddress = { id ->
                                    onSelectCheckoutAddress(target, id)
                                },
                            )
                        } else {
                            // Fallback address view. The edit label appears whenever the address
                            // is editable, but it is disabled while locked. The missing hint lets
                            // an absent address show a prompt.
                            CheckoutEditableSection(
                                title = st.addressLabel,
                                body = st.addressSummary,
                                detail = st.addressDetail,
                                missingHint = st.missingAddressHint,
                                editLabel = if (st.addressEditable) "编辑" else null,
                                editEnabled = !locked && st.addressEditable,
                                onEditClick = {
                                    if (!locked && st.addressEditable) {
                                        // Returns from the lambda when target is null, so tapping
                                        // edit in this view does nothing without a target.
                                        onCheckoutAddressEdit(target ?: return@CheckoutEditableSection)
                                    }
                                },
                            )
                        }
                    }
                    // The remark section's body is null for a blank remark, which lets the section
                    // show its placeholder.
                    if (st.showRemarkSection) {
                        CheckoutEditableSection(
                            title = "备注",
                            body = st.remark.takeIf { it.isNotBlank() },
                            detail = null,
                            missingHint = null,
                            placeholder = "添加备注",
                            editLabel = if (st.remarkEditable) "编辑" else null,
                            editEnabled = !locked && st.remarkEditable,
                            onEditClick = {
                                if (!locked && st.remarkEditable) {
                                    // Copies the saved remark into the draft before raising the
                                    // dialog flag, so the dialog opens with the current text
                                    // rather than a stale draft.
                                    draftRemark.value = st.remark
                                    showRemarkDialog.value = true
                                }
                            },
                        )
                    }
                    // The coupon row is shown for every checkout state. Only the lock gates the
                    // tap that raises the coupon dialog.
                    CheckoutEditableSection(
                        title = "优惠券",
                        body = st.couponSummary,
                        detail = null,
                        missingHint = null,
                        editEnabled = !locked,
                        onEditClick = {
                            if (!locked) {
                                showCouponDialog.value = true
                            }
                        },
                    )
                    // Jiaozi section: the detail dialog is also blocked while pricing is loading.
                    CheckoutJiaoziSection(
                        checkoutState = st,
                        isLocked = locked,
                        onDetailClick = {
                            if (!locked && !st.isPricingLoading) {
                                showJiaoziDetailDialog.value = true
                            }
                        },
                        onJiaoziToggle = {
                            if (!locked) {
                                // Requests the opposite of the current useJiaozi; with useJiaozi =
                                // true it sends false. The call is skipped when target is null.
                                onCheckoutJiaoziToggle(
                                    target ?: return@CheckoutJiaoziSection,
                                    !st.useJiaozi,
                                )
                            }
                        },
                    )
                    // Payable summary: finalAmount is shown exactly as supplied, with no
                    // formatting here.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(palette.rowBackground, RoundedCornerShape(12.dp))
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                        ) {
                            Text(
                                "应付金额",
                                color = palette.body,
                                fontSize = 12.sp,
                            )
                            Text(
                                st.finalAmount,
                                color = palette.amountHighlight,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                        // The deduction text appears only when totalDeductionAmount is non-null.
                        // It is prefixed with a fixed label and not checked for blankness.
                        st.totalDeductionAmount?.let { deduction ->
                            Text(
                                "已优惠 $deduction",
                                color = palette.muted,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                    }
                    // A non-blank errorText is shown last in the warning color.
                    st.errorText?.takeIf { it.isNotBlank() }?.let { error ->
                        Text(
                            error,
                            color = palette.warning,
                            fontSize = 12.sp,
                            lineHeight = 18.sp,
                        )
                    }
                }

                // The action row has content only when target is non-null. Three modes are checked
                // in order, and only the first that matches is drawn: unpaid-order buttons, a
                // detail-only button, or the confirm button.
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    if (target != null) {
                        // Becomes "" when the state or its orderNo is missing, which disables and
                        // dims every order button below.
                        val orderNo = checkoutState?.orderNo.orEmpty()
                        // The two unpaid-order buttons each take weight 1f, so they split the row
                        // width equally.
                        if (checkoutState?.showUnpaidCashDeskActions == true) {
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .background(
                                        Brush.horizontalGradient(palette.ctaGradient),
                                        RoundedCornerShape(10.dp),
                                    )
                                    .clickable(enabled = orderNo.isNotBlank()) {
                                        // Repeats the enabled check inside the handler, so a blank
                                        // order number never reaches onCheckoutOpenCashDesk.
                                        if (orderNo.isNotBlank()) {
                                            onCheckoutOpenCashDesk(target, orderNo)
                                        }
                                    }
                                    .padding(vertical = 10.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                // Dims to alpha 0.45 while there is no order number, matching the
                                // disabled click state.
                                Text(
                                    text = "待支付",
                                    color = palette.onCta.copy(alpha = if (orderNo.isNotBlank()) 1f else 0.45f),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium,
                                )
                            }
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .background(palette.ctaSecondaryFill, RoundedCornerShape(10.dp))
                                    .border(1.dp, palette.ctaSecondaryBorder, RoundedCornerShape(10.dp))
                                    .clickable(
                                        enabled = orderNo.isNotBlank(),
                                    ) {
                                        // Guards the callback: it needs both an order number and a
                                        // non-null state to pass along.
                                        if (
                                            orderNo.isBlank() || checkoutState == null
                                        ) {
                                            return@clickable
                                        }
                                        onCheckoutOrderDetailClick(target, checkoutState)
                                    }
                                    .padding(vertical = 10.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    text = "订单详情",
                                    color = palette.ctaSecondaryText.copy(alpha = if (orderNo.isNotBlank()) 1f else 0.45f),
                                    fontSize = 13.sp,
                                )
                            }
                        } else if (checkoutState?.showPostCreateOrderDetailOnly == true) {
                            // Detail-only mode uses a single button across the full width, with
                            // the same order-number gate as the two-button layout.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(palette.ctaSecondaryFill, RoundedCornerShape(10.dp))
                                    .border(1.dp, palette.ctaSecondaryBorder, RoundedCornerShape(10.dp))
                                    .clickable(
                                        enabled = orderNo.isNotBlank(),
                                    ) {
                                        if (
                                            orderNo.isBlank() || checkoutState == null
                                        ) {
                                            return@clickable
                                        }
                                        onCheckoutOrderDetailClick(target, checkoutState)
                                    }
                                    .padding(vertical = 10.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    text = "订单详情",
                                    color = palette.ctaSecondaryText.copy(alpha = if (orderNo.isNotBlank()) 1f else 0.45f),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium,
                                )
                            }
                        } else {
                            // Confirm mode covers a null checkoutState as well as a state with
                            // neither order-related flag set.
                            val pricingLoading = checkoutState?.isPricingLoading == true
                            // Label precedence: a loading text while pricing loads, then a fixed
                            // confirm-payment label when state exists, then the card's "ctaText".
                            // If checkoutState is null and ctaText is blank,
                            // defaultCheckoutCtaText(target.routeHint) supplies the label.
                            val ctaText = when {
                                pricingLoading -> "加载中…"
                                checkoutState != null -> "确认付款"
                                else ->
                                    string(cardData, "ctaText").orEmpty().ifBlank {
                                        defaultCheckoutCtaText(target.routeHint)
                                    }
                            }
                            // The button is disabled only while pricing is loading. With no
                            // checkoutState it is always enabled.
                            val ctaEnabled = !pricingLoading
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .background(
                                        Brush.horizontalGradient(palette.ctaGradient),
                                        RoundedCornerShape(10.dp),
                                    )
                                    .clickable(enabled = ctaEnabled) {
                                        // Passes just the target. This button's enabled check
                                        // depends only on ctaEnabled, not on
                                        // checkoutInteractionsLocked.
                                        onCheckoutPreviewConfirm(target)
                                    }
                                    .padding(vertical = 10.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                // Alpha 0.45 mirrors the disabled state, so a loading button looks
                                // inactive.
                                Text(
                                    ctaText,
                                    color = palette.onCta.copy(alpha = if (ctaEnabled) 1f else 0.45f),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium,
                                )
                            }
                        }
                    }
                }
            }
    }
}
