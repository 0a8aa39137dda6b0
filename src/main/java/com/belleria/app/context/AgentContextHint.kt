/*
 * Describes the current page for an agent and turns that description into a JSONObject.
 */
package com.belleria.app.context

import org.json.JSONArray
import org.json.JSONObject

data class AgentContextHint(
    val pageType: String,
    val route: String,
    val scopeKey: String,
    val primaryObjectType: String? = null,
    val primaryObjectId: String? = null,
    val pageVersion: String? = null,
    val summary: String = "",
    val supportedActions: List<String> = emptyList(),
) {
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("pageType", pageType)
            put("route", route)
            put("scopeKey", scopeKey)
            // Optional fields that are null or blank, and an empty action list, are left out of
            // the JSON entirely rather than written as empty values.
            primaryObjectType?.takeIf { it.isNotBlank() }?.let { put("primaryObjectType", it) }
            primaryObjectId?.takeIf { it.isNotBlank() }?.let { put("primaryObjectId", it) }
            pageVersion?.takeIf { it.isNotBlank() }?.let { put("pageVersion", it) }
            summary.takeIf { it.isNotBlank() }?.let { put("summary", it) }
            if (supportedActions.isNotEmpty()) {
                put("supportedActions", JSONArray(supportedActions))
            }
        }
    }
}
