/*
 * Asks the ViewModel for more comments whenever shouldLoadMoreComments turns true. The effect is
 * keyed on the flag's value, so it runs again only after the flag changes, and a false value does
 * nothing.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State

@Composable
internal fun SignalDetailCommentPagingEffect(
    viewModel: SignalDetailViewModel,
    shouldLoadMoreComments: State<Boolean>
) {
    LaunchedEffect(viewModel, shouldLoadMoreComments.value) {
        loadMoreCommentsIfRequested(viewModel, shouldLoadMoreComments)
    }
}

private fun loadMoreCommentsIfRequested(
    viewModel: SignalDetailViewModel,
    shouldLoadMoreComments: State<Boolean>
) {
    if (shouldLoadMoreComments.value) {
        viewModel.loadMoreComments()
    }
}
