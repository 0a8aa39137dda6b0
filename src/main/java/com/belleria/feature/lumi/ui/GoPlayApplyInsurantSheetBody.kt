/*
 * Draws the insurant bottom sheet: a dimmed backdrop plus a white panel that holds a scrollable
 * plan-and-insurant form above a fixed footer. The caller owns every field value as a
 * MutableState. The child fields read and update these values, and Confirm reads them back into a
 * GoPlayApplyInsurantForm. Two flags in state gate interaction. While loading, a spinner replaces
 * the form and Confirm is disabled. While submitting, dismissal, plan selection, the card-type
 * menu, gender chips and both buttons are disabled. Per-field error texts come from state, and
 * edits call onClearFieldErrors.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors

/**
 * 投保人信息弹层内容：遮罩、可滚动的保障方案与被保人表单、底部操作栏。
 */
@Suppress("LongParameterList")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun GoPlayApplyInsurantSheetBody(
    state: GoPlayApplyInsurantSheetState,
    onDismiss: () -> Unit,
    maxSheetHeight: Dp,
    footerReservedHeight: Dp,
    scrollState: ScrollState,
    onClearFieldErrors: () -> Unit,
    isIdentityCard: Boolean,
    onSelectProduct: (String) -> Unit,
    cardTypeMenuExpanded: MutableState<Boolean>,
    insurantFieldShape: RoundedCornerShape,
    cardType: MutableState<String>,
    birthday: MutableState<String>,
    gender: MutableState<String>,
    namePrefilled: MutableState<Boolean>,
    name: MutableState<String>,
    namePlain: MutableState<String>,
    cardNoPrefilled: MutableState<Boolean>,
    cardNo: MutableState<String>,
    cardNoPlain: MutableState<String>,
    email: MutableState<String>,
    showBirthdayPicker: MutableState<Boolean>,
    onConfirm: (GoPlayApplyInsurantForm) -> Unit,
    confirmLabel: String,
) {
    // The full-screen Box stacks the backdrop under the sheet, so taps that miss the sheet reach
    // the backdrop and taps on the sheet do not.
    Box(modifier = Modifier.fillMaxSize()) {
        // Remembered so the same source survives recomposition; with indication = null the
        // backdrop shows no ripple when tapped.
        val dimSrc = remember { MutableInteractionSource() }
        // 全屏半透明遮罩，点击关闭（提交中不可关闭）
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(Color.Black.copy(alpha = 0.38f))
                .clickable(
                    interactionSource = dimSrc,
                    indication = null,
                    enabled = !state.submitting,
                ) { if (!state.submitting) onDismiss() },
        )
        // A separate remembered source lets the panel's empty clickable consume taps without any
        // ripple.
        val sheetSrc = remember { MutableInteractionSource() }
        // Modifier order matters here. heightIn caps the panel at maxSheetHeight, and
        // wrapContentHeight(Bottom) keeps shorter content pinned to the bottom edge. clip comes
        // before background so the white fill gets rounded top corners. The IME and navigation-bar
        // padding come after background, so the white area extends under them while the content is
        // pushed up.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .heightIn(
                    max = maxSheetHeight,
                )
                .wrapContentHeight(Alignment.Bottom)
                .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .background(Color.White)
                // 吞掉弹层内的点击，不传到遮罩
                .clickable(
                    interactionSource = sheetSrc,
                    indication = null,
                ) { }
                .imePadding()
                .navigationBarsPadding(),
        ) {
            // The scroll area is capped at maxSheetHeight minus footerReservedHeight so the footer
            // stays inside the panel. For example, 600dp minus 96dp leaves 504dp; content taller
            // than that scrolls through scrollState, which the caller holds.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = maxSheetHeight - footerReservedHeight)
                    .verticalScroll(scrollState)
                    .padding(horizontal = GoPlayApplyInsurantSheetHorizontalPadding)
                    .padding(top = 14.dp, bottom = 4.dp),
            ) {
                Text(
                    text = "安全保障计划",
                    color = Color(0xFF0F172A),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(6.dp))
                // The description text is built from state.activityPriceFen, so it changes
                // whenever that price changes.
                Text(
                    text = goPlayApplyInsurantSheetDescription(state.activityPriceFen),
                    color = Color(0xFF64748B),
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                )
                Spacer(Modifier.height(12.dp))
                // While loading, only the spinner shows, in place of the plan list and every
                // insurant field; the footer stays, with Confirm disabled.
                if (state.loading) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(72.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.height(28.dp),
                            color = NcColors.SocialSky600,
                            strokeWidth = 2.dp,
                        )
                    }
                } else {
                    Text(
                        text = "保障方案",
                        color = Color(0xFF0F172A),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(Modifier.height(6.dp))
                    // With no products, a placeholder text replaces the rows and the refund-hint
                    // block is skipped; productError can still appear below.
                    if (state.insuranceProducts.isEmpty()) {
                        Text(
                            text = "暂无可选保障方案",
                            color = Color(0xFF64748B),
                            fontSize = 13.sp,
                        )
                    } else {
                        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            // Selection compares codes after trimming both sides, so a product
                            // code " A1 " matches a selected code "A1".
                            state.insuranceProducts.forEach { p ->
                                val selected = p.code?.trim() == state.selectedProductCode?.trim()
                                // onSelect passes the trimmed code up. A null code returns early,
                                // and a code that is blank after trimming is dropped, so
                                // onSelectProduct never receives an empty string. Rows are
                                // disabled while submitting.
                                GoPlayApplyInsuranceProductRow(
                                    product = p,
                                    selected = selected,
                                    enabled = !state.submitting,
                                    onSelect = {
                                        val c = p.code?.trim() ?: return@GoPlayApplyInsuranceProductRow
                                        if (c.isNotEmpty()) onSelectProduct(c)
                                    },
                                )
                            }
                        }
                        // The refund hint appears only when the trimmed selected code matches a
                        // product (find takes the first match) and that product's
                        // resolvedRefundDesc() is non-null.
                        val selectedCode = state.selectedProductCode?.trim()
                        if (selectedCode != null) {
                            val p = state.insuranceProducts.find { it.code?.trim() == selectedCode }
                            val refundHint = p?.resolvedRefundDesc()
                            if (refundHint != null) {
                                Spacer(Modifier.height(6.dp))
                                Text(
                                    text = refundHint,
                                    color = Color(0xFFB45309),
                                    fontSize = 11.sp,
                                    lineHeight = 16.sp,
                                )
                            }
                        }
                    }
                    // The product error sits outside the empty/non-empty branch, so it shows even
                    // when there are no plans.
                    state.productError?.let { e ->
                        Spacer(Modifier.height(2.dp))
                        Text(text = e, color = Color(0xFFDC2626), fontSize = 11.sp)
                    }
                    Spacer(Modifier.height(10.dp))
                    Text(
                        text = "被保人信息",
                        color = Color(0xFF0F172A),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(Modifier.height(8.dp))
                    // Expansion changes are ignored while submitting. Opening the menu clears
                    // field errors; closing it only updates cardTypeMenuExpanded.
                    ExposedDropdownMenuBox(
                        expanded = cardTypeMenuExpanded.value,
                        onExpandedChange = {
                            if (!state.submitting) {
                                cardTypeMenuExpanded.value = it
                                if (it) onClearFieldErrors()
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // Besides cardType and the expansion flag, the menu is handed the birthday
                        // and gender states and the error-clearing callback.
                        CardTypeMenu(
                            state = state,
                            insurantFieldShape = insurantFieldShape,
                            cardType = cardType,
                            cardTypeMenuExpanded = cardTypeMenuExpanded,
                            birthday = birthday,
                            gender = gender,
                            onClearFieldErrors = onClearFieldErrors,
                        )
                    }
                    Spacer(Modifier.height(GoPlayApplyInsurantFieldSpacing))
                    // Confirm submits namePlain, not name, so the value sent is whatever NameField
                    // keeps in namePlain. namePrefilled is passed alongside both.
                    GoPlayApplyInsurantFieldShell("投保人姓名", state.nameError) {
                        NameField(
                            namePrefilled = namePrefilled,
                            name = name,
                            namePlain = namePlain,
                            state = state,
                            onClearFieldErrors = onClearFieldErrors,
                            insurantFieldShape = insurantFieldShape,
                        )
                    }
                    Spacer(Modifier.height(GoPlayApplyInsurantFieldSpacing))
                    // The label follows isIdentityCard: an identity card gets the ID-number hint,
                    // and any other type gets the passport hint.
                    val cardNoHint = if (isIdentityCard) "身份证号" else "护照号码"
                    GoPlayApplyInsurantFieldShell(cardNoHint, state.cardNoError) {
                        // As with the name, Confirm reads cardNoPlain rather than cardNo, so
                        // CardNoField is what must keep cardNoPlain current.
                        CardNoField(
                            cardNoPrefilled = cardNoPrefilled,
                            cardNo = cardNo,
                            cardNoPlain = cardNoPlain,
                            state = state,
                            isIdentityCard = isIdentityCard,
                            onClearFieldErrors = onClearFieldErrors,
                            insurantFieldShape = insurantFieldShape,
                        )
                    }
                    Spacer(Modifier.height(GoPlayApplyInsurantFieldSpacing))
                    GoPlayApplyInsurantFieldShell("邮箱(接收保单)", state.emailError) {
                        EmailField(
                            state = state,
                            email = email,
                            onClearFieldErrors = onClearFieldErrors,
                            insurantFieldShape = insurantFieldShape,
                        )
                    }
                    // Birthday and gender inputs appear only for non-identity-card types. Confirm
                    // still sends whatever birthday and gender currently hold, even when these
                    // inputs are hidden.
                    if (!isIdentityCard) {
                        Spacer(Modifier.height(GoPlayApplyInsurantFieldSpacing))
                        GoPlayApplyInsurantFieldShell("出生日期", state.birthdayError) {
                            BirthdayField(
                                state = state,
                                insurantFieldShape = insurantFieldShape,
                                onClearFieldErrors = onClearFieldErrors,
                                birthday = birthday,
                                showBirthdayPicker = showBirthdayPicker,
                            )
                        }
                        Spacer(Modifier.height(GoPlayApplyInsurantFieldSpacing))
                        Text(
                            text = "性别",
                            color = Color(0xFF334155),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                        )
                        Spacer(Modifier.height(6.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Each gender value in GoPlayInsurantGender.all gets an equal-width
                            // chip through weight(1f). A chip is selected when gender.value equals
                            // it, and tapping it sets the value and clears field errors.
                            GoPlayInsurantGender.all.forEach { g ->
                                GoPlayInsurantGenderChip(
                                    label = GoPlayInsurantGender.label(g),
                                    selected = gender.value == g,
                                    enabled = !state.submitting,
                                    onClick = {
                                        gender.value = g
                                        onClearFieldErrors()
                                    },
                                    modifier = Modifier.weight(1f),
                                )
                            }
                        }
                        // The gender error is drawn under the chips only inside this
                        // non-identity-card branch, so it is not shown for identity cards.
                        state.genderError?.let { e ->
                            Spacer(Modifier.height(2.dp))
                            Text(text = e, color = Color(0xFFDC2626), fontSize = 11.sp)
                        }
                    }
                }
            }
            // The footer sits outside the scrolling Column, so Confirm and Cancel stay visible
            // however long the form grows; its white background keeps scrolled content from
            // showing through.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = GoPlayApplyInsurantSheetHorizontalPadding)
                    .padding(top = 4.dp, bottom = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Confirm does no validation itself. It snapshots the current states into a form
                // and hands it to onConfirm, and any errors come back through state's error
                // fields. It is disabled while loading or submitting.
                Button(
                    onClick = {
                        onConfirm(
                            GoPlayApplyInsurantForm(
                                cardType = cardType.value,
                                name = namePlain.value,
                                cardNo = cardNoPlain.value,
                                email = email.value.trim(),
                                birthday = birthday.value,
                                gender = gender.value,
                            ),
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp),
                    enabled = !state.loading && !state.submitting,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = NcColors.SocialPrimary600,
                        contentColor = Color.White,
                        disabledContainerColor = Color(0xFFE2E8F0),
                        disabledContentColor = Color(0xFF94A3B8),
                    ),
                ) {
                    // The label text comes from the caller through confirmLabel.
                    ConfirmButtonLabel(confirmLabel)
                }
                // Cancel calls the same onDismiss as the backdrop. It is disabled only while
                // submitting, so unlike Confirm it still works during loading.
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(32.dp),
                    enabled = !state.submitting,
                ) {
                    Text("取消", color = Color(0xFF64748B), fontSize = 13.sp)
                }
            }
        }
    }
}
