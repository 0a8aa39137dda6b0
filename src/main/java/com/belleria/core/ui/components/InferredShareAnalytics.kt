package com.belleria.core.ui.components

/** Dados de analytics inferidos para o compartilhamento. */
internal data class InferredShareAnalytics(
    val analyticsCardType: String,
    val analyticsCardId: String,
    val contentName: String,
)
