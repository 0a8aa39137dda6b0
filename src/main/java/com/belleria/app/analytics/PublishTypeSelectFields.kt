/*
 * Holds the two properties of the publish-type selection event together.
 */
package com.belleria.app.analytics

data class PublishTypeSelectFields(
    val publishType: String,
    val hasQualification: Boolean
)
