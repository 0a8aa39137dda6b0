/*
 * Flat holder for one socket message: a type, two connection ids, and payload data, control and
 * card fields, all nullable and defaulting to null.
 */
package com.belleria.feature.aiChat

data class VoiceSocketEnvelope(
    val messageType: String? = null,
    val clientConnectionId: String? = null,
    val aiConnectionId: String? = null,
    val payloadDataType: String? = null,
    val payloadData: String? = null,
    val payloadControlType: String? = null,
    val payloadCardType: String? = null,
    val payloadCardRaw: String? = null
)
