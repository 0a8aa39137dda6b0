/*
 * Builds a string callback that passes the chosen preset poster to the view model's
 * selectPresetPoster.
 */
package com.belleria.feature.msg.ui

import com.belleria.feature.msg.CreateCircleViewModel

private fun PresetPosterHandler(viewModel: CreateCircleViewModel): (String) -> Unit =
    { poster -> viewModel.selectPresetPoster(poster) }
