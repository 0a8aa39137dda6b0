package com.belleria.app.ui.goplaypublish

import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.icon.NcLucideIcons
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.ui.text.TextStyle
import kotlin.ranges.coerceAtLeast
import androidx.compose.foundation.layout.height
import androidx.compose.material3.HorizontalDivider
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage
import com.belleria.feature.lumi.data.GoPlayInsurancePlanDto
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Brush
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.CircularProgressIndicator
import com.belleria.app.data.model.SignalCirclePick

/**
 * Used only by the required mark. The list row's highlighted value and the highlighted title and
 * description borders write the same color literal inline instead of using this constant, so
 * changing this value does not recolor them.
 */
private val GoPlayPublishRequiredColor = Color(0xFFDC2626)

/**
 * The asterisk uses the row label's font size so it matches the label next to it. It takes no
 * alpha, so it stays fully opaque even when the label beside it is dimmed.
 */
@Composable
fun GoPlayPublishEditRequiredMark() {
    Text(
        "*",
        color = GoPlayPublishRequiredColor,
        fontSize = GoPlayPublishEditSpecs.rowLabelSize,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * Draws the label text, followed by a required mark after a 4.dp gap when required is true. The
 * alpha argument replaces the alpha channel of bodyText through copy rather than multiplying it,
 * so 0.55f draws the label at 55% opacity whatever alpha bodyText carries itself.
 */
@Composable
fun GoPlayPublishEditRowLabel(
    label: String,
    required: Boolean = false,
    alpha: Float = 1f,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            label,
            color = GoPlayPublishEditSpecs.bodyText.copy(alpha = alpha),
            fontSize = GoPlayPublishEditSpecs.rowLabelSize,
            fontWeight = FontWeight.Medium,
            lineHeight = GoPlayPublishEditSpecs.rowLabelLineHeight,
        )
        // Only the text is dimmed; the mark added here always keeps full opacity.
        if (required) {
            Spacer(Modifier.width(4.dp))
            GoPlayPublishEditRequiredMark()
        }
    }
}

/**
 * The back button, the title and the preview action are all aligned inside one Box, so the title
 * is centered on the full bar width however wide the two side items are. background comes before
 * statusBarsPadding, so the page color also fills the status bar area above the padded content.
 */
@Composable
fun GoPlayPublishEditTopBar(onBack: () -> Unit, onOpenPreview: () -> Unit) {
    Box(
        Modifier
            .fillMaxWidth()
            .background(GoPlayPublishEditSpecs.pageBg)
            .statusBarsPadding()
            .padding(horizontal = GoPlayPublishEditSpecs.topBarPaddingH, vertical = GoPlayPublishEditSpecs.topBarPaddingV),
        contentAlignment = Alignment.TopStart,
    ) {
        // A 40.dp touch target. The 999.dp corner radius is more than half of 40.dp, so the clip
        // is a full circle, and because clickable follows clip, the press ripple is circular as
        // well.
        Box(
            Modifier
                .size(40.dp)
                .align(Alignment.CenterStart)
                .clip(RoundedCornerShape(999.dp))
                .clickable(onClick = onBack),
            contentAlignment = Alignment.Center,
        ) {
            // The content description gives screen readers a label for the icon-only back button.
            Icon(NcLucideIcons.arrowLeft, contentDescription = "返回", Modifier.size(22.dp), tint = GoPlayPublishEditSpecs.bodyText)
        }
        Text(
            "发起活动",
            Modifier
                .align(Alignment.Center),
            color = GoPlayPublishEditSpecs.bodyText,
            fontSize = GoPlayPublishEditSpecs.navTitleSize,
            fontWeight = FontWeight.Bold,
        )
        // clickable sits on the text itself, so the tap area for the preview action is only as
        // large as the text's bounds.
        Text(
            "预览",
            Modifier
                .align(Alignment.CenterEnd)
                .clickable(onClick = onOpenPreview),
            color = GoPlayPublishEditSpecs.primary,
            fontSize = GoPlayPublishEditSpecs.navActionSize,
            fontWeight = FontWeight.Bold,
        )
    }
}

// This part of the file holds the gradient tag text composable and the list card
// container composable.

