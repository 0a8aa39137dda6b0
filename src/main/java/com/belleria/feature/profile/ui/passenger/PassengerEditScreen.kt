/*
 * Renders a form for adding or editing a passenger, reading all field values from the view model's
 * uiState flow and sending every edit back through its update methods. The screen stacks a top
 * bar, an optional error area, a gradient tip banner and two rounded cards of rows, with a save
 * button pinned at the bottom. Each row builds on the same fixed-width label, so the value columns
 * line up. The validity date is chosen in a bottom sheet whose open flag lives only in this
 * composable. The confirmed date is stored as text, and that text is parsed again to seed the
 * picker.
 */
package com.belleria.feature.profile.ui.passenger

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcDateTimePickerBottomSheet
import com.belleria.core.ui.components.NcDateTimePickerMode
import com.belleria.core.ui.components.NcDateTimePickerSelection
import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import com.belleria.feature.profile.PassengerEditViewModel

import java.time.LocalDate

/**
 * The top bar, bottom bar and scaffold all share this background, so the fixed bars blend with the
 * scrolling page.
 */
private val PageBg = Color(0xFFF5F8FD)

private val TopDivider = Color(0xFFF1F5F9)

/** 左侧字段名宽度 */
private val PassengerFormLabelWidth = 94.dp

/**
 * Both form cards use this shape through clip before background, so the card fill follows the
 * rounded corners.
 */
private val PassengerCardShape = RoundedCornerShape(10.dp)

private val FormCardBg = NcColors.messageCardBg

/**
 * Used for placeholders in the text fields, the placeholder of the selectable row and its chevron.
 */
private val PlaceholderColor = NcColors.messageMeta

private val FieldTextColor = NcColors.messageTitle

private val LabelColor = NcColors.messageTitle

/**
 * onNavigateBack serves two roles: it is the top bar's back action, and it is handed to save as
 * the callback to run afterwards.
 */
