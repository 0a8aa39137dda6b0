/*
 * Renders the document number input. Each edit is filtered by document type and written to both
 * cardNo and cardNoPlain, and field errors are cleared. While cardNoPrefilled is true, edits are
 * dropped. The first focus empties both values and lowers the flag so typing can start.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.KeyboardType

@Composable
internal fun CardNoFieldContent(
    cardNoPrefilled: MutableState<Boolean>,
    cardNo: MutableState<String>,
    cardNoPlain: MutableState<String>,
    state: GoPlayApplyInsurantSheetState,
    isIdentityCard: Boolean,
    onClearFieldErrors: () -> Unit,
    insurantFieldShape: RoundedCornerShape
) {
    GoPlayApplyInsurantTextInput(
        value = cardNo.value,
        onValueChange = remember(cardNoPrefilled, isIdentityCard, cardNo, cardNoPlain, onClearFieldErrors) {
            // The flag is read when each edit arrives, so edits made while the value is prefilled
            // are discarded rather than merged into it.
            onValueChange@{ new: String ->
                if (cardNoPrefilled.value) return@onValueChange
                // Identity cards keep digits and X (max 18), other documents keep letters and digits (max 32)
                val sanitized = if (isIdentityCard) {
                    // Filtering runs before the length cut and the uppercasing, so "12 34x5"
                    // becomes "1234x5" and then "1234X5".
                    new.filter { it.isDigit() || it == 'X' || it == 'x' }.take(18).uppercase()
                } else {
                    new.filter { it.isLetterOrDigit() }.take(32).uppercase()
                }
                // cardNo drives the displayed value and cardNoPlain receives the same sanitized
                // text.
                cardNo.value = sanitized
                cardNoPlain.value = sanitized
                onClearFieldErrors()
            }
        },
        modifier = Modifier.onFocusChanged(
            remember(cardNoPrefilled, cardNo, cardNoPlain) {
                { focusState: FocusState ->
                    // A prefilled (masked) number is cleared once the user focuses the field
                    if (focusState.isFocused && cardNoPrefilled.value) {
                        // Both values are cleared before the flag is lowered, so the next edit
                        // passes the prefilled guard.
                        cardNo.value = ""
                        cardNoPlain.value = ""
                        cardNoPrefilled.value = false
                    }
                }
            }
        ),
        enabled = !state.submitting,
        isError = state.cardNoError != null,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Ascii
        ),
        shape = insurantFieldShape
    )
}
