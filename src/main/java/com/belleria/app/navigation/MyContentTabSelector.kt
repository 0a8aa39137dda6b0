/*
 * Adapts MyContentViewModel.selectTab into a (MyContentTabKind) -> Unit callback for tab changes.
 */
package com.belleria.app.navigation

import com.belleria.feature.profile.ui.content.MyContentTabKind
import com.belleria.feature.profile.ui.content.MyContentViewModel

private class MyContentTabSelector(
    private val viewModel: MyContentViewModel,
) : (MyContentTabKind) -> Unit {
    override fun invoke(tab: MyContentTabKind) {
        viewModel.selectTab(tab)
    }
}
