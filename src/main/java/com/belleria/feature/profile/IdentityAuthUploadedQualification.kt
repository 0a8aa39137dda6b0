/*
 * Holds one uploaded qualification's code, name, category IDs, category names and file IDs.
 */
package com.belleria.feature.profile

data class IdentityAuthUploadedQualification(
    val qualificationCode: String,
    val qualificationName: String,
    val categoryIds: List<Long>,
    val categoryNames: List<String>,
    val fileIds: List<String>,
)
