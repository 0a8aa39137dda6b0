package com.belleria.core.ui.components

/** Dados de analytics inferidos para o compartilhamento. */
private data class InferredShareAnalytics(
    val analyticsCardType: String,
    val analyticsCardId: String,
    val contentName: String,
)
