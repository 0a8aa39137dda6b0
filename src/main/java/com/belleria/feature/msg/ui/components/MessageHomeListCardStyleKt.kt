/*
 * Supplies Modifier extensions that draw the shared card shadow and turn content into a white
 * rounded card, using values from MessageHomeListCardStyle. JvmName sets the generated Java class
 * name for these top-level functions.
 */
@file:JvmName("MessageHomeListCardStyleKt")

package com.belleria.feature.msg.ui.components

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

/**
 * clip = false means this call only draws the shadow and leaves the content unclipped. The shape
 * is a parameter so other shapes can reuse the same shadow values.
 */
internal fun Modifier.messageHomeListCardShadow(shape: Shape): Modifier =
    this.shadow(
        elevation = MessageHomeListCardStyle.shadowElevation,
        shape = shape,
        clip = false,
        ambientColor = MessageHomeListCardStyle.shadowAmbient,
        spotColor = MessageHomeListCardStyle.shadowSpot,
    )

/**
 * The shadow comes before the clip so it is drawn outside the clipped region. Clip then background
 * keep content and fill inside the rounded corners.
 */
internal fun Modifier.messageHomeWhiteListCard(): Modifier =
    messageHomeListCardShadow(MessageHomeListCardStyle.shape)
        .clip(MessageHomeListCardStyle.shape)
        .background(Color.White, MessageHomeListCardStyle.shape)
