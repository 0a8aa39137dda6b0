/*
 * Adapts six captured values plus one list argument into a plain one-parameter function that
 * forwards everything to the top-level goPlayScreenLambda11 handler.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableState

// Binds the captured values to the screen's list callback.
class GoPlayScreenLambda11(
    private val first: Double,
    private val second: Double,
    private val text: String,
    private val firstState: MutableState<Any?>,
    private val secondState: MutableState<Any?>,
    private val thirdState: MutableState<Any?>,
) : Function1<Any?, Any?> {
    /**
     * The argument must be a List; anything else makes this cast throw ClassCastException.
     */
    override fun invoke(p1: Any?): Any? =
        com.belleria.feature.lumi.ui.goPlayScreenLambda11(first, second, text, firstState, secondState, thirdState, p1 as List<*>)
}
