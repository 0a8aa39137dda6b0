/*
 * Renders a wide dialog where the user enters insured-person details, picks an insurance product
 * and confirms sign-up for an activity. The caller owns GoPlayApplyInsurantSheetState and supplies
 * the callbacks. The sheet keeps its own editable copies of the fields and seeds them from the
 * state when loading ends or the activity changes. On confirm it hands a trimmed
 * GoPlayApplyInsurantForm back through onConfirm. Validation errors, products, submit progress and
 * a pending refund notice all come in from the state, and every edit calls onClearFieldErrors. The
 * smaller composables below supply the labelled field shell, the bordered input, the product row
 * and a gender chip, all sharing one corner radius, border colour and error colour.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.belleria.core.ui.components.NcDateTimePickerBottomSheet
import com.belleria.core.ui.components.NcDateTimePickerMode
import com.belleria.core.ui.components.NcDateTimePickerSelection
import com.belleria.core.ui.components.NcInformDialog
import com.belleria.core.ui.components.NcInformDialogState
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.lumi.data.GoPlayInsuranceProductDto
import java.time.LocalDate

/** 证件姓名、证件号等文本框统一圆角 */
private val GoPlayApplyInsurantFieldCornerRadius = 8.dp

/** 投保确认弹层左右边距 */
internal val GoPlayApplyInsurantSheetHorizontalPadding = 16.dp

/** 表单字段之间的统一间距 */
internal val GoPlayApplyInsurantFieldSpacing = 6.dp

/**
 * Fixed height of every input row; the single-line text field is centred vertically inside it.
 */
private val GoPlayApplyInsurantFieldHeight = 36.dp
/**
 * Shared red for error borders, per-field error text and footer error messages, so all error cues
 * match.
 */
private val GoPlayApplyInsurantFieldErrorColor = Color(0xFFDC2626)
private val GoPlayApplyInsurantFieldTextStyle = TextStyle(
    color = Color(0xFF0F172A),
    fontSize = 14.sp,
)

/** 输入框边框颜色 */
@Composable
private fun goPlayApplyInsurantFieldBorderColor(): Color = NcColors.socialPrimary600

/** 已选项边框颜色 */
@Composable
private fun goPlayApplyInsurantFieldSelectedBorderColor(): Color = NcColors.socialPrimary600

/**
 * Returns before anything is remembered while state.visible is false, so the local form values are
 * dropped and rebuilt the next time the sheet becomes visible.
 */
