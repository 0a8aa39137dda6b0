package com.belleria.app.ui.signalpublish

/**
 * Marks a body span as a hashtag, a mention or an activity.
 */
enum class StructuredBodySpanKind { HASHTAG, MENTION, ACTIVITY }
