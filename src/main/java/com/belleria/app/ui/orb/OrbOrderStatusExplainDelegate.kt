/*
 * A screen implements this to produce order status explanation text, with failure carried in the
 * Result.
 */
package com.belleria.app.ui.orb

interface OrbOrderStatusExplainDelegate {

    suspend fun explainOrderStatus(): Result<String>
}
