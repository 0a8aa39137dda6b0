/*
 * Adapts MyContentViewModel.deleteDraft into a plain (String) -> Unit callback that takes the
 * draft id.
 */
package com.belleria.app.navigation

import com.belleria.feature.profile.ui.content.MyContentViewModel

private class MyContentDraftDeleter(
    private val viewModel: MyContentViewModel,
) : (String) -> Unit {
    override fun invoke(id: String) {
        viewModel.deleteDraft(id)
    }
}
