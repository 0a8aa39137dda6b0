/*
 * Value record of one context result; candidates, taskId and status default to empty when omitted.
 */
package com.belleria.core.ui.orb

data class OrbContextResult(
    val id: String,
    val taskType: String,
    val actionId: String,
    val snapshotId: String,
    val pageType: String,
    val objectId: String,
    val candidates: List<String> = emptyList(),
    val taskId: String = "",
    val status: String = ""
)
