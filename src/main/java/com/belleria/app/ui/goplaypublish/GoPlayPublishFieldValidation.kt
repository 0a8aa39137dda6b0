/*
 * Result of validating one publish form field: whether it passed, with an optional hint.
 */
package com.belleria.app.ui.goplaypublish

data class GoPlayPublishFieldValidation(
    val ok: Boolean,
    val hint: String? = null
)
