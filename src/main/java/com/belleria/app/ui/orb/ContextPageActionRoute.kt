/*
 * Pairs a context task type with the endpoint that serves it.
 */
package com.belleria.app.ui.orb

internal data class ContextPageActionRoute(
    val taskType: String,
    val endpoint: ContextTaskEndpoint,
)
