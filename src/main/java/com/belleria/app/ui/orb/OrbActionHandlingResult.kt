/*
 * Says whether an Orb action was handled and, if it was, carries its result.
 */
package com.belleria.app.ui.orb

import kotlin.Result

sealed interface OrbActionHandlingResult {
    data object NotHandled : OrbActionHandlingResult

    data class Handled(val result: Result<Any?>) : OrbActionHandlingResult
}
