/*
 * Returns a String callback that forwards each keyword to viewModel.updateKeyword.
 */
package com.belleria.feature.msg.ui

import com.belleria.feature.msg.GroupMembersViewModel

internal fun GroupMembersKeywordUpdate(viewModel: GroupMembersViewModel) =
    { keyword: String -> viewModel.updateKeyword(keyword) }
