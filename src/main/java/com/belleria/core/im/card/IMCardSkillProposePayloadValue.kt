/*
 * Wraps a skill proposal payload as one IMCardPayload variant for card messages.
 */
package com.belleria.core.im.card

data class IMCardSkillProposePayloadValue(
    val value: IMCardSkillProposePayload
) : IMCardPayload