@Composable
fun GoPlayApplyInsurantSheet(
    state: GoPlayApplyInsurantSheetState,
    onDismiss: () -> Unit,
    onConfirm: (GoPlayApplyInsurantForm) -> Unit,
    onConfirmRefundAck: () -> Unit,
    onDismissRefundAck: () -> Unit,
    onClearFieldErrors: () -> Unit,
    onSelectProduct: (String) -> Unit,
) {
    if (!state.visible) return

    val activityId = state.activityId
    // Every form field is keyed on activityId, so switching activities resets the local copies to
    // their defaults before the sync effect refills them.
    var name by remember(activityId) { mutableStateOf("") }
    var cardNo by remember(activityId) { mutableStateOf("") }
    var email by remember(activityId) { mutableStateOf("") }
    // namePlain and cardNoPlain hold the unmasked text; name and cardNo hold what the field shows,
    // which is masked while the matching prefilled flag is true.
    var namePlain by remember(activityId) { mutableStateOf("") }
    var cardNoPlain by remember(activityId) { mutableStateOf("") }
    var namePrefilled by remember(activityId) { mutableStateOf(false) }
    var cardNoPrefilled by remember(activityId) { mutableStateOf(false) }
    // Defaults to identity card, which shows the ID number input and hides gender and birthday
    // until syncFromSheet normalizes the state's card type.
    var cardType by remember(activityId) {
        mutableStateOf("IDENTITY_CARD")
    }
    var birthday by remember(activityId) { mutableStateOf("") }
    var gender by remember(activityId) { mutableStateOf("") }
    // The two picker flags are remembered without the activityId key, so they survive an activity
    // switch while the sheet stays visible.
    var showGenderPicker by remember { mutableStateOf(false) }
    var showBirthdayPicker by remember { mutableStateOf(false) }
    // Records the last activity id and loading flag the sync effect acted on; starting from an
    // empty id and true means the first run always counts as a change.
    var lastSyncedActivityId by remember(activityId) { mutableStateOf("") }
    var lastSyncedLoading by remember(activityId) { mutableStateOf(true) }

    // 预填资料时保留明文，输入框中只显示打码后的内容
    fun applyPrefillFromSheet(rawName: String, rawCardNo: String) {
        // Trimmed values decide the prefilled flags, so blank input leaves the field editable and
        // empty, e.g. "  " gives plainName "", namePrefilled false and name "".
        val plainName = rawName.trim()
        val plainCardNo = rawCardNo.trim()
        namePlain = plainName
        cardNoPlain = plainCardNo
        namePrefilled = plainName.isNotEmpty()
        cardNoPrefilled = plainCardNo.isNotEmpty()
        name = if (namePrefilled) {
            goPlayMaskInsurantName(plainName)
        } else {
            plainName
        }
        // The card-number mask depends on cardType, so cardType has to be set before this runs.
        cardNo = if (cardNoPrefilled) {
            goPlayMaskInsurantCardNo(plainCardNo, GoPlayInsurantCardTypes.isIdentityCard(cardType))
        } else {
            plainCardNo
        }
    }

    fun syncFromSheet() {
        // Card type is normalized first because applyPrefillFromSheet reads it to choose the
        // card-number mask.
        cardType = GoPlayInsurantCardTypes.normalize(state.cardType)
        applyPrefillFromSheet(
            rawName = state.name,
            rawCardNo = state.cardNo,
        )
        email = state.email.trim()
        birthday = state.birthday
        // Gender is normalized and falls back to an empty string, which means no choice for the
        // display label and the picker.
        gender = GoPlayInsurantGender.normalize(state.gender).orEmpty()
    }

    // 活动切换或资料加载结束时，用 state 中的资料重新填充表单
    LaunchedEffect(activityId, state.loading) {
        val syncedActivityId = state.activityId.trim()
        val loading = state.loading
        val activityChanged = syncedActivityId.isNotEmpty() && syncedActivityId != lastSyncedActivityId
        val loadingFinished = lastSyncedLoading && !loading
        // With neither trigger the user's edits stay untouched; a later reload of the same
        // activity does not overwrite the form, because lastSyncedLoading stays false.
        if (!activityChanged && !loadingFinished) return@LaunchedEffect
        lastSyncedActivityId = syncedActivityId
        lastSyncedLoading = loading
        // The bookkeeping is updated even while loading, so the later false value is seen as a
        // finished load.
        if (loading) return@LaunchedEffect
        syncFromSheet()
    }

    // Chooses the inputs: identity cards show the number field, and other card types show gender
    // and birthday instead.
    val identityCard = GoPlayInsurantCardTypes.isIdentityCard(cardType)
    val birthdayMinDate = remember { LocalDate.of(1900, 1, 1) }
    // Captured once, so the picker's upper bound stays at the day the sheet was first composed.
    val birthdayMaxDate = remember { LocalDate.now() }

    val screenHeightDp = LocalConfiguration.current.screenHeightDp.dp
    // The sheet takes 88% of the screen height; for example, an 800dp screen gives 704dp. The
    // scroll area gets whatever the title, description and footer leave.
    val sheetHeight = screenHeightDp * 0.88f
    val footerMinHeight = 88.dp
    val scrollState = rememberScrollState()
    val fieldShape = remember { RoundedCornerShape(GoPlayApplyInsurantFieldCornerRadius) }

    // Products are matched by trimmed code, so whitespace differences between the list and the
    // selected code don't matter.
    val selectedProduct = state.insuranceProducts.firstOrNull {
        it.code.orEmpty().trim() == state.selectedProductCode?.trim()
    }
    // Only the product price is clamped at zero. For example, an activity at 5000 fen plus a
    // product at 300 fen gives 5300, and no matching product adds 0. A positive subtotal puts the
    // amount in the label, zero shows the plain label, and submitting overrides both.
    val subtotalFen = state.activityPriceFen + (selectedProduct?.price ?: 0L).coerceAtLeast(0L)
    val submitLabel = when {
        state.submitting -> "提交中…"
        subtotalFen > 0L ->
            "确认报名 ¥${formatGoPlayActivityDetailAmountYuan(subtotalFen)}"
        else -> "确认报名"
    }

    // Back presses and outside taps both go through onDismissRequest, which ignores them while
    // submitting; outside taps are also turned off then through the properties.
    Dialog(
        onDismissRequest = { if (!state.submitting) onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = !state.submitting,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // With usePlatformDefaultWidth false, this column sets its own width: full width minus
        // 16dp on each side. Its no-op clickable takes taps on the card while not submitting.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = GoPlayApplyInsurantSheetHorizontalPadding)
                .height(sheetHeight)
                .background(Color.White, RoundedCornerShape(25.dp))
                .clickable(enabled = !state.submitting, onClick = {})
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = "填写被保人信息",
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color(0xFF0F172A),
            )
            // The subtitle depends on whether the activity itself is free; see
            // goPlayApplyInsurantSheetDescription.
            Text(
                text = goPlayApplyInsurantSheetDescription(state.activityPriceFen),
                fontSize = 12.sp,
                color = Color(0xFF64748B),
            )

            // weight(1f) gives the scrolling fields all the height between header and footer, so
            // the footer and button stay pinned at the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.spacedBy(GoPlayApplyInsurantFieldSpacing),
            ) {
                GoPlayApplyInsurantFieldShell(label = "姓名", errorText = state.nameError) {
                    // While prefilled, the input is disabled and read-only and shows the masked
                    // name; typing works only when nothing was prefilled. Each edit stores the
                    // same text as both the plain and the shown value.
                    GoPlayApplyInsurantTextInput(
                        value = name,
                        enabled = !namePrefilled,
                        readOnly = namePrefilled,
                        onValueChange = {
                            namePrefilled = false
                            namePlain = it
                            name = it
                            onClearFieldErrors()
                        },
                        placeholder = "请输入真实姓名",
                        isError = !state.nameError.isNullOrBlank(),
                        shape = fieldShape,
                    )
                }
                // The ID number input appears only for identity cards, with the same masking rules
                // as the name.
                if (identityCard) {
                    GoPlayApplyInsurantFieldShell(label = "身份证号", errorText = state.cardNoError) {
                        GoPlayApplyInsurantTextInput(
                            value = cardNo,
                            enabled = !cardNoPrefilled,
                            readOnly = cardNoPrefilled,
                            onValueChange = {
                                cardNoPrefilled = false
                                cardNoPlain = it
                                cardNo = it
                                onClearFieldErrors()
                            },
                            placeholder = "请输入18位身份证号",
                            isError = !state.cardNoError.isNullOrBlank(),
                            shape = fieldShape,
                        )
                    }
                }
                // For other card types, gender and birthday come from pickers: the inputs are
                // disabled and read-only, and the row's clickable opens a picker instead of the
                // keyboard.
                if (!identityCard) {
                    GoPlayApplyInsurantFieldShell(label = "性别", errorText = state.genderError) {
                        GoPlayApplyInsurantTextInput(
                            value = GoPlayInsurantGender.label(gender),
                            onValueChange = {},
                            placeholder = "请选择性别",
                            enabled = false,
                            readOnly = true,
                            isError = !state.genderError.isNullOrBlank(),
                            shape = fieldShape,
                            trailingIcon = {
                                Icon(
                                    imageVector = Icons.Default.ChevronRight,
                                    contentDescription = null,
                                    tint = Color(0xFF94A3B8),
                                    modifier = Modifier.size(18.dp),
                                )
                            },
                            modifier = Modifier.clickable(enabled = !state.submitting) {
                                // Opening a picker clears field errors at once, before any value
                                // is chosen.
                                showGenderPicker = true
                                onClearFieldErrors()
                            },
                        )
                    }
                    GoPlayApplyInsurantFieldShell(label = "出生日期", errorText = state.birthdayError) {
                        GoPlayApplyInsurantTextInput(
                            value = birthday,
                            onValueChange = {},
                            placeholder = "请选择出生日期",
                            enabled = false,
                            readOnly = true,
                            isError = !state.birthdayError.isNullOrBlank(),
                            shape = fieldShape,
                            trailingIcon = {
                                Icon(
                                    imageVector = Icons.Default.ChevronRight,
                                    contentDescription = null,
                                    tint = Color(0xFF94A3B8),
                                    modifier = Modifier.size(18.dp),
                                )
                            },
                            modifier = Modifier.clickable(enabled = !state.submitting) {
                                showBirthdayPicker = true
                                onClearFieldErrors()
                            },
                        )
                    }
                }
                // Email is never masked; it is edited directly and trimmed only when the form is
                // built.
                GoPlayApplyInsurantFieldShell(label = "邮箱", errorText = state.emailError) {
                    GoPlayApplyInsurantTextInput(
                        value = email,
                        onValueChange = {
                            email = it
                            onClearFieldErrors()
                        },
                        placeholder = "选填，用于接收电子保单",
                        isError = !state.emailError.isNullOrBlank(),
                        shape = fieldShape,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    )
                }

                // The product section is left out entirely when the list is empty; any load error
                // then shows in the footer instead.
                if (state.insuranceProducts.isNotEmpty()) {
                    Spacer(Modifier.height(12.dp))
                    Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                        Text(
                            text = "保险",
                            color = Color(0xFF334155),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                        )
                        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            // Each row passes its trimmed code to onSelectProduct, with a null
                            // code sent as an empty string. The selection comes back through
                            // state.selectedProductCode, not local state.
                            state.insuranceProducts.forEach { product ->
                                val pCode = product.code.orEmpty().trim()
                                GoPlayApplyInsuranceProductRow(
                                    dto = product,
                                    selected = pCode == state.selectedProductCode?.trim(),
                                    clickable = !state.submitting,
                                    onClick = {
                                        onClearFieldErrors()
                                        onSelectProduct(pCode)
                                    },
                                )
                            }
                        }
                    }
                }
            }

            // The footer keeps at least 88dp and stacks its children at the bottom, so the button
            // stays in place whether zero, one or two error lines show.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = footerMinHeight),
                verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.Bottom),
            ) {
                // The product load error shows only when there are no products; a non-empty list
                // hides it even if the error is set.
                if (state.insuranceProductsError != null && state.insuranceProducts.isEmpty()) {
                    Text(
                        text = state.insuranceProductsError,
                        color = GoPlayApplyInsurantFieldErrorColor,
                        fontSize = 12.sp,
                    )
                }
                if (state.submitError != null) {
                    Text(
                        text = state.submitError,
                        color = GoPlayApplyInsurantFieldErrorColor,
                        fontSize = 12.sp,
                    )
                }
                // For prefilled fields the form carries the unmasked plain values, not the masked
                // screen text, and every field is trimmed. Only state.canSubmit decides whether
                // the button is enabled.
                Button(
                    onClick = {
                        onConfirm(
                            GoPlayApplyInsurantForm(
                                cardType = cardType,
                                name = (if (namePrefilled) namePlain else name).trim(),
                                cardNo = (if (cardNoPrefilled) cardNoPlain else cardNo).trim(),
                                email = email.trim(),
                                birthday = birthday.trim(),
                                gender = gender.trim(),
                            ),
                        )
                    },
                    enabled = state.canSubmit,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = NcColors.socialPrimary600,
                        contentColor = Color.White,
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp),
                    shape = RoundedCornerShape(22.dp),
                ) {
                    Text(submitLabel)
                }
            }
        }

        // The gender picker sits inside the Dialog content and shows only for non-identity cards,
        // so an identity card hides it even if the flag is still set.
        if (showGenderPicker && !identityCard) {
            AlertDialog(
                onDismissRequest = { showGenderPicker = false },
                containerColor = Color.White,
                confirmButton = {},
                dismissButton = {},
                text = {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        Text(
                            text = "选择性别",
                            modifier = Modifier.fillMaxWidth(),
                            color = Color(0xFF0F172A),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Center,
                        )
                        Spacer(Modifier.height(12.dp))
                        // Labels come from the second element of each option pair and codes from
                        // the first; indexOfFirst yields -1 when the current gender matches no
                        // option.
                        GoPlayInsurantGender.all.forEach { option ->
                            GoPlayInsurantGenderChip(
                                label = GoPlayInsurantGender.label(option),
                                selected = option == gender,
                                enabled = true,
                                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                                onClick = {
                                    gender = option
                                    showGenderPicker = false
                                    onClearFieldErrors()
                                },
                            )
                        }
                    }
                },
            )
        }
    }

    // The refund notice sits outside the sheet's Dialog and depends only on pendingRefundDesc; a
    // null description passes a null dialog state.
    val refundDesc = state.pendingRefundDesc
    NcInformDialog(
        state = if (refundDesc != null) {
            NcInformDialogState(
                title = "保险退改须知",
                message = refundDesc,
                confirmText = "已知悉，继续",
            )
        } else {
            null
        },
        onConfirm = onConfirmRefundAck,
        onDismiss = onDismissRefundAck,
    )

    // Date-mode picker bounded from 1900-01-01 to today. If the birthday doesn't parse as an ISO
    // date, as when it is empty, the picker opens thirty years before today. The chosen date is
    // stored through LocalDate.toString as yyyy-MM-dd.
    if (showBirthdayPicker) {
        NcDateTimePickerBottomSheet(
            onDismissRequest = { showBirthdayPicker = false },
            onConfirm = { selected ->
                showBirthdayPicker = false
                birthday = selected.toLocalDate().toString()
                onClearFieldErrors()
            },
            title = "选择出生日期",
            mode = NcDateTimePickerMode.DATE,
            initialSelection = NcDateTimePickerSelection.from(
                runCatching { LocalDate.parse(birthday) }
                    .getOrElse { birthdayMaxDate.minusYears(30) },
            ),
            minSelection = NcDateTimePickerSelection.from(birthdayMinDate),
            maxSelection = NcDateTimePickerSelection.from(birthdayMaxDate),
            yearRange = birthdayMinDate.year..birthdayMaxDate.year,
        )
    }
}

