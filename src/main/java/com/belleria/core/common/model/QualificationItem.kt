/*
 * Pairs a name with a file id and URL, all three required.
 */
package com.belleria.core.common.model

data class QualificationItem(
    val name: String,
    val fileId: String,
    val fileUrl: String
)
