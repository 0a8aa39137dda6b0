/*
 * Renders the air-ticket order-creation screen from an AirTicketCreateOrderUiState and passes user
 * actions to callbacks. Apart from scroll positions and whether the price breakdown is expanded,
 * it keeps no state of its own. AirTicketCreateOrderScreen shows a flight summary card, a
 * passenger list with checkboxes and a sideways-scrolling row of insurance cards, with the total
 * price and pay button in the bottom bar. Each insurance product's name and description go through
 * splitInsuranceTitleAtYuan, splitInsuranceDescription and formatInsuranceBenefitText before
 * InsuranceOptionCard draws them, and SelectionDot marks the chosen card. Passenger toggles and
 * insurance choices are only forwarded, so the screen changes only when the caller supplies a new
 * state.
 */
package com.belleria.feature.airTicket.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcButton
import com.belleria.core.ui.components.NcTopBar
import com.belleria.feature.airTicket.AirTicketCreateOrderUiState
import java.util.Locale
import androidx.compose.foundation.border
import androidx.compose.ui.layout.ContentScale
import com.belleria.core.ui.components.NcImage

/**
 * Fixed height shared by every insurance card, so the cards in the row line up and each card's
 * weighted benefit area pushes its selection dot to the same bottom position.
 */
private val InsuranceRowCardHeight = 276.dp
/**
 * Width of the no-coverage card only; product cards use the full width below.
 */
private val InsuranceCardWidthCompact = 110.dp
private val InsuranceCardWidthFull = 180.dp

