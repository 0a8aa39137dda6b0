/*
 * The three outcomes resolveRuntimeSessionAction picks when comparing a session with current auth.
 */
package com.belleria.app.auth

internal enum class RuntimeSessionAction {
    KEEP,
    APPLY,
    CLEAR,
}
