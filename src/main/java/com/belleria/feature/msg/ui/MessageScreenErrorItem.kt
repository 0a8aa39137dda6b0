/*
 * Renders the general error row of the message list as a lazy-list item. The object is itself a
 * composable function, and it reads the error text from the shared state holder each time it
 * composes.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import com.belleria.feature.msg.MessageTabUiState
import com.belleria.feature.msg.ui.components.MessageErrorState
import com.belleria.feature.msg.ui.components.MessageHomeListCardStyle

internal class MessageScreenErrorItem(
    private val uiState: State<MessageTabUiState>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // A null error is passed as an empty string, so the row still draws, with blank text.
        MessageErrorState(
            message = uiState.value.error ?: "",
            modifier = Modifier.padding(horizontal = MessageHomeListCardStyle.horizontalInset)
        )
    }
}
