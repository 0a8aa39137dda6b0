/*
 * Builds a string callback that passes each tapped tag to the view model's toggleTag.
 */
package com.belleria.feature.msg.ui

import com.belleria.feature.msg.CreateCircleViewModel

private fun TagToggleHandler(viewModel: CreateCircleViewModel): (String) -> Unit =
    { tag -> viewModel.toggleTag(tag) }
