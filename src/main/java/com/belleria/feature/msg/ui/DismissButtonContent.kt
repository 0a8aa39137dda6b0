/*
 * Renders the cancel button of the conversation delete prompt in the subtitle colour. It only
 * resets the shared confirm target to null and hides nothing, leaving the conversation list
 * untouched.
 */
package com.belleria.feature.msg.ui

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.MessageConversationUiModel

@Composable
internal fun DismissButtonContent(deleteConfirmTarget: MutableState<MessageConversationUiModel?>) {
                    TextButton(
                        onClick = { deleteConfirmTarget.value = null },
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = NcColors.messageSubtitle,
                        ),
                        content = { Text("取消") },
                    )
}