@Composable
fun GoPlayPublishEditGradientTag(
    text: String,
    chip: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // Both variants paint the glyphs with a brush rather than a solid color, so the gradient fills
    // the text itself.
    val textStyle = TextStyle(
        fontSize = GoPlayPublishEditSpecs.gradientTagSize,
        fontWeight = FontWeight.SemiBold,
        brush = GoPlayPublishEditSpecs.gradientTagBrush,
    )
    // Chip mode layers two clips. The outer shape is filled with the gradient and then padded by
    // the border width, and the inner shape is filled with the chip fill brush, so the gradient
    // shows only as a ring of that width around the text. Without chip mode, the caller's modifier
    // goes straight onto the Text.
    if (chip) {
        // Worked radii: with a chip radius of 10.dp and a border of 1.dp, the inner corners are
        // 9.dp, which keeps the ring the same width along the curve. A border wider than the
        // radius would give a negative value, and coerceAtLeast turns it into square 0.dp inner
        // corners.
        val outerShape = RoundedCornerShape(GoPlayPublishEditSpecs.gradientTagChipRadius)
        // The inner fill sits inside the gradient border, so its radius shrinks by the border width.
        val innerShape = RoundedCornerShape(
            (GoPlayPublishEditSpecs.gradientTagChipRadius - GoPlayPublishEditSpecs.gradientTagChipBorderWidth)
                .coerceAtLeast(0.dp)
        )
        // The caller's modifier comes first, so any size or padding it sets applies outside the
        // gradient ring. wrapContentSize keeps the chip only as large as its text plus padding.
        Box(
            modifier
                .wrapContentSize()
                .clip(outerShape)
                .background(GoPlayPublishEditSpecs.gradientTagBrush)
                .padding(GoPlayPublishEditSpecs.gradientTagChipBorderWidth)
                .clip(innerShape)
                .background(GoPlayPublishEditSpecs.gradientTagChipFillBrush)
                .padding(
                    horizontal = GoPlayPublishEditSpecs.gradientTagChipPaddingH,
                    vertical = GoPlayPublishEditSpecs.gradientTagChipPaddingV,
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                text = text,
                style = textStyle,
            )
        }
    } else {
        // Non-chip mode draws no background and adds no padding, so the tag takes the size of its
        // text.
        Text(
            text = text,
            style = textStyle,
            modifier = modifier,
        )
    }
}

/**
 * A white rounded card. clip comes before background, so the fill gets rounded corners, and
 * padding comes after background, so the padded margin is white too. Children are stacked from the
 * top and aligned to the start edge.
 */
@Composable
fun GoPlayPublishEditListCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(GoPlayPublishEditSpecs.listCardRadius))
            .background(GoPlayPublishEditSpecs.cardWhite)
            .padding(GoPlayPublishEditSpecs.listCardPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) { content() }
}

// List row composable, which draws a label, a value, an optional chevron and an optional divider.
@Composable
fun GoPlayPublishEditListRow(
    label: String,
    value: String,
    secondary: Boolean = false,
    showDivider: Boolean = true,
    emphasized: Boolean = false,
    clickable: Boolean = true,
    disabled: Boolean = false,
    highlighted: Boolean = false,
    onClick: () -> Unit,
) {
    // A disabled row dims both the label and the value to 55% opacity, and below it also loses its
    // click handler.
    val alpha = if (disabled) 0.55f else 1f
    // The value color is chosen in priority order: highlighted beats secondary, which beats plain
    // body text. For example, highlighted = true and secondary = true still gives the highlight
    // color.
    val valueC =
        when {
            highlighted -> Color(0xFFDC2626)
            secondary -> GoPlayPublishEditSpecs.secondaryText
            else -> GoPlayPublishEditSpecs.bodyText
        }
    // The outer column holds the tappable row and the optional divider, so the divider sits
    // outside the click area.
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .then(if (clickable && !disabled) Modifier.clickable(onClick = onClick) else Modifier)
                    .padding(vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // emphasized is passed as the label's required flag, so emphasized rows show the
            // asterisk. The label also gets the same dimming alpha as the value.
            GoPlayPublishEditRowLabel(label, emphasized, alpha)
            // The weighted spacer takes up all the free width, pushing the value and the chevron
            // to the end edge.
            Spacer(Modifier.weight(1f))
            // The value is kept to one line with an ellipsis, so long text is cut off instead of
            // pushing the chevron out of the row.
            Text(
                value,
                modifier = Modifier.padding(end = 8.dp),
                color = valueC.copy(alpha = alpha),
                fontSize = GoPlayPublishEditSpecs.rowValueSize,
                lineHeight = GoPlayPublishEditSpecs.rowValueLineHeight,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The chevron depends only on clickable, so a disabled row that is still marked
            // clickable shows it. The chevron keeps the muted color and is not dimmed.
            if (clickable) {
                Icon(
                    NcLucideIcons.chevronRight,
                    contentDescription = null,
                    tint = GoPlayPublishEditSpecs.mutedText,
                    modifier = Modifier.size(GoPlayPublishEditSpecs.chevronW, GoPlayPublishEditSpecs.chevronH),
                )
            }
        }
        // The divider has listRowSpacing gaps both above and below it, which keeps the spacing
        // even. Passing showDivider = false removes both gaps along with the line.
        if (showDivider) {
            Spacer(Modifier.height(GoPlayPublishEditSpecs.listRowSpacing))
            HorizontalDivider(
                thickness = 1.dp,
                color = GoPlayPublishEditSpecs.divider,
            )
            Spacer(Modifier.height(GoPlayPublishEditSpecs.listRowSpacing))
        }
    }
}

