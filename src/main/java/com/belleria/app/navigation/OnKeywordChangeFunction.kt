/*
 * Adapts ReturnGoodsListViewModel to a (String) -> Unit callback; each call passes the keyword
 * text to onKeywordChange.
 */
package com.belleria.app.navigation

import com.belleria.app.ui.order.ReturnGoodsListViewModel

internal class OnKeywordChangeFunction(
    private val viewModel: ReturnGoodsListViewModel
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.onKeywordChange(value)
    }
}