/**
 * Free activities, priced zero or below, get an extra opening sentence; priced ones get only the
 * insurance note.
 */
internal fun goPlayApplyInsurantSheetDescription(activityPriceFen: Long): String =
    if (activityPriceFen <= 0L) {
        "活动免费，安全咱不省。主理人已为活动配置保险，请完善被保人信息哟（仅用于投保）。"
    } else {
        "主理人已为活动配置保险，请完善被保人信息哟（仅用于投保）。"
    }

@Composable
internal fun GoPlayApplyInsurantFieldShell(
    label: String,
    errorText: String?,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = label,
            color = Color(0xFF334155),
            fontSize = 12.sp,
        )
        Spacer(Modifier.height(4.dp))
        content()
        if (!errorText.isNullOrBlank()) {
            Spacer(Modifier.height(2.dp))
            Text(
                text = errorText,
                color = GoPlayApplyInsurantFieldErrorColor,
                fontSize = 11.sp,
            )
        }
    }
}

/**
 * Fixed-height, single-line, bordered input row; the border turns the error colour when isError is
 * true, and the cursor uses the normal border colour.
 */
@Composable
internal fun GoPlayApplyInsurantTextInput(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    placeholder: String = "",
    isError: Boolean = false,
    shape: RoundedCornerShape = RoundedCornerShape(GoPlayApplyInsurantFieldCornerRadius),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    trailingIcon: @Composable (() -> Unit)? = null,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(GoPlayApplyInsurantFieldHeight)
            .clip(shape)
            .border(
                width = 1.dp,
                color = if (isError) {
                    GoPlayApplyInsurantFieldErrorColor
                } else {
                    goPlayApplyInsurantFieldBorderColor()
                },
                shape = shape,
            )
            .background(Color.White, shape)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            enabled = enabled,
            readOnly = readOnly,
            singleLine = true,
            textStyle = GoPlayApplyInsurantFieldTextStyle,
            keyboardOptions = keyboardOptions,
            cursorBrush = SolidColor(goPlayApplyInsurantFieldBorderColor()),
            modifier = Modifier.weight(1f),
            decorationBox = { innerTextField ->
                if (value.isEmpty() && placeholder.isNotEmpty()) {
                    Text(
                        text = placeholder,
                        color = Color(0xFF94A3B8),
                        fontSize = 14.sp,
                    )
                }
                innerTextField()
            },
        )
        // The trailing icon follows the weighted text field, so it stays at the right edge.
        trailingIcon?.invoke()
    }
}