@Composable
fun AirTicketCreateOrderScreen(
    state: AirTicketCreateOrderUiState,
    onBack: () -> Unit = { },
    onManagePassenger: () -> Unit = { },
    onEditPassenger: (Long) -> Unit = { _ -> },
    onTogglePassenger: (Long) -> Unit,
    onSelectInsurance: (String?) -> Unit,
    onSubmit: () -> Unit = { },
    onNavigateBack: () -> Unit = onBack,
    onNavigateToAddPassenger: () -> Unit = onManagePassenger,
    onNavigateToEditPassenger: (Long) -> Unit = onEditPassenger,
    onPay: () -> Unit = onSubmit,
) {
    // Locale.US keeps a dot as the decimal separator whatever the device locale is, and "%.2f"
    // pads or rounds to two places, so 1234.5 shows as "1234.50".
    val totalDisplay = String.format(Locale.US, "%.2f", state.totalAmount)
    // Only the breakdown panel's open/closed flag is local; it is kept across recompositions but
    // not saved across process death or configuration changes.
    var priceBreakdownExpanded by remember { mutableStateOf(false) }
    // Remembered at screen level rather than inside AnimatedVisibility, so the breakdown keeps its
    // scroll position when it is collapsed and opened again.
    val breakdownScroll = rememberScrollState()

    Scaffold(
        topBar = { NcTopBar(title = "创建订单", onBack = onNavigateBack) },
        bottomBar = {
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 10.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Weight 1 lets the price column take all the width the 120dp pay button
                    // leaves free.
                    Column(modifier = Modifier.weight(1f)) {
                        val feeLinesAvailable = state.passengerFeeLines.isNotEmpty()
                        // The row toggles the breakdown only when there are fee lines; with none
                        // it ignores taps, and the arrow and estimate label below are hidden as
                        // well.
                        Row(
                            Modifier.clickable(enabled = feeLinesAvailable) {
                                priceBreakdownExpanded = !priceBreakdownExpanded
                            },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Bottom,
                        ) {
                            Column {
                                // The count is the number of selected passenger ids, not the
                                // number of listed passengers, so unchecked passengers do not
                                // count.
                                Text(
                                    "共${state.selectedPassengerIds.size}人",
                                    fontSize = 12.sp,
                                    color = Color.Black,
                                )
                                Row(
                                    verticalAlignment = Alignment.Bottom,
                                    horizontalArrangement = Arrangement.Start,
                                ) {
                                    Text("总价: ", fontSize = 14.sp, color = Color.Gray)
                                    Text("¥", fontSize = 14.sp, color = Color(0xFFFF480B))
                                    Text(
                                        text = totalDisplay,
                                        fontSize = 22.sp,
                                        color = Color(0xFFFF480B),
                                        fontWeight = FontWeight.Bold,
                                    )
                                    if (feeLinesAvailable) {
                                        Spacer(modifier = Modifier.width(6.dp))
                                        Text(
                                            "预估",
                                            fontSize = 12.sp,
                                            color = Color(0xFFFF480B),
                                            modifier = Modifier.padding(bottom = 2.dp),
                                        )
                                        Spacer(modifier = Modifier.width(2.dp))
                                        // The arrow points down while the panel is open and up
                                        // while it is closed, and the content description changes
                                        // with it.
                                        Icon(
                                            imageVector = if (priceBreakdownExpanded) Icons.Default.KeyboardArrowDown else Icons.Default.KeyboardArrowUp,
                                            contentDescription = if (priceBreakdownExpanded) "收起费用明细" else "展开费用明细",
                                            modifier = Modifier
                                                .size(20.dp)
                                                .padding(bottom = 2.dp),
                                            tint = Color(0xFFFF480B),
                                        )
                                    }
                                }
                            }
                        }
                        // Re-checking isNotEmpty hides the panel if the fee lines empty out while
                        // it is open. The expanded flag itself stays true, so the panel reappears
                        // once lines come back.
                        AnimatedVisibility(
                            visible = priceBreakdownExpanded && state.passengerFeeLines.isNotEmpty(),
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .verticalScroll(breakdownScroll),
                            ) {
                                // Each fee line is shown through its toString(), so the text is
                                // whatever that type's toString produces.
                                state.passengerFeeLines.forEach { line ->
                                    Text(line.toString(), fontSize = 12.sp, color = Color.Gray)
                                }
                            }
                        }
                    }
                    // Disabled while a submission is in progress, so repeated taps cannot call
                    // onPay again until isSubmitting turns false.
                    NcButton(
                        text = if (state.isSubmitting) "提交中…" else "去支付",
                        onClick = onPay,
                        modifier = Modifier
                            .width(120.dp)
                            .height(48.dp)
                            .padding(top = 4.dp),
                        enabled = !state.isSubmitting,
                    )
                }
            }
        },
        containerColor = Color(0xFFF4F6F8),
    ) { innerPadding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.White)
                    .padding(16.dp),
            ) {
                // Every flight field falls back to a placeholder when it is blank, so a partly
                // loaded state still lays out fully.
                Text(
                    text = state.flightTitle.ifBlank { "航班信息" },
                    fontSize = 14.sp,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Column {
                        Text(
                            text = state.departureTime.ifBlank { "--:--" },
                            fontSize = 20.sp,
                            color = Color.Black,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            text = state.departAirport.ifBlank { "-" },
                            fontSize = 12.sp,
                            color = Color.Gray,
                        )
                    }
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = state.duration.ifBlank { "--" },
                            fontSize = 10.sp,
                            color = Color.Gray,
                        )
                        Box(
                            modifier = Modifier
                                .width(40.dp)
                                .height(1.dp)
                                .background(Color.LightGray),
                        )
                    }
                    Column(
                        horizontalAlignment = Alignment.End,
                    ) {
                        Text(
                            text = state.arrivalTime.ifBlank { "--:--" },
                            fontSize = 20.sp,
                            color = Color.Black,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            text = state.arriveAirport.ifBlank { "-" },
                            fontSize = 12.sp,
                            color = Color.Gray,
                        )
                    }
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.White)
                    .padding(16.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "乘机人",
                        fontSize = 16.sp,
                        color = Color.Black,
                        fontWeight = FontWeight.Bold,
                    )
                    // Opens passenger management through onNavigateToAddPassenger; the list below
                    // only reflects what the state then contains.
                    TextButton(
                        onClick = onNavigateToAddPassenger,
                        contentPadding = PaddingValues(0.dp),
                    ) {
                        Text("添加常用乘机人", color = Color(0xFF4A90E2))
                    }
                }
                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 8.dp),
                    color = Color(0xFFEEEEEE),
                )
                // With no passengers, a hint is shown instead of the list.
                if (state.passengers.isEmpty()) {
                    Text("请添加乘机人后再支付", fontSize = 14.sp, color = Color.Gray)
                } else {
                    state.passengers.forEachIndexed { index, item ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Row(
                                modifier = Modifier.weight(1f),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Selection comes only from selectedPassengerIds; the checkbox
                                // forwards the item id to onTogglePassenger and shows the new
                                // value only after the caller updates the state.
                                val selected = state.selectedPassengerIds.contains(item.id)
                                Checkbox(
                                    checked = selected,
                                    onCheckedChange = { onTogglePassenger(item.id) },
                                )
                                Column {
                                    Text(item.name, fontSize = 16.sp, color = Color.Black)
                                    Spacer(modifier = Modifier.height(4.dp))
                                    // Shows the first 6 and last 4 characters with eight stars
                                    // between. "ABCDEF12345678WXYZ" becomes "ABCDEF********WXYZ".
                                    // An id shorter than 10 characters shows overlapping parts,
                                    // for example "12345" gives "12345********2345".
                                    Text(
                                        text = "${item.idType} ${item.idNumber.take(6)}********${item.idNumber.takeLast(4)}",
                                        fontSize = 12.sp,
                                        color = Color.Gray,
                                    )
                                }
                            }
                            TextButton(
                                onClick = { onNavigateToEditPassenger(item.id) },
                                contentPadding = PaddingValues(0.dp),
                            ) {
                                Text("编辑", color = Color(0xFF4A90E2))
                            }
                        }
                        // A divider goes only between rows: with 3 passengers it is drawn after
                        // index 0 and index 1, but not after the last.
                        if (index < state.passengers.size - 1) {
                            HorizontalDivider(
                                modifier = Modifier.padding(vertical = 8.dp),
                                color = Color(0xFFEEEEEE),
                            )
                        }
                    }
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.White)
                    .padding(16.dp),
            ) {
                Text(
                    text = "出行保障",
                    fontSize = 16.sp,
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(modifier = Modifier.height(12.dp))
                // While products load, a thin progress bar replaces the whole card row, including
                // the no-coverage card.
                if (state.isLoadingInsuranceProducts) {
                    LinearProgressIndicator(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(2.dp),
                        color = Color(0xFF5E62F5),
                        trackColor = Color(0xFFEEEEEE),
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                } else {
                    // Remembered inside this branch, so the row's scroll position resets each time
                    // loading starts and finishes again.
                    val insScroll = rememberScrollState()
                    Row(
                        modifier = Modifier.fillMaxWidth().horizontalScroll(insScroll),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The no-coverage card stands for a null insurance code. It is selected
                        // exactly when selectedInsuranceCode is null and sends null back through
                        // onSelectInsurance.
                        InsuranceOptionCard(
                            title = "无保障",
                            priceLabel = null,
                            priceAmount = null,
                            benefitLines = emptyList(),
                            selected = state.selectedInsuranceCode == null,
                            onClick = { onSelectInsurance(null) },
                            compactWidth = true,
                        )
                        state.insuranceProducts.forEach { ins ->
                            val codeHit = ins.productName
                            // Splits the product name into a headline and the part from the first
                            // "<number>元" on. For "意外险20元/份" the headline is "意外险" and "20元/份"
                            // becomes the price label; a name without such an amount stays whole
                            // with no label.
                            val (headline, noteAfterRmb) = splitInsuranceTitleAtYuan(codeHit)
                            // Positional arguments map to title, priceLabel and priceAmount, so
                            // the text split from the name goes in the label slot and the
                            // formatted unit price in the amount slot.
                            InsuranceOptionCard(
                                headline,
                                noteAfterRmb,
                                "¥${ins.unitPrice}/份",
                                benefitLines = splitInsuranceDescription(ins.description),
                                selected = state.selectedInsuranceCode == ins.productCode,
                                onClick = { onSelectInsurance(ins.productCode) },
                            )
                        }
                    }
                }
            }

            // Leaves 60dp of empty space after the last card at the end of the scrolling content.
            Spacer(modifier = Modifier.height(60.dp))
        }
    }
}

