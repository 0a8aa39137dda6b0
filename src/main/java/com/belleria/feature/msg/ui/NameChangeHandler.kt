/*
 * Builds a string callback that forwards each edited name to the view model's onNameChange.
 */
package com.belleria.feature.msg.ui

import com.belleria.feature.msg.CreateCircleViewModel

private fun NameChangeHandler(viewModel: CreateCircleViewModel): (String) -> Unit =
    { name -> viewModel.onNameChange(name) }