/**
 * One product row holds the name, an optional one-line description, the price and a round check
 * mark, and a selected row gets a light blue fill.
 */
@Composable
internal fun GoPlayApplyInsuranceProductRow(
    dto: GoPlayInsuranceProductDto,
    selected: Boolean,
    clickable: Boolean,
    onClick: () -> Unit,
) {
    val cornerRadius = GoPlayApplyInsurantFieldCornerRadius
    val bg = if (selected) Color(0xFFF0F9FF) else Color.White
    val border = if (selected) goPlayApplyInsurantFieldSelectedBorderColor() else goPlayApplyInsurantFieldBorderColor()
    // The click handler is attached only when clickable is true, so the choice can't change while
    // submitting.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(cornerRadius))
            .border(1.dp, border, RoundedCornerShape(cornerRadius))
            .background(bg)
            .then(if (clickable) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 10.dp, vertical = 6.dp),
    ) {
        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
            // Falls back to the code when the name is null or blank; for example, name "  " with
            // code "P1" shows "P1".
            val name = dto.name.orEmpty().trim().ifBlank { dto.code.orEmpty() }
            Text(
                text = name,
                color = Color(0xFF0F172A),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
            val desc = dto.desc?.trim().orEmpty()
            if (desc.isNotEmpty()) {
                Spacer(Modifier.height(2.dp))
                Text(
                    text = desc,
                    color = Color(0xFF64748B),
                    fontSize = 11.sp,
                    maxLines = 1,
                )
            }
        }
        // A null or non-positive price hides both the price text and its trailing spacer.
        val price = dto.price ?: 0L
        if (price > 0L) {
            Text(
                text = "¥${formatGoPlayActivityDetailAmountYuan(price)}",
                color = Color(0xFF0F172A),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
            Spacer(Modifier.width(10.dp))
        }
        // A 20dp round indicator, filled with the primary colour and showing a white check only
        // when selected.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .height(20.dp)
                .width(20.dp)
                .clip(RoundedCornerShape(50))
                .background(
                    if (selected) {
                        NcColors.socialPrimary600
                    } else {
                        Color.White
                    },
                )
                .border(
                    1.dp,
                    if (selected) {
                        goPlayApplyInsurantFieldSelectedBorderColor()
                    } else {
                        goPlayApplyInsurantFieldBorderColor()
                    },
                    RoundedCornerShape(50),
                ),
        ) {
            if (selected) {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.height(12.dp),
                )
            }
        }
    }
}

/**
 * Fixed-height chip whose background, text colour and weight follow selected; clicks are ignored
 * when enabled is false.
 */
@Composable
internal fun GoPlayInsurantGenderChip(
    label: String,
    selected: Boolean,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(GoPlayApplyInsurantFieldCornerRadius)
    val borderColor = if (selected) {
        goPlayApplyInsurantFieldSelectedBorderColor()
    } else {
        goPlayApplyInsurantFieldBorderColor()
    }
    Box(
        modifier = modifier
            .height(32.dp)
            .background(if (selected) Color(0xFFEFF6FF) else Color.White, shape)
            .border(1.dp, borderColor, shape)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = if (selected) NcColors.socialSky600 else Color(0xFF0F172A),
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        )
    }
}