// Yuan price input row of the publish edit screen, with a "0" hint while the text is blank.
@Composable
fun GoPlayPublishEditPriceYuanRow(
    priceYuanText: String,
    enabled: Boolean = true,
    onPriceYuanChange: (String) -> Unit,
    onFocusChange: (Boolean) -> Unit = {},
    showDivider: Boolean = true,
) {
    // Shares the list row layout: label, weighted spacer, then value and unit, with an optional
    // divider below.
    Column(Modifier.fillMaxWidth()) {
        Row(
            Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A fixed label passed without the required flag, so no asterisk is shown.
            GoPlayPublishEditRowLabel("活动费用（不含保险）", false)
            Spacer(Modifier.weight(1f))
            // The field has a fixed width of 96.dp and end-aligned text, so digits sit against the
            // unit. enabled = false blocks both focus and editing. The decimal keyboard type only
            // chooses which keyboard appears; it does not filter the text, so onPriceYuanChange
            // receives whatever the IME inserts.
            BasicTextField(
                value = priceYuanText,
                onValueChange = onPriceYuanChange,
                modifier = Modifier
                    .width(96.dp)
                    .onFocusChanged { onFocusChange(it.isFocused) },
                enabled = enabled,
                textStyle = TextStyle(
                    color = GoPlayPublishEditSpecs.bodyText,
                    fontSize = GoPlayPublishEditSpecs.rowValueSize,
                    lineHeight = GoPlayPublishEditSpecs.rowValueLineHeight,
                    textAlign = TextAlign.End,
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Decimal,
                    imeAction = ImeAction.Done,
                ),
                cursorBrush = SolidColor(GoPlayPublishEditSpecs.primary),
                decorationBox = { inner ->
                    if (priceYuanText.isBlank()) {
                        // The 0 hint is emitted only while the text is blank. It fills the width
                        // and is end-aligned like the inner field, so it sits where the first
                        // digit will appear.
                        Text(
                            "0",
                            modifier = Modifier.fillMaxWidth(),
                            style = TextStyle(
                                color = GoPlayPublishEditSpecs.secondaryText,
                                fontSize = GoPlayPublishEditSpecs.rowValueSize,
                                textAlign = TextAlign.End,
                            ),
                        )
                    }
                    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                        // The inner text field is wrapped in a full-width, end-aligned box, so the
                        // cursor and text line up with the hint.
                        inner()
                    }
                },
            )
            // The unit label lies outside the 96.dp field, so it stays fixed and is not part of
            // the editable text.
            Text(
                "元",
                modifier = Modifier.padding(start = 4.dp),
                color = GoPlayPublishEditSpecs.secondaryText,
                fontSize = GoPlayPublishEditSpecs.rowValueSize,
            )
        }
        // The same divider pattern as the list row, so this row lines up with the rows around it.
        if (showDivider) {
            Spacer(Modifier.height(GoPlayPublishEditSpecs.listRowSpacing))
            HorizontalDivider(color = GoPlayPublishEditSpecs.divider, thickness = 1.dp)
            Spacer(Modifier.height(GoPlayPublishEditSpecs.listRowSpacing))
        }
    }
}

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
    // hasPrice comes from the fen-parsed amount, not from whether the text is blank. Any text that
    // parses to 0 fen or less counts as free for the refund row below.
    val hasPrice = parseGoPlayPublishYuanInputToFen(priceYuanText) > 0L
    // There are two ways to edit the price. When onFeeRowClick is given, the caller gets a
    // tappable summary row and the price is edited elsewhere; otherwise the price is typed in an
    // inline field.
    if (onFeeRowClick != null) {
        val feeDisplay = formatGoPlayPublishPriceYuanDisplay(priceYuanText)
        // The row counts as free when the formatted display is exactly "0" or the raw text is
        // blank. In that case it shows 0元 in the secondary color; otherwise it shows the formatted
        // display with 元 appended.
        val isFree = feeDisplay == "0" || priceYuanText.isBlank()
        // The row label depends only on whether any insurance plans are present.
        GoPlayPublishEditListRow(
            label = goPlayPublishActivityFeeLabel(insurancePlans.isNotEmpty()),
            value = if (isFree) "0元" else "${feeDisplay}元",
            secondary = isFree,
            disabled = isLocked,
            onClick = {
                if (isLocked) {
                    onLockedFieldTap()
                } else {
                    onFeeRowClick()
                }
            },
        )
    } else {
        // In inline mode the field is disabled while the form is locked. Each focus gain or loss
        // passes the current text through goPlayPublishPriceYuanOnFocusChanged with the new focus
        // flag, and reports the result through onPriceYuanChange even when it equals the input, so
        // the caller's text can be rewritten on entry and on exit.
        GoPlayPublishEditPriceYuanRow(
            priceYuanText = priceYuanText,
            enabled = !isLocked,
            onPriceYuanChange = onPriceYuanChange,
            onFocusChange = { focused ->
                onPriceYuanChange(goPlayPublishPriceYuanOnFocusChanged(priceYuanText, focused))
            },
        )
    }
    // The insurance row exists only when the caller supplies its click handler. It is not dimmed
    // or blocked by isLocked.
    if (onActivityInsuranceClick != null) {
        // The display text and the selected flag are worked out separately from the same two
        // inputs. A blank display falls back to the placeholder, and an unselected value is drawn
        // in the secondary color.
        val insureRowValue = goPlayPublishInsureTypeRowValue(insuranceType, insurancePlans)
        val insureRowSelected = isGoPlayPublishInsureTypeSelected(insuranceType, insurancePlans)
        // highlighted follows insuranceEnabled and takes priority over secondary in the list row,
        // so an enabled insurance value gets the highlight color even when nothing is selected.
        GoPlayPublishEditListRow(
            label = "活动保险",
            value = insureRowValue.ifBlank { "请选择" },
            secondary = !insureRowSelected,
            clickable = true,
            highlighted = insuranceEnabled,
            onClick = onActivityInsuranceClick,
        )
    }
    // The refund row is always present and keeps its default divider. Its value shows the preset's
    // short title only when the parsed price is above zero.
    GoPlayPublishEditListRow(
        label = "退款策略",
        value = if (hasPrice) refundPolicyPreset.shortTitle else "免费活动无需设置",
        secondary = !hasPrice,
        disabled = !hasPrice,
        onClick = {
            if (!hasPrice) return@GoPlayPublishEditListRow
            if (isLocked) {
                // When a price is set and the form is locked, tapping the refund row reports a
                // locked-field tap instead of opening the policy picker. This path is reachable
                // because the row's disabled flag follows !hasPrice, not isLocked.
                onLockedFieldTap()
            } else {
                onRefundPolicyClick()
            }
        },
    )
}

