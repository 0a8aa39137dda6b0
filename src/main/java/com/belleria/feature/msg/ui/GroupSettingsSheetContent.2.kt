package com.belleria.feature.msg.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.belleria.feature.msg.GroupSettingsUiState
import com.belleria.feature.msg.GroupSettingsViewModel

/**
 * Sheet body for editing one group text value. Closing is done only by setting editTitle to null,
 * from either the header or the bottom button.
 */
@Composable
internal fun ColumnScope.GroupSettingsSheetContent(
    title: String,
    labels: GroupSettingsLabels,
    editValue: MutableState<String>,
    isEditingAnnouncement: Boolean,
    viewModel: GroupSettingsViewModel,
    uiState: State<GroupSettingsUiState>,
    editTitle: MutableState<String?>
) {
    // Closing clears editTitle only; editValue keeps whatever was typed, and the view model is not
    // called here.
    GroupSettingsSheetHeader(title = title, onClose = { editTitle.value = null }) {
        GroupSettingsSheetHeaderContent(title, labels, viewModel, uiState, editValue, editTitle)
    }

    // Group name edits use a single-line field; other edits get a multi-line one.
    val isEditGroupName = title == labels.editGroupNameTitle
    // Announcement edits get 4.dp top padding instead of 12.dp. Non-name edits show at least 5
    // lines and grow to 8, after which the text scrolls inside the field.
    TextField(
        value = editValue.value,
        onValueChange = { editValue.value = it },
        modifier =
            Modifier.fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(
                    top = if (isEditingAnnouncement) 4.dp else 12.dp,
                    bottom =
                        12.dp
                ),
        placeholder = { GroupSettingsSheetPlaceholder(title, labels) },
        singleLine = isEditGroupName,
        maxLines = if (isEditGroupName) 1 else 8,
        minLines = if (isEditGroupName) 1 else 5,
        colors =
            TextFieldDefaults.colors(
                focusedTextColor = GroupSettingsLightTokens.textPrimary,
                unfocusedTextColor = GroupSettingsLightTokens.textPrimary,
                focusedContainerColor =
                    GroupSettingsLightTokens.textFieldBg,
                unfocusedContainerColor =
                    GroupSettingsLightTokens.textFieldBg,
                disabledContainerColor =
                    GroupSettingsLightTokens.textFieldBg,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent
            ),
        shape = RoundedCornerShape(16.dp)
    )

    // Does the same as the header close action. It only clears editTitle and saves nothing.
    TextButton(
        onClick = { editTitle.value = null },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
        colors =
            ButtonDefaults.textButtonColors(
                contentColor = GroupSettingsLightTokens.textSecondary
            )
    ) {
        GroupSettingsSheetButtonLabel()
    }
}
