/*
 * Collects a phone number for binding, backed by AuthViewModel, and asks the view model to send an
 * SMS code. When that send succeeds, it passes the phone and area code to onSubmit. The phone text
 * lives in the view model's uiState: edits go out through onPhoneChange and come back through
 * uiState. The area code is local remembered state. Errors in uiState are shown as a prompt once
 * and then cleared, and drawBottomBorder draws the underline under both input boxes.
 */
package com.belleria.feature.auth.ui.login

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcButtonSize
import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.auth.AuthViewModel

@Composable
fun PhoneSecondScreen(
    viewModel: AuthViewModel,
    onSubmit: (String, String) -> Unit = { _, _ -> },
    onBack: () -> Unit = {},
) {
    // Collecting as State recomposes the screen whenever uiState emits, so phone, smsSending and
    // error below always reflect the latest snapshot.
    val uiState by viewModel.uiState.collectAsState()

    var smsCode by remember { mutableStateOf("") }
    // Remembered, so it survives recomposition but resets if the screen leaves composition; its
    // value is both displayed in the selector and passed to onSubmit.
    var areaCode by remember { mutableStateOf("+86") }

    // Keyed on the error value, so the effect reruns only when it changes. Clearing it to null
    // between errors means a repeated identical message still changes the key and is shown again.
    LaunchedEffect(uiState.error) {
        uiState.error?.let {
            NcWeakPrompt.show(it)
            viewModel.clearError()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NcColors.white)
            .padding(horizontal = 24.dp),
    ) {
        Spacer(Modifier.height(60.dp))

        // ── Title ──
        Text("绑定手机号", color = Color(0xFF333333), fontSize = 24.sp, fontWeight = FontWeight.Bold, lineHeight = 31.sp)
        Spacer(Modifier.height(8.dp))
        Text("未注册的手机号将自动注册", color = Color(0xFF999999), fontSize = 14.sp)
        Spacer(Modifier.height(40.dp))

        // ── Phone input ──
        Text("手机号码", color = Color(0xFF333333), fontSize = 14.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(4.dp))

        // Bottom alignment keeps the two underlined boxes' borders on the same baseline.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.spacedBy(15.dp),
        ) {
            // Area code selector
            Box(
                modifier = Modifier
                    .width(60.dp)
                    .height(40.dp)
                    .drawBottomBorder(Color(0xFFE0E0E0), 1.dp)
                    .clickable { },
                contentAlignment = Alignment.Center,
            ) {
                Text(areaCode, color = Color(0xFF333333), fontSize = 16.sp)
            }

            // Phone number input
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(40.dp)
                    .drawBottomBorder(Color(0xFFE0E0E0), 1.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                // The field is controlled: it only shows what uiState.phone holds, so any
                // filtering or rejection done in onPhoneChange is what the user sees.
                BasicTextField(
                    value = uiState.phone,
                    onValueChange = { viewModel.onPhoneChange(it) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 5.dp),
                    textStyle = TextStyle(color = Color(0xFF333333), fontSize = 16.sp),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    cursorBrush = SolidColor(Color(0xFF333333)),
                    decorationBox = { inner ->
                        if (uiState.phone.isEmpty()) {
                            // The placeholder is drawn only while the phone is empty, placed
                            // before inner() so the cursor still renders in the same box.
                            Text("请输入手机号码", color = Color(0xFF999999), fontSize = 16.sp)
                        }
                        inner()
                    },
                )
            }
        }

        Spacer(Modifier.height(24.dp))

        // ── Get verification code button ──
        // Eleven digits entered and no SMS request in flight
        val phoneValid = uiState.phone.filter { it.isDigit() }.length == 11 && !uiState.smsSending

        // Non-digits are ignored when counting, so "138 0013 8000" counts 11 digits and enables
        // the button; while smsSending is true it is disabled and the label switches.
        NcPrimaryActionButton(
            text = if (uiState.smsSending) "发送中..." else "获取验证码",
            onClick = {
                if (uiState.phone.isBlank()) {
                    NcWeakPrompt.show("请输入手机号")
                } else if (phoneValid) {
                    viewModel.sendSms {
                        // uiState is a delegated property, so this read happens when sendSms
                        // invokes the callback and uses the phone value current at that moment.
                        onSubmit(uiState.phone, areaCode)
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            size = NcButtonSize.MEDIUM,
            enabled = phoneValid,
            height = 48.dp,
        )
    }
}

/**
 * then() appends to the caller's chain, so earlier modifiers are kept; the line is drawn behind
 * the box's content.
 */
fun Modifier.drawBottomBorder(color: Color, thickness: Dp): Modifier = this.then(
    Modifier
        .background(Color.Transparent)
        .drawBehind {
            // Converted with the current density, e.g. 1.dp is 2px at density 2.
            val strokeWidth = thickness.toPx()
            // Centering the stroke half its width above the bottom keeps it inside the bounds:
            // height 80px with a 2px stroke gives y = 79, covering 78 to 80.
            val y = size.height - strokeWidth / 2
            drawLine(
                color = color,
                start = Offset(0f, y),
                end = Offset(size.width, y),
                strokeWidth = strokeWidth,
            )
        },
)
