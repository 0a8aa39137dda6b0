/*
 * A no-argument callback that hands its fixed area option to onSelect when invoked.
 */
package com.belleria.feature.profile.ui.setting

import com.belleria.core.network.api.AreaData

internal class AreaOptionClick(
    private val onSelect: (AreaData) -> Unit,
    private val option: AreaData,
) : () -> Unit {
    override fun invoke() = onSelect(option)
}
