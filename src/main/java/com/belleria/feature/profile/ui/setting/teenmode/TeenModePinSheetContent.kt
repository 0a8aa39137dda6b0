/*
 * Renders the body of a sheet for entering a four-digit teen-mode PIN. It has a header row with
 * back and close controls, an optional title and subtitle, a row of dots, an error line and a
 * numeric keypad. The caller owns all entry state and passes it in as MutableState objects. Keypad
 * taps write the new digits into pin or confirmPin, chosen by the mode and the confirm step, but
 * the dots and the length check read the separate currentPin value. The caller must therefore keep
 * currentPin in step with whichever state is active. When the fourth digit arrives, onPinComplete
 * gets the full string, and the caller decides what follows.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.feature.profile.R

/**
 * keypadEnabled gates both digit and delete taps. errorMessage is shown only when it is not blank.
 * localErrorState is only cleared here, never set.
 */
@Composable
internal fun TeenModePinSheetContent(
    mode: TeenModePinSheetMode,
    inputTitle: String,
    inputSubtitle: String,
    navTitle: String,
    showBackToFirstStep: Boolean,
    currentPin: String,
    keypadEnabled: Boolean,
    errorMessage: String?,
    pinState: MutableState<String>,
    confirmPinState: MutableState<String>,
    isConfirmStepState: MutableState<Boolean>,
    localErrorState: MutableState<String?>,
    onDismiss: () -> Unit,
    onPinComplete: (String) -> Unit,
) {
    // Delegating to the caller's MutableState objects means every assignment below writes straight
    // into state the caller also reads. The values therefore survive recomposition and reach the
    // caller without extra callbacks.
    var pin by pinState
    var confirmPin by confirmPinState
    var isConfirmStep by isConfirmStepState
    var localError by localErrorState

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(start = 20.dp, end = 20.dp, bottom = 12.dp),
    ) {
        // 导航栏
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The 72dp side padding keeps the centred title clear of the back button and the close
            // icon, which share this Box on the same row.
            Text(
                text = navTitle,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 72.dp),
                textAlign = TextAlign.Center,
                color = Color(0xFF1E293B),
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Going back leaves the confirm step and empties both entries and the local error.
                // Entry then restarts from an empty first step.
                if (showBackToFirstStep) {
                    TextButton(
                        onClick = {
                            isConfirmStep = false
                            confirmPin = ""
                            pin = ""
                            localError = null
                        },
                    ) { Text(stringResource(R.string.teen_mode_previous)) }
                } else {
                    // This 48dp spacer takes the back button's place, so SpaceBetween still pushes
                    // the close icon to the right edge.
                    Box(modifier = Modifier.size(48.dp))
                }
                // Close clears all hoisted entry state before it calls onDismiss. Because the
                // state is owned outside this composable, skipping the reset would let a reopened
                // sheet show the old digits and step.
                IconButton(
                    onClick = {
                        pin = ""
                        confirmPin = ""
                        isConfirmStep = false
                        localError = null
                        onDismiss()
                    },
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Close,
                        contentDescription = stringResource(R.string.common_close),
                    )
                }
            }
        }

        // 标题区
        if (inputTitle.isNotEmpty() || inputSubtitle.isNotEmpty()) {
            // The whole title block is left out when both strings are empty. An empty title or
            // subtitle alone just drops its own Text.
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                if (inputTitle.isNotEmpty()) {
                    Text(
                        text = inputTitle,
                        color = Color(0xFF1E293B),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                    )
                }
                if (inputSubtitle.isNotEmpty()) {
                    Text(
                        text = inputSubtitle,
                        modifier = Modifier.padding(
                            top = 8.dp,
                            start = 12.dp,
                            end = 12.dp,
                        ),
                        color = Color(0xFF64748B),
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }

        // 密码点 + 错误提示 + 键盘
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            // 密码点列
            TeenModePinDots(pin = currentPin, modifier = Modifier.padding(top = 16.dp, bottom = 4.dp))

            // 错误提示：无错误时保留一个空格占位
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(32.dp)
                    .padding(horizontal = 4.dp),
                contentAlignment = Alignment.Center,
            ) {
                // A missing or blank message becomes one transparent space. The line keeps its
                // 32dp box either way, so the keypad below does not jump when an error appears or
                // clears.
                val errorText = errorMessage?.takeIf { it.isNotBlank() }
                Text(
                    text = errorText ?: " ",
                    color = if (!errorMessage.isNullOrBlank()) Color(0xFFFF5F45) else Color.Transparent,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 16.sp,
                    maxLines = 2,
                )
            }

            // 数字键盘
            TeenModePinKeypad(
                modifier = Modifier.padding(top = 8.dp),
                enabled = keypadEnabled,
                onDigitClick = { digit ->
                    if (keypadEnabled && currentPin.length < 4) {
                        // The new value builds on currentPin rather than on pin or confirmPin. For
                        // example, currentPin "12" plus digit "7" gives "127". The guard above
                        // ignores taps once currentPin already holds four digits.
                        val nextPin = currentPin + digit
                        when (mode) {
                            TeenModePinSheetMode.SetPassword -> {
                                // During setup, the first step fills pin and the confirm step
                                // fills confirmPin. The two entries stay apart so the caller can
                                // compare them.
                                if (!isConfirmStep) {
                                    pin = nextPin
                                } else {
                                    confirmPin = nextPin
                                }
                            }
                            TeenModePinSheetMode.Verify -> {
                                pin = nextPin
                            }
                        }
                        // The callback fires only on the tap that reaches four digits, for example
                        // "1274". Later taps do nothing until currentPin gets shorter.
                        if (nextPin.length == 4) {
                            onPinComplete(nextPin)
                        }
                    }
                },
                onDeleteClick = {
                    if (keypadEnabled) {
                        when (mode) {
                            TeenModePinSheetMode.SetPassword -> {
                                // Delete trims the entry of the active step directly, not
                                // currentPin. Each branch writes only when that entry still has a
                                // digit, so an empty entry is left untouched.
                                if (!isConfirmStep && pin.isNotEmpty()) {
                                    pin = pin.dropLast(1)
                                } else if (isConfirmStep && confirmPin.isNotEmpty()) {
                                    confirmPin = confirmPin.dropLast(1)
                                }
                            }
                            TeenModePinSheetMode.Verify -> {
                                // Verify mode keeps a single entry, so deleting only shortens pin.
                                if (pin.isNotEmpty()) {
                                    pin = pin.dropLast(1)
                                }
                            }
                        }
                    }
                },
            )
        }
    }
}
