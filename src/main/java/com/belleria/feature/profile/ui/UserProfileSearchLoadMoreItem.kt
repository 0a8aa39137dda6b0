/*
 * Binds the profile search's loading flag and the view model's load-more call to the load-more
 * row.
 */
package com.belleria.feature.profile.ui

import androidx.compose.runtime.Composable

import com.belleria.feature.profile.UserProfileViewModel

@Composable
internal fun UserProfileSearchLoadMoreItem(
    viewModel: UserProfileViewModel,
    searchLoading: androidx.compose.runtime.State<Boolean>,
) {
    UserProfileSearchLoadMore(
        loading = searchLoading.value,
        onLoadMoreSearch = { viewModel.loadMoreProfileSearch() },
    )
}