/**
 * Wraps the fee, insurance and refund rows in a list card and passes every argument through
 * unchanged, including the null defaults that choose inline price entry and no insurance row.
 */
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

/**
 * Draws a cropped thumbnail at the given size, 48.dp by default, with 10.dp rounded corners. The
 * divider-colored background sits behind the image and shows wherever the image paints nothing,
 * such as before it has loaded. The caller's modifier comes before size, so a caller's size takes
 * effect first.
 */
@Composable
internal fun GoPlayPublishEditPromoThumb(
    item: GoPlayPublishMediaItem,
    size: Dp = 48.dp,
    modifier: Modifier = Modifier,
) {
    AsyncImage(
        model = item.displayModel(),
        contentDescription = null,
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(10.dp))
            .background(GoPlayPublishEditSpecs.divider),
        contentScale = ContentScale.Crop,
    )
}

// Promo image grid: a card that lists the activity images as thumbnails with remove buttons,
// plus an add tile while the list is not full.
@Composable
fun GoPlayPublishEditPromoImagesGrid(
    detailItems: List<GoPlayPublishMediaItem>,
    maxCount: Int = 9,
    onAddImages: () -> Unit,
    onRemoveImage: (GoPlayPublishMediaItem) -> Unit,
) {
    // The add tile shows only while there is room left. With maxCount 9, nine images hide it,
    // eight images show it as the ninth cell, and an empty list shows the add tile alone.
    val canAdd = detailItems.size < maxCount
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(GoPlayPublishEditSpecs.listCardRadius))
                .background(GoPlayPublishEditSpecs.cardWhite)
                .padding(GoPlayPublishEditSpecs.listCardPadding),
    ) {
        // The heading uses the row label size at SemiBold weight, a little lighter than the Bold
        // fee rows would suggest.
        Text(
            text = "活动宣传图片",
            color = GoPlayPublishEditSpecs.bodyText,
            fontSize = GoPlayPublishEditSpecs.rowLabelSize,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(12.dp))
        // At most three cells per row, with 8.dp gaps both across and down. For example, four
        // images plus the add tile lay out as a row of three and a row of two.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            maxItemsInEachRow = 3,
        ) {
            // The loop has no key, so each thumbnail's composition is matched by position.
            // Removing an image shifts every later image into the slot before it.
            detailItems.forEach { item ->
                Box {
                    GoPlayPublishEditPromoThumb(
                        item = item,
                        size = GoPlayPublishEditSpecs.promoThumbSize,
                    )
                    // The remove button sits 2.dp inside the thumbnail's top-end corner. It is
                    // drawn after the image so it appears on top, and only its small circle takes
                    // taps, which pass the item back to onRemoveImage.
                    Box(
                        modifier =
                            Modifier
                                .align(Alignment.TopEnd)
                                .padding(2.dp)
                                .size(GoPlayPublishEditSpecs.mediaRemoveButtonSize)
                                .clip(CircleShape)
                                .background(GoPlayPublishEditSpecs.mediaRemoveButtonBg)
                                .clickable { onRemoveImage(item) },
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = NcLucideIcons.Close,
                            contentDescription = "删除",
                            modifier = Modifier.size(GoPlayPublishEditSpecs.mediaRemoveIconSize),
                            tint = Color.White,
                        )
                    }
                }
            }
            // The add tile is always the last cell. It shares the thumbnail size, so the rows stay
            // even.
            if (canAdd) {
                Box(
                    modifier =
                        Modifier
                            .size(GoPlayPublishEditSpecs.promoThumbSize)
                            .clip(RoundedCornerShape(GoPlayPublishEditSpecs.promoThumbRadius))
                            .background(GoPlayPublishEditSpecs.promoAddTileBg)
                            .clickable(onClick = onAddImages),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = NcLucideIcons.Image,
                        contentDescription = "添加图片",
                        modifier = Modifier.size(GoPlayPublishEditSpecs.promoAddIconSize),
                        tint = Color(0xFF94A3B8),
                    )
                }
            }
        }
    }
}

/** 封面的添加入口：圆角底色方块，居中显示加号图标。 */
@Composable
fun GoPlayPublishEditAddMediaTile(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The tile's size comes entirely from the caller's modifier. clip comes before background and
    // clickable, so both the fill and the press ripple are rounded.
    Box(
        modifier =
            modifier
                .clip(RoundedCornerShape(GoPlayPublishEditSpecs.addTileRadius))
                .background(GoPlayPublishEditSpecs.addTileBg)
                .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = NcLucideIcons.Plus,
            contentDescription = "添加封面",
            modifier = Modifier.size(28.dp),
            tint = GoPlayPublishEditSpecs.mutedText,
        )
    }
}

