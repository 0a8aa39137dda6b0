@file:JvmName("MemberRealNameAuthApiKt")

package com.belleria.core.network.api

const val ACTIVITY_REAL_NAME_AUTH_AGREEMENT_COLUMN_TYPE: Int = 21

/** Prefer [isGoPlayPublishRealNameGatePassed] for GoPlay publish. */
fun isMemberRealNameVerified(body: MemberRealNameStatusDto?): Boolean = body?.verified == true

/**
 * GoPlay publish gate: uses [MemberRealNameStatusDto.gatePassed] when it is present,
 * otherwise falls back to verified && (no agreement required || agreement already accepted).
 */
fun isGoPlayPublishRealNameGatePassed(body: MemberRealNameStatusDto?): Boolean {
    if (body == null) return false
    val dtoGate = body.gatePassed
    // A non-null server gate overrides the verified and agreement fields, even when they disagree.
    if (dtoGate != null) return dtoGate
    if (body.verified != true) return false
    // A null agreementRequired counts as not required. A null agreementAccepted counts as not
    // accepted.
    return body.agreementRequired != true || body.agreementAccepted == true
}
