/*
 * Draws the same lazy-list error row as the general error item, but takes its text from
 * imReadyError. Reading uiState.value inside invoke ties the row to that state, so it redraws when
 * the state changes.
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

internal class MessageScreenImReadyErrorItem(
    private val uiState: State<MessageTabUiState>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // A null imReadyError becomes an empty string here instead of removing the row.
        MessageErrorState(
            message = uiState.value.imReadyError ?: "",
            modifier = Modifier.padding(horizontal = MessageHomeListCardStyle.horizontalInset)
        )
    }
}