/** 封面格：图片、可选的封面角标与可选的删除按钮。 */
@Composable
internal fun GoPlayPublishEditCoverTile(
    item: GoPlayPublishMediaItem?,
    showBadge: Boolean,
    onClick: () -> Unit,
    onRemove: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // The outer Box carries the caller's size and is not clipped. The inner Box fills it through
    // matchParentSize and does the clipping, so only the image and badge are rounded, and the
    // remove button, offset 5.dp right and 5.dp up, can reach past the tile corner.
    Box(modifier) {
        Box(
            modifier =
                Modifier
                    .matchParentSize()
                    .clip(RoundedCornerShape(GoPlayPublishEditSpecs.coverTileRadius))
                    .background(GoPlayPublishEditSpecs.coverBlue)
                    .clickable { onClick() },
        ) {
            // A null item draws no image and leaves only the cover fill color, which is how the
            // empty placeholder tile looks.
            item?.let {
                AsyncImage(
                    model = it.displayModel(),
                    contentDescription = "封面",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
            }
            // The badge is a full-width strip over the bottom of the image at 60% black, with the
            // label centered in it. It is drawn after the image, so it covers the lower part of
            // the cover.
            if (showBadge) {
                Box(
                    modifier =
                        Modifier
                            .align(Alignment.BottomStart)
                            .fillMaxWidth()
                            .background(Color.Black.copy(alpha = 0.6f))
                            .padding(
                                horizontal = GoPlayPublishEditSpecs.coverBadgePaddingH,
                                vertical = GoPlayPublishEditSpecs.coverBadgePaddingV,
                            ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "封面",
                        color = Color.White,
                        fontSize = GoPlayPublishEditSpecs.coverBadgeSize,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
        // The remove button is added only when a remove action is supplied. It is placed after the
        // tile in the outer Box, so it is drawn above the tile's corner.
        if (onRemove != null) {
            Box(
                modifier =
                    Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = 5.dp, y = (-5).dp)
                        .size(GoPlayPublishEditSpecs.mediaRemoveButtonSize)
                        .clip(CircleShape)
                        .background(GoPlayPublishEditSpecs.mediaRemoveButtonBg)
                        .clickable { onRemove() },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = NcLucideIcons.close,
                    contentDescription = "删除封面",
                    tint = Color.White,
                    modifier = Modifier.size(GoPlayPublishEditSpecs.mediaRemoveIconSize),
                )
            }
        }
    }
}

// Main card of the publish-edit screen, with its cover strip and title and description fields.
@Composable
fun GoPlayPublishEditMainCard(
    coverItems: List<GoPlayPublishMediaItem>,
    title: String,
    description: String,
    showAssistantDescriptionTag: Boolean,
    titleHighlight: Boolean,
    descriptionHighlight: Boolean,
    assistantInputResetKey: Int,
    onEditMedia: () -> Unit,
    onAddMedia: () -> Unit,
    onRemoveCover: (GoPlayPublishMediaItem) -> Unit,
    onReorderCover: (Int, Int) -> Unit,
    onTitleChange: (String) -> Unit,
    onDescriptionChange: (String) -> Unit,
) {
    // Local copies of the title and description let each keystroke show at once, without waiting
    // for the caller to pass the new value back.
    val titleState = remember { mutableStateOf(title) }
    val descriptionState = remember { mutableStateOf(description) }
    // draggingIndex holds the index of the tile being dragged, or null when no drag is running. It
    // is read here to fade that tile and written by detectCoverReorderDrag. It is shared by every
    // tile, so there is only ever one drag state.
    val draggingIndex = remember { mutableStateOf<Int?>(null) }
    // dragOffsetX holds the horizontal drag built up for the current drag and is shared with
    // detectCoverReorderDrag. It is compared with the threshold below. For example, a 96.dp tall
    // tile at density 3 gives 48.dp × 3 = 144 px.
    val dragOffsetX = remember { mutableFloatStateOf(0f) }
    // Re-sync the local field text whenever the incoming values or the reset key change.
    LaunchedEffect(title, description, assistantInputResetKey) {
        // Because assistantInputResetKey is one of the keys, increasing it applies the caller's
        // title and description again even when both are unchanged. Any local text that differs
        // from them is dropped.
        titleState.value = title
        descriptionState.value = description
    }
    // A drag step is half the tile height, in pixels for the current density.
    val coverDragThresholdPx = with(LocalDensity.current) { (GoPlayPublishEditSpecs.coverTileHeight / 2).toPx() }
    // Both stops of the inner brush are cardWhite, so the inner fill is plain white. The border
    // width is the one the summary card uses.
    GoPlayPublishGradientStrokeColumn(
        cornerRadius = GoPlayPublishEditSpecs.mainCardOuterRadius,
        innerBrush = Brush.linearGradient(
            listOf(
                GoPlayPublishEditSpecs.cardWhite,
                GoPlayPublishEditSpecs.cardWhite,
            )
        ),
        modifier = Modifier.padding(top = GoPlayPublishEditSpecs.mainCardMarginTop),
        borderWidth = GoPlayPublishEditSpecs.summaryCardBorderWidth,
        contentPadding = PaddingValues(GoPlayPublishEditSpecs.listCardPadding),
    ) {
        // The tag and its 16.dp gap appear only when the flag is set, so the cover row moves up
        // when it is off.
        if (showAssistantDescriptionTag) {
            GoPlayPublishEditGradientTag("{ 分身帮你写好了描述 }")
            Spacer(modifier = Modifier.height(16.dp))
        }
        // Every slot shares one height and aspect ratio, so placeholder, cover and add tiles are
        // the same size. Width comes from the height times coverTileAspectRatio.
        val gallerySlotModifier = Modifier
            .height(GoPlayPublishEditSpecs.coverTileHeight)
            .aspectRatio(GoPlayPublishEditSpecs.coverTileAspectRatio)
        // Tiles are aligned to the bottom of a row of fixed height. Any extra height lies above
        // them, which is where the remove buttons' 5.dp upward offset falls.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .height(GoPlayPublishEditSpecs.coverRowLayoutHeight),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            // With no covers there is a single placeholder tile that opens the media editor. It
            // has no badge and no remove button.
            if (coverItems.isEmpty()) {
                item {
                    GoPlayPublishEditCoverTile(
                        item = null,
                        showBadge = false,
                        onClick = onEditMedia,
                        onRemove = null,
                        modifier = gallerySlotModifier,
                    )
                }
            } else {
                // Keying by item.id makes each tile's composition, including its pointerInput and
                // remembered state, move with its item after a reorder instead of staying at its
                // position. Ids must be unique within coverItems, because LazyRow does not accept
                // duplicate keys.
                itemsIndexed(
                    coverItems,
                    key = { _, item -> item.id },
                ) { index, item ->
                    // Read when a drag starts, so a tile moved by an earlier reorder starts from its
                    // current slot without restarting a drag in progress.
                    val currentIndex = rememberUpdatedState(index)
                    // The first cover carries the badge; the dragged tile is drawn at 82% opacity.
                    GoPlayPublishEditCoverTile(
                        item = item,
                        showBadge = index == 0,
                        onClick = onEditMedia,
                        onRemove = GoPlayPublishEditRemoveCoverAction(onRemoveCover, item),
                        modifier = gallerySlotModifier
                            .alpha(if (draggingIndex.value == index) 0.82f else 1f)
                            .pointerInput(item.id, coverItems.size) {
                                // The pointerInput keys are item.id and coverItems.size, so the
                                // gesture restarts when the tile's item or the cover count
                                // changes. The live index comes through currentIndex, and the drag
                                // index, offset and threshold are shared with every other tile.
                                detectCoverReorderDrag(
                                    coverItems = coverItems,
                                    index = currentIndex,
                                    draggingPhotoIndex = draggingIndex,
                                    accumulatedDragX = dragOffsetX,
                                    thumbDragThreshold = coverDragThresholdPx,
                                    onReorderCover = onReorderCover,
                                )
                            },
                    )
                }
            }
            // The add tile shows while there are fewer than 9 covers, the same limit as the promo
            // grid's default. With no covers, the row holds the placeholder followed by the add
            // tile.
            if (coverItems.size < 9) {
                item {
                    GoPlayPublishEditAddMediaTile(
                        onClick = onAddMedia,
                        modifier = gallerySlotModifier,
                    )
                }
            }
        }
        // fieldBlockSpacing sits between the cover row, the title and the description, so the
        // three blocks are spaced evenly.
        Spacer(modifier = Modifier.height(GoPlayPublishEditSpecs.fieldBlockSpacing))
        // Highlight switches the border and the inner padding together. Without it, the border is
        // 0.dp and transparent and there is no padding, so the text starts at the edge. With it, a
        // 2.dp border appears and the text moves 6.dp inward.
        val titleHighlightBorder = if (titleHighlight) {
            Color(0xFFDC2626)
        } else {
            Color.Transparent
        }
        // Each edit updates the local state first and then reports to the caller. The hint wrapper
        // receives the state object rather than the text, so it reads the current value itself.
        // The field sets no line limit and no length limit.
        BasicTextField(
            value = titleState.value,
            onValueChange = {
                titleState.value = it
                onTitleChange(it)
            },
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    width = if (titleHighlight) 2.dp else 0.dp,
                    color = titleHighlightBorder,
                    shape = RoundedCornerShape(8.dp),
                )
                .padding(if (titleHighlight) 6.dp else 0.dp),
            textStyle = TextStyle(
                color = GoPlayPublishEditSpecs.bodyText,
                fontSize = GoPlayPublishEditSpecs.fieldTitleSize,
                fontWeight = FontWeight.Bold,
                lineHeight = GoPlayPublishEditSpecs.fieldTitleLineHeight,
            ),
            cursorBrush = SolidColor(GoPlayPublishEditSpecs.primary),
            decorationBox = { inner ->
                TitleFieldHintWrapper(titleState).Wrap(inner)
            },
        )
        // Same highlight rule as the title field, applied to the description.
        Spacer(modifier = Modifier.height(GoPlayPublishEditSpecs.fieldBlockSpacing))
        val descriptionHighlightBorder = if (descriptionHighlight) {
            Color(0xFFDC2626)
        } else {
            Color.Transparent
        }
        // The description field has a fixed height of 120.dp whatever the length of its text.
        // Edits follow the same local-first update as the title.
        BasicTextField(
            value = descriptionState.value,
            onValueChange = {
                descriptionState.value = it
                onDescriptionChange(it)
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .border(
                    width = if (descriptionHighlight) 2.dp else 0.dp,
                    color = descriptionHighlightBorder,
                    shape = RoundedCornerShape(8.dp),
                )
                .padding(if (descriptionHighlight) 6.dp else 0.dp),
            textStyle = TextStyle(
                color = GoPlayPublishEditSpecs.bodyText,
                fontSize = GoPlayPublishEditSpecs.fieldBodySize,
                lineHeight = GoPlayPublishEditSpecs.fieldBodyLineHeight,
            ),
            cursorBrush = SolidColor(GoPlayPublishEditSpecs.primary),
            decorationBox = { inner ->
                DescriptionFieldHintWrapper(descriptionState).Wrap(inner)
            },
        )
    }
}

@Composable
fun GoPlayPublishEditSummaryCard(
    summary: String,
    version: Int,
    onSummaryChange: (String) -> Unit
) {
    // A blank summary composes nothing. The remembered copy below is created only once the summary
    // is non-blank, and it leaves composition when the summary turns blank again, so the next
    // non-blank summary starts a fresh copy.
    if (summary.isBlank()) return
    // A local copy keeps typing responsive, the same way the title and description work in the
    // main card.
    val summaryField = remember { mutableStateOf(summary) }
    // Resync the editable copy whenever the summary or its version changes.
    LaunchedEffect(key1 = summary, key2 = version) {
        // Keying on version as well as summary lets the caller force the copy to be refreshed even
        // when the text is identical, which drops any local text that differs from it.
        setSummaryFieldValue(summaryField, summary)
    }
    // The corner radius is smaller than the main card's, the inner fill uses the summary brush,
    // and the padding differs on each side.
    GoPlayPublishGradientStrokeColumn(
        cornerRadius = GoPlayPublishEditSpecs.smallRadius,
        innerBrush = GoPlayPublishEditSpecs.summaryCardInnerBrush,
        contentPadding = PaddingValues(
            start = GoPlayPublishEditSpecs.summaryCardPaddingStart,
            top = GoPlayPublishEditSpecs.summaryCardPaddingTop,
            end = GoPlayPublishEditSpecs.summaryCardPaddingEnd,
            bottom = GoPlayPublishEditSpecs.summaryCardPaddingBottom,
        )
    ) {
        // The tag text is written as Unicode escapes and is drawn as a plain, non-chip gradient
        // tag.
        GoPlayPublishEditGradientTag("{ \u5206\u8eab\u89e3\u6790 }")
        Spacer(modifier = Modifier.height(15.dp))
        // The field reads and writes through the helpers below. Every edit is stored locally
        // before it is forwarded to onSummaryChange.
        BasicTextField(
            value = getSummaryFieldValue(summaryField),
            onValueChange = { next ->
                setSummaryFieldValue(summaryField, next)
                onSummaryChange(next)
            },
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(
                color = GoPlayPublishEditSpecs.summaryBodyText,
                fontSize = GoPlayPublishEditSpecs.fieldBodySize,
                lineHeight = GoPlayPublishEditSpecs.fieldBodyLineHeight,
            ),
            cursorBrush = SolidColor(GoPlayPublishEditSpecs.primary),
        )
    }
}

/**
 * Reading .value during composition subscribes the calling composable to later writes.
 */
private fun getSummaryFieldValue(state: MutableState<String>): String = state.value

/**
 * Writing .value triggers recomposition of every composable that read this state.
 */
private fun setSummaryFieldValue(state: MutableState<String>, value: String) {
    state.value = value
}

// This file holds part of the GoPlay publish edit UI: the bottom action bar,
// plus helpers that build the category and circle labels shown in the form.
@Composable
fun GoPlayPublishEditBottomBar(
    isActionBusy: Boolean,
    isBusy: Boolean,
    publishLabel: String,
    onReparse: () -> Unit,
    onPublish: () -> Unit,
) {
    // Two pills of equal weight and 48.dp height share the bar. background comes before
    // navigationBarsPadding, so the white fill extends behind the navigation bar area.
    val hPad = GoPlayPublishEditSpecs.bottomBarPaddingH
    Row(
        modifier = Modifier.fillMaxWidth().background(GoPlayPublishEditSpecs.cardWhite).navigationBarsPadding()
            .padding(
                start = hPad,
                top = GoPlayPublishEditSpecs.bottomBarPaddingTop,
                end = hPad,
                bottom = GoPlayPublishEditSpecs.bottomBarPaddingBottom,
            ),
        horizontalArrangement = Arrangement.spacedBy(GoPlayPublishEditSpecs.bottomButtonSpacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The outlined reparse pill is disabled while either flag is true, but shows a spinner
        // only for isBusy. While only isActionBusy is set, it still shows its text and ignores
        // taps.
        Box(
            modifier = Modifier.weight(1f).height(48.dp)
                .clip(RoundedCornerShape(GoPlayPublishEditSpecs.bottomPillRadius))
                .border(2.dp, GoPlayPublishEditSpecs.primary, RoundedCornerShape(GoPlayPublishEditSpecs.bottomPillRadius))
                .clickable(enabled = !isBusy && !isActionBusy, onClick = onReparse),
            contentAlignment = Alignment.Center,
        ) {
            if (isBusy) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = GoPlayPublishEditSpecs.primary,
                    strokeWidth = 2.dp,
                )
            } else {
                Text(
                    text = "重新解析",
                    color = GoPlayPublishEditSpecs.primary,
                    fontSize = GoPlayPublishEditSpecs.bottomButtonTextSize,
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        // The filled publish pill depends only on isActionBusy, so it stays tappable while a
        // reparse is running.
        Box(
            modifier = Modifier.weight(1f).height(48.dp)
                .clip(RoundedCornerShape(GoPlayPublishEditSpecs.bottomPillRadius))
                .background(GoPlayPublishEditSpecs.primary)
                .clickable(enabled = !isActionBusy, onClick = onPublish),
            contentAlignment = Alignment.Center,
        ) {
            if (isActionBusy) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = Color.White,
                    strokeWidth = 2.dp,
                )
            } else {
                Text(
                    text = publishLabel,
                    color = Color.White,
                    fontSize = GoPlayPublishEditSpecs.bottomButtonTextSize,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/**
 * Non-blank text the user typed takes priority over the category list. For example, input " Hiking
 * " gives "Hiking". Input "  " with categories ["A", "", "B"] gives "A B". If every category is
 * blank, the joined result is blank and the placeholder is returned.
 */
fun formatGoPlayPublishEditCategoriesLabel(input: String, categories: List<String>): String {
    val trimmed = input.trim()
    if (trimmed.isNotEmpty()) return trimmed
    return categories.filter { it.isNotBlank() }.joinToString(" ").ifBlank { "请选择" }
}

/**
 * Each circle shows its groupName, or its managedGroupId when the name is blank, joined with 、.
 * For example, a circle named X followed by a nameless circle with id g7 gives "X、g7". An empty
 * list gives the placeholder.
 */
fun formatGoPlayPublishEditCirclesLabel(circles: List<SignalCirclePick>): String =
    if (circles.isEmpty()) "请选择"
    else circles.joinToString("、") { it.groupName.ifBlank { it.managedGroupId } }

// A labelled row with an end-aligned inline text field, followed by an optional divider.
@Composable
fun GoPlayPublishEditInlineValueRow(
    label: String,
    value: String,
    placeholder: String,
    showDivider: Boolean = true,
    enabled: Boolean = true,
    emphasizeLabel: Boolean = false,
    onValueChange: (String) -> Unit
) {
    // Follows the list row layout, with the value replaced by a text field the user types into
    // directly.
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // emphasizeLabel is passed as the required flag, so it adds the asterisk. This row
            // never dims its label.
            GoPlayPublishEditRowLabel(label = label, required = emphasizeLabel)
            // The field takes all remaining width through weight with an 8.dp gap after the label,
            // and stays on one line. Its text is end-aligned, so short values sit against the end
            // edge. enabled = false stops editing but does not dim the text.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                enabled = enabled,
                singleLine = true,
                textStyle = TextStyle(
                    color = GoPlayPublishEditSpecs.bodyText,
                    fontSize = GoPlayPublishEditSpecs.rowValueSize,
                    lineHeight = GoPlayPublishEditSpecs.rowValueLineHeight,
                    textAlign = TextAlign.End
                ),
                cursorBrush = SolidColor(GoPlayPublishEditSpecs.primary),
                decorationBox = { innerTextField ->
                    // Placeholder is drawn underneath the field while the value is blank
                    if (value.isBlank()) {
                        // The placeholder uses the secondary color and the same end alignment as
                        // the field text, so typed text takes its place.
                        Text(
                            text = placeholder,
                            style = TextStyle(
                                color = GoPlayPublishEditSpecs.secondaryText,
                                fontSize = GoPlayPublishEditSpecs.rowValueSize,
                                textAlign = TextAlign.End
                            ),
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                        innerTextField()
                    }
                },
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 8.dp)
            )
        }
        // Same divider spacing as the other rows, so mixed rows inside one card line up.
        if (showDivider) {
            Spacer(modifier = Modifier.height(GoPlayPublishEditSpecs.listRowSpacing))
            HorizontalDivider(thickness = 1.dp, color = GoPlayPublishEditSpecs.divider)
            Spacer(modifier = Modifier.height(GoPlayPublishEditSpecs.listRowSpacing))
        }
    }
}

/**
 * Assigns the value to the target state, and every composable that read it recomposes.
 */
private fun mainCardSetText41(target: MutableState<String>, value: String) { target.value = value }

/**
 * Does the same assignment as the text setter above, on its own target.
 */
private fun mainCardSetText44(target: MutableState<String>, value: String) { target.value = value }

/**
 * Assigns a nullable index, the same type the main card uses for its dragged tile index. Null
 * means no index.
 */
internal fun mainCardSetInt47(target: MutableState<Int?>, value: Int?) { target.value = value }
