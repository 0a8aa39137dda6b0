/*
 * Renders the confirm button of a conversation delete prompt in the error colour. Tapping it asks
 * the view model to hide the conversation with this model's id from the list, then resets the
 * shared confirm target to null.
 */
package com.belleria.feature.msg.ui

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.MessageConversationUiModel
import com.belleria.feature.msg.MessageTabViewModel

@Composable
internal fun DeleteButtonContent(
    viewModel: MessageTabViewModel,
    t: MessageConversationUiModel,
    deleteConfirmTarget: MutableState<MessageConversationUiModel?>,
) {
                    TextButton(
                        onClick = {
                            viewModel.hideConversationFromList(t.conversationId)
                            deleteConfirmTarget.value = null
                        },
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = NcColors.error,
                        ),
                        content = { Text("删除") },
                    )
}