@Composable
fun PassengerEditScreen(
    viewModel: PassengerEditViewModel,
    onNavigateBack: () -> Unit,
) {
    // collectAsState recomposes the screen each time the view model emits a new state.
    val uiState by viewModel.uiState.collectAsState()
    val scroll = rememberScrollState()
    // Remembered once, so the picker's minimum, year range and fallback date stay fixed while the
    // screen is shown, even if the clock passes midnight.
    val today = remember { LocalDate.now() }
    // Held with remember rather than rememberSaveable, so the sheet closes again if the
    // composition is recreated.
    var validityPickerOpen by remember { mutableStateOf(false) }

    // Recomputed only when the stored validity text changes. A parsable value seeds the picker
    // with that date; blank or unparsable text falls back to today.
    val validityInitial = remember(uiState.validityPeriod, today) {
        uiState.validityPeriod.toValiditySelection(today)
    }

    // Keyed on Unit, so errors are cleared once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.clearErrorsOnAppear()
    }

    Scaffold(
        topBar = {
            Column(Modifier.fillMaxWidth().background(PageBg)) {
                // The add title appears only while surname, given name and certificate number are
                // all empty. Typing into any of them switches the title to edit.
                NcTopBar(
                    title = if (
                        uiState.surname.isEmpty() &&
                        uiState.givenName.isEmpty() &&
                        uiState.certificateNo.isEmpty()
                    ) "新增乘机人" else "编辑乘机人",
                    onBack = onNavigateBack,
                    containerColor = PageBg,
                    titleColor = NcColors.messageTitle,
                )
                HorizontalDivider(
                    Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = TopDivider,
                )
            }
        },
        bottomBar = {
            // 底部保存按钮区
            Box(
                Modifier
                    .fillMaxWidth()
                    .background(PageBg)
                    .navigationBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // While loading, the label changes and the button is disabled, so taps are ignored
                // until the save finishes. Navigation after a save happens only if the view model
                // invokes the callback it receives.
                NcPrimaryActionButton(
                    text = if (uiState.loading) "保存中..." else "保存",
                    onClick = { viewModel.save(onNavigateBack) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !uiState.loading,
                    containerColor = SocialDesignTokens.PRIMARY600,
                    disabledContainerColor = SocialDesignTokens.PRIMARY600.copy(alpha = 0.38f),
                )
            }
        },
        containerColor = PageBg,
    ) { innerPadding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(scroll),
        ) {
            // The block renders when either message exists. The hint gets 6dp of top spacing only
            // when an error line sits above it.
            if (uiState.error != null || uiState.errorHint != null) {
                Column(Modifier.padding(top = 8.dp, bottom = 8.dp)) {
                    uiState.error?.let { errMsg ->
                        Text(errMsg, color = MaterialTheme.colorScheme.error, fontSize = 14.sp)
                    }
                    uiState.errorHint?.let { hint ->
                        Text(
                            hint,
                            modifier = Modifier.padding(top = if (uiState.error != null) 6.dp else 0.dp),
                            color = NcColors.messageSubtitle,
                            fontSize = 12.sp,
                            lineHeight = 17.sp,
                        )
                    }
                }
            }

            TipsBanner()

            // 姓 / 名
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp)
                    .clip(PassengerCardShape)
                    .background(FormCardBg),
            ) {
                // Text is passed to the view model unfiltered. KeyboardType only chooses which
                // soft keyboard is shown.
                InputRow(
                    label = "姓（拼音）",
                    placeholder = "与证件一致，可中文或拼音",
                    value = uiState.surname,
                    onValueChange = { viewModel.updateSurname(it) },
                    keyboardType = KeyboardType.Text,
                )
                PassengerDivider()
                InputRow(
                    label = "名（拼音）",
                    placeholder = "与证件一致，可中文或拼音",
                    value = uiState.givenName,
                    onValueChange = { viewModel.updateGivenName(it) },
                    keyboardType = KeyboardType.Text,
                )
            }

            Spacer(Modifier.height(12.dp))

            // 证件信息：无「证件信息」标题
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .clip(PassengerCardShape)
                    .background(FormCardBg),
            ) {
                // A fixed label with no state behind it, so the certificate type cannot be edited
                // here.
                ReadOnlyRow(label = "证件类型", value = "身份证")
                PassengerDivider()
                InputRow(
                    label = "证件号码",
                    placeholder = "需与登机证件一致",
                    value = uiState.certificateNo,
                    onValueChange = { viewModel.updateCertificateNo(it) },
                    keyboardType = KeyboardType.Text,
                )
                PassengerDivider()
                // The stored validity text is shown as-is. Tapping the row only opens the picker
                // sheet further down.
                SelectableRow(
                    label = "证件有效期至",
                    placeholder = "请选择",
                    value = uiState.validityPeriod,
                    onClick = { validityPickerOpen = true },
                )
                PassengerDivider()
                // The phone row keeps its own digit filter, unlike the other input rows.
                PhoneRow(
                    value = uiState.mobile,
                    onValueChange = { viewModel.updateMobile(it) },
                )
            }

            Spacer(Modifier.height(24.dp))
        }
    }

    // Placed outside the Scaffold so the sheet overlays the whole screen. Dismissing closes it
    // without changes, while confirming writes the date first and then closes. Past dates cannot
    // be chosen, and years run from the current year Y to Y+50.
    if (validityPickerOpen) {
        NcDateTimePickerBottomSheet(
            onDismiss = { validityPickerOpen = false },
            onConfirm = { picked ->
                viewModel.updateValidityPeriod(picked.toLocalDate().toString())
                validityPickerOpen = false
            },
            title = "选择证件有效期",
            mode = NcDateTimePickerMode.DATE,
            initialSelection = validityInitial,
            minSelection = NcDateTimePickerSelection.from(today),
            yearRange = today.year..(today.year + 50),
        )
    }
}

/**
 * 提示条：`h-[35px]` 居中 + `px-[14px]`（横向渐变背景）
 */
@Composable
private fun TipsBanner() {
    // The two end colors of the banner's left-to-right gradient.
    val left = Color(0xFF535DFF)
    val right = Color(0xFF806BFF)
    Row(
        Modifier
            .fillMaxWidth()
            .height(35.dp)
            .background(brush = Brush.horizontalGradient(listOf(left, right)))
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        Text(
            text = "姓名需与乘机证件一致，否则影响登机",
            color = Color.White,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
            lineHeight = 17.sp,
        )
    }
}