/**
 * Draws one selectable insurance card of fixed height. compactWidth switches to the narrow
 * no-coverage layout, which ignores priceLabel, priceAmount and benefitLines. Taps anywhere on the
 * card call onClick.
 */
@Composable
internal fun InsuranceOptionCard(
    title: String,
    priceLabel: String?,
    priceAmount: String?,
    benefitLines: List<String>,
    selected: Boolean,
    onClick: () -> Unit,
    compactWidth: Boolean = false
) {
    val shape = RoundedCornerShape(10.dp)
    // Selected cards get a solid blue border and a faint blue tint; unselected cards get a light
    // grey border on white.
    val borderColor = if (selected) Color(0xFF2323FF) else Color(0xFFEAEAEA)
    val bgColor = if (selected) Color(0x0F2323FF) else Color.White
    // Remembered on every call so the hook order is the same in both branches, although only the
    // full layout scrolls it.
    val benefitScroll = rememberScrollState()
    // clip comes before background and clickable, so both the fill and the ripple follow the
    // rounded shape. padding comes last, so it insets the content without shrinking the tap area.
    val insuranceCardModifier = Modifier
        .width(if (compactWidth) InsuranceCardWidthCompact else InsuranceCardWidthFull)
        .height(InsuranceRowCardHeight)
        .clip(shape)
        .background(bgColor)
        .border(1.dp, borderColor, shape)
        .clickable(onClick = onClick)
        .padding(horizontal = 12.dp, vertical = 10.dp)
    if (compactWidth) {
        Column(
            modifier = insuranceCardModifier,
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            NcImage(
                url = "/static/airTicket/insurance-img.png",
                contentDescription = "保险图标",
                modifier = Modifier.size(width = 21.dp, height = 25.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(Modifier.height(10.dp))
            Text(title, color = Color.Black, fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.Medium)
            // These spacers and the empty 24dp box fill the space that the full layout gives to
            // the price label and amount.
            Spacer(Modifier.height(4.dp))
            Spacer(Modifier.height(18.dp))
            Spacer(Modifier.height(6.dp))
            Box(modifier = Modifier.fillMaxWidth().height(24.dp))
            Spacer(Modifier.height(6.dp))
            // Weight 1 takes whatever height is left in the fixed-height card, which pushes the
            // selection dot to the bottom.
            Column(
                modifier = Modifier.weight(1f).fillMaxWidth(),
            ) {
                Text(
                    "不购买保险",
                    color = Color(0xff666666),
                    fontSize = 11.sp,
                    lineHeight = 15.sp
                )
            }
            Spacer(Modifier.height(12.dp))
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                SelectionDot(selected)
            }
        }
    } else {
        Column(
            modifier = insuranceCardModifier,
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            NcImage(
                url = "/static/airTicket/insurance-img.png",
                contentDescription = "保险图标",
                modifier = Modifier.size(width = 21.dp, height = 25.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(Modifier.height(10.dp))
            Text(title, color = Color.Black, fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.Medium)
            // The price label is drawn, with its spacer, only when it is non-null and not blank; a
            // product name without a "<number>元" part therefore shows no second line.
            if (!priceLabel.isNullOrBlank()) {
                Spacer(Modifier.height(4.dp))
                Text(priceLabel, color = Color.Black, fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.Medium)
            }
            Spacer(Modifier.height(6.dp))
            // The amount box keeps its 24dp height even when priceAmount is blank, so the benefit
            // list starts at the same offset on every full card.
            Box(modifier = Modifier.fillMaxWidth().height(24.dp), contentAlignment = Alignment.CenterStart) {
                if (!priceAmount.isNullOrBlank()) {
                    Text(priceAmount, color = Color(0xffff480b), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
            }
            Spacer(Modifier.height(6.dp))
            // Benefit lines scroll inside the remaining weighted height, because the card's height
            // is fixed and long descriptions would otherwise push out the dot.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(benefitScroll),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                benefitLines.forEach { line ->
                    Text(
                        formatInsuranceBenefitText(line),
                        color = Color(0xff666666),
                        fontSize = 11.sp,
                        lineHeight = 15.sp
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                SelectionDot(selected)
            }
        }
    }
}

@Composable
private fun SelectionDot(selected: Boolean) {
    // A 16dp box with 8dp corners forms a ring; when selected, an 8dp filled circle is drawn in
    // the middle.
    Box(
        modifier =
            Modifier
                .size(16.dp)
                .clip(RoundedCornerShape(8.dp))
                .border(1.dp, if (selected) Color(0xFF2323FF) else Color(0x33000000), RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.Center,
    ) {
        if (selected) {
            Box(
                modifier =
                    Modifier
                        .size(8.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(Color(0xFF2323FF)),
            )
        }
    }
}

// Splits a title before the first "<number>元" amount; returns (raw, null) when there is nothing to split.
private fun splitInsuranceTitleAtYuan(raw: String): Pair<String, String?> {
    // The first match of a digit run followed by 元 decides the split point. With no match the
    // title is returned whole.
    val m = Regex("""(\d+元.*)""").find(raw) ?: return raw to null
    val idx = m.range.first
    // A match at index 0 would leave an empty headline, so a title that starts with the amount,
    // such as "20元意外险", is also kept whole.
    if (idx <= 0) return raw to null
    val head = raw.substring(0, idx).trim()
    val tail = raw.substring(idx).trim()
    // The tail always holds at least the matched digits and 元, so this check should not fail for a
    // match found after index 0; the raw fallback is kept as a guard.
    return if (tail.isNotEmpty()) head to tail else raw to null
}

// Splits a numbered description ("1、... 2. ...") into items without their numbering.
internal fun splitInsuranceDescription(description: String?): List<String> {
    // Null or blank input gives an empty list, which leaves the card's benefit area empty.
    if (description.isNullOrBlank()) return emptyList()
    // Converts full-width semicolons and colons to ASCII so later steps only need to handle one
    // form.
    val normalized = description.replace('；', ';').replace('：', ':')
    // Splits just before a number that is followed by 、 or by a dot with no digit after it, and
    // never inside a digit run. "1、意外:保额100万;2.延误" splits before "1、" and "2.", but not at "100万"
    // or at a decimal such as "1.5".
    val parts = normalized.split(Regex("(?<!\\d)(?=\\d+(?:、|\\.(?!\\d)))"))
    // Strips the leading number and separator from each piece and drops empty pieces, including
    // the empty one a split at position 0 leaves. The example above yields "意外:保额100万;" and "延误".
    return parts
        .map { it.replace(Regex("""^\d+[、.]?\s*"""), "").trim() }
        .filter { it.isNotBlank() }
}

// Puts the part starting at "保额" on its own line after the benefit name.
private fun formatInsuranceBenefitText(raw: String): String {
    // Takes one description item and puts the part starting at "保额" on its own line; without that
    // marker the text stays on one line.
    val normalized = raw.replace('；', ';').replace('：', ':')
    // Whitespace runs collapse to single spaces, and trailing semicolons, full stops and commas
    // are trimmed, so "意外:保额100万;" becomes "意外:保额100万".
    val compact = normalized.replace(Regex("""\s+"""), " ").trim().trimEnd(';', '。', '，', ',')
    if (compact.isBlank()) return ""
    val amountIdx = compact.indexOf("保额")
    // An index of -1 (no "保额") or 0 (nothing before it) keeps the text on one line, with
    // semicolons turned into spaces.
    if (amountIdx <= 0) return compact.replace(";", " ")
    // For "意外:保额100万" the head is "意外:" trimmed to "意外", and the tail is "保额100万".
    val head = compact.substring(0, amountIdx).trim().trimEnd(':', ';')
    val tail = compact.substring(amountIdx).replace(";", " ").trim()
    // If only colons or semicolons came before "保额", the head is empty after trimming, so just the
    // amount part is returned.
    if (head.isBlank()) return tail
    // Joins the head and tail with a full-width colon and a line break, giving "意外：" on one line
    // and "保额100万" on the next.
    return "$head：\n$tail"
}
