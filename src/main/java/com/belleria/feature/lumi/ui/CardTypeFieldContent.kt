/*
 * Builds the document-type dropdown inside an ExposedDropdownMenuBox. A labelled shell shows the
 * selected type and state.cardTypeError, and the menu under it is open while cardTypeMenuExpanded
 * is true.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@Composable
internal fun ExposedDropdownMenuBoxScope.CardTypeFieldContent(
    state: GoPlayApplyInsurantSheetState,
    insurantFieldShape: RoundedCornerShape,
    cardType: MutableState<String>,
    cardTypeMenuExpanded: MutableState<Boolean>,
    birthday: MutableState<String>,
    gender: MutableState<String>,
    onClearFieldErrors: () -> Unit,
) {
    // menuAnchor, available because this function extends ExposedDropdownMenuBoxScope, ties the
    // shell to the box so the menu is placed against it.
    GoPlayApplyInsurantFieldShell(
        label = "证件类型",
        error = state.cardTypeError,
        modifier = Modifier
            .menuAnchor()
            .fillMaxWidth()
    ) {
        CardTypeValueField(
            state = state,
            insurantFieldShape = insurantFieldShape,
            cardType = cardType,
            cardTypeMenuExpanded = cardTypeMenuExpanded
        )
    }
    // Dismissing only closes the menu and leaves the selection unchanged; the unkeyed remembered
    // lambda keeps the first cardTypeMenuExpanded passed in.
    ExposedDropdownMenu(
        expanded = cardTypeMenuExpanded.value,
        onDismissRequest = remember { { cardTypeMenuExpanded.value = false } }
    ) {
        // birthday, gender, cardType and the expanded flag are all handed to the items.
        CardTypeMenuItems(
            cardType = cardType,
            birthday = birthday,
            gender = gender,
            onClearFieldErrors = onClearFieldErrors,
            cardTypeMenuExpanded = cardTypeMenuExpanded
        )
    }
}