@Composable
private fun ReadOnlyRow(label: String, value: String) {
    // Uses the same 16dp padding as the other rows, so every row has the same height. The weight
    // lets the value take the width left after the label.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        PassengerFormLabel(label)
        Spacer(Modifier.width(12.dp))
        Text(
            text = value,
            modifier = Modifier.weight(1f),
            color = FieldTextColor,
            fontSize = 15.sp,
        )
    }
}

@Composable
private fun SelectableRow(
    label: String,
    placeholder: String,
    value: String,
    onClick: () -> Unit,
) {
    // clickable comes before padding, so the padded area also responds to taps.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        PassengerFormLabel(label)
        Spacer(Modifier.width(12.dp))
        Row(
            Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // A blank value, whitespace included, shows the placeholder in the placeholder color
            // instead.
            Text(
                text = value.ifBlank { placeholder },
                modifier = Modifier.weight(1f),
                color = if (value.isBlank()) PlaceholderColor else FieldTextColor,
                fontSize = 15.sp,
            )
            // A text chevron that marks the row as tappable. It has no click handler of its own.
            Text(
                text = "›",
                color = PlaceholderColor,
                fontSize = 18.sp,
            )
        }
    }
}

@Composable
private fun PhoneRow(value: String, onValueChange: (String) -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        PassengerFormLabel("手机号")
        Spacer(Modifier.width(12.dp))
        Row(
            Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The country code is display text only and never becomes part of the stored value.
            Text(
                text = "+86",
                modifier = Modifier.padding(end = 12.dp),
                color = FieldTextColor,
                fontSize = 15.sp,
            )
            // Every change keeps only digits and at most 11 of them. For example, pasting "12
            // 34-5678x" stores "12345678". Input past 11 digits is cut, not rejected.
            BasicTextField(
                value = value,
                onValueChange = { raw ->
                    onValueChange(raw.filter { it.isDigit() }.take(11))
                },
                modifier = Modifier.weight(1f),
                textStyle = TextStyle(
                    color = FieldTextColor,
                    fontSize = 15.sp,
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                decorationBox = { inner ->
                    Box(contentAlignment = Alignment.TopStart) {
                        // The placeholder is checked against the stored value, not the raw
                        // keystroke. It is drawn under inner() in the same Box, so the cursor sits
                        // over it.
                        if (value.isEmpty()) {
                            Text(
                                "接收航空公司通知",
                                color = PlaceholderColor,
                                fontSize = 15.sp,
                            )
                        }
                        inner()
                    }
                },
            )
        }
    }
}

@Composable
private fun InputRow(
    label: String,
    placeholder: String,
    value: String,
    onValueChange: (String) -> Unit,
    keyboardType: KeyboardType,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        PassengerFormLabel(label)
        Spacer(Modifier.width(12.dp))
        Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            // Unlike PhoneRow, this field forwards raw text with no filtering or length limit.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = FieldTextColor, fontSize = 15.sp),
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                singleLine = true,
                decorationBox = { inner ->
                    Box(contentAlignment = Alignment.TopStart) {
                        // The placeholder shows only while the value is exactly empty; whitespace
                        // hides it.
                        if (value.isEmpty()) {
                            Text(
                                placeholder,
                                color = PlaceholderColor,
                                fontSize = 15.sp,
                            )
                        }
                        inner()
                    }
                },
            )
        }
    }
}

@Composable
private fun PassengerFormLabel(label: String) {
    // The fixed width keeps every field's value column at the same horizontal offset, whatever the
    // label length.
    Column(
        modifier = Modifier.width(PassengerFormLabelWidth),
    ) {
        Text(
            text = label,
            color = LabelColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
        )
    }
}

@Composable
private fun PassengerDivider() {
    // The 16dp inset matches the row padding, so dividers line up with the row content rather than
    // the card edge.
    HorizontalDivider(
        Modifier.padding(horizontal = 16.dp),
        color = NcColors.messageDivider,
    )
}

/**
 * Trims the text and keeps its first 10 characters, so a yyyy-MM-dd prefix followed by a time part
 * still parses as the date. Blank text, shorter text or any other format fails inside runCatching
 * and yields the fallback date.
 */
private fun String.toValiditySelection(fallback: LocalDate): NcDateTimePickerSelection {
    val trimmed = trim()
    val parsed = runCatching { LocalDate.parse(trimmed.take(10)) }.getOrNull()
    return NcDateTimePickerSelection.from(parsed ?: fallback)
}
