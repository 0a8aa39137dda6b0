/*
 * Typed lookups for untyped payload maps: a value of the wrong kind yields null instead of
 * throwing, and longValue truncates any Number.
 */
@file:JvmName("InteractionRealtimeResponseReducerKt")

package com.belleria.app.interaction.realtime

internal fun Map<*, *>.mapValue(key: String): Map<String, Any?>? = get(key) as? Map<String, Any?>

internal fun Map<*, *>.listValue(key: String): List<Any?>? = get(key) as? List<Any?>

/**
 * Blank strings also count as absent.
 */
internal fun Map<*, *>.stringValue(key: String): String? =
    (get(key) as? String)?.takeIf { it.isNotBlank() }

internal fun Map<*, *>.longValue(key: String): Long? =
    (get(key) as? Number)?.toLong()
