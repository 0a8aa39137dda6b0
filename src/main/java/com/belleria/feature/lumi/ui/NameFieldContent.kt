/*
 * Renders the name input with the same prefill rule as the card number field: edits are ignored
 * while namePrefilled is true, and focusing the field empties name and namePlain and lowers the
 * flag. Unlike the card number, the input is stored without filtering, trimming or a length limit.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged

@Composable
internal fun NameFieldContent(
    namePrefilled: MutableState<Boolean>,
    name: MutableState<String>,
    namePlain: MutableState<String>,
    state: GoPlayApplyInsurantSheetState,
    onClearFieldErrors: () -> Unit,
    insurantFieldShape: RoundedCornerShape
) {
    GoPlayApplyInsurantTextInput(
        value = name.value,
        onValueChange = remember(namePrefilled, name, namePlain, onClearFieldErrors) {
            // namePrefilled is read at call time, so a keystroke arriving before focus has cleared
            // the prefill is dropped.
            onValueChange@{ new: String ->
                if (namePrefilled.value) return@onValueChange
                // name feeds the displayed value and namePlain gets the same raw text, spaces
                // included.
                name.value = new
                namePlain.value = new
                onClearFieldErrors()
            }
        },
        modifier = Modifier.onFocusChanged(
            remember(namePrefilled, name, namePlain) {
                { focusState: FocusState ->
                    // A prefilled (masked) name is cleared once the user focuses the field
                    if (focusState.isFocused && namePrefilled.value) {
                        name.value = ""
                        namePlain.value = ""
                        // The flag is lowered last, after both values are empty, so later edits
                        // pass the guard in onValueChange.
                        namePrefilled.value = false
                    }
                }
            }
        ),
        enabled = !state.submitting,
        isError = state.nameError != null,
        shape = insurantFieldShape
    )
}
