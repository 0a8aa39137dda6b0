/*
 * Adapts the view-model call into a no-argument callback object.
 */
package com.belleria.feature.lumi.ui

internal class ClearApplyInsurantFieldErrorsAction(
    private val viewModel: GoPlayViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.clearApplyInsurantFieldErrors()
}
