package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalLinkedRef

/**
 * One marked body range with its kind and display text; tag, member and linked reference are
 * optional.
 */
data class StructuredBodySpan(
    val start: Int,
    val end: Int,
    val kind: StructuredBodySpanKind,
    val displayText: String,
    val tagKey: String = "",
    val memberId: String = "",
    val linkedRef: SignalLinkedRef? = null,
)
