/*
 * Adds edit and delete entries to the slim top bar's dropdown menu; each entry clears the caller's
 * expanded flag and then runs its callback.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ColumnScope.SlimTopBarMenuItems(
    menuExpanded: MutableState<Boolean>,
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit,
) {
    // Clearing the flag first leaves the menu closed even if the callback throws.
    DropdownMenuItem(
        text = { EditMenuLabel() },
        onClick = {
            menuExpanded.value = false
            onEditClick()
        },
    )
    DropdownMenuItem(
        text = { DeleteMenuLabel() },
        onClick = {
            menuExpanded.value = false
            onDeleteClick()
        },
    )
}
