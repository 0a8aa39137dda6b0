/*
 * Carries either a parsed JSON payload or a nullable error message.
 */
package com.belleria.app.ui.explore

import org.json.JSONObject

internal sealed class GatewayEnvelopeResult {
    data class Ok(val data: JSONObject) : GatewayEnvelopeResult()
    data class Err(val message: String?) : GatewayEnvelopeResult()
}
