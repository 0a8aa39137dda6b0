/*
 * A recent memory event with a date label, title and body text.
 */
package com.belleria.app.repo

data class MemoryRecentEvent(
    val dateLabel: String,
    val title: String,
    val body: String,
)
