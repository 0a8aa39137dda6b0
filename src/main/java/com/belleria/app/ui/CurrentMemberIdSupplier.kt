package com.belleria.app.ui

/**
 * Invoke operator lets callers use this as a function value.
 */
object CurrentMemberIdSupplier {
    operator fun invoke(): String = getCurrentMemberId()
}
