/*
 * Builds a string callback that forwards each edited description to the view model's
 * onDescriptionChange.
 */
package com.belleria.feature.msg.ui

import com.belleria.feature.msg.CreateCircleViewModel

private fun DescriptionChangeHandler(viewModel: CreateCircleViewModel): (String) -> Unit =
    { description -> viewModel.onDescriptionChange(description) }
