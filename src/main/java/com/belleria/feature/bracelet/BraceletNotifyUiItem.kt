/*
 * Immutable row holding a numeric id plus ready-made title, detail, upload status and
 * received-time strings.
 */
package com.belleria.feature.bracelet

data class BraceletNotifyUiItem(
    val id: Long,
    val title: String,
    val detail: String,
    val uploadStatus: String,
    val receivedAtLabel: String,
)
