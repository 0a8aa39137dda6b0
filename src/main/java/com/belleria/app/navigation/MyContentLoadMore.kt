/*
 * Adapts MyContentViewModel.loadMore into a plain no-argument callback.
 */
package com.belleria.app.navigation

import com.belleria.feature.profile.ui.content.MyContentViewModel

private class MyContentLoadMore(
    private val viewModel: MyContentViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadMore()
    }
}
