package com.belleria.app.ui

import com.belleria.app.AppGraph

/**
 * Invoke operator lets callers use this as a function value.
 */
object CurrentMemberIdSupplier {
    operator fun invoke(): String = getCurrentMemberId()
}

/** The signed-in member id (the user id when no member id is set); empty when signed out. */
internal fun getCurrentMemberId(): String {
    val session = AppGraph.sessionStore.currentSession()
    return session?.memberId?.ifBlank { session.userId }.orEmpty()
}
