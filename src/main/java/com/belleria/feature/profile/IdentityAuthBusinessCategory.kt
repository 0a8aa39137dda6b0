/*
 * Pairs a category value with its title and rebuilds one from stored fields.
 */
package com.belleria.feature.profile

data class IdentityAuthBusinessCategory(
    val value: Long,
    val title: String
) {
    companion object {
        fun fromSaved(value: Long, title: String): IdentityAuthBusinessCategory? {
            // A value of zero or less, or a blank title, gives null instead of a category.
            return if (value > 0L && title.isNotBlank()) {
                IdentityAuthBusinessCategory(value = value, title = title)
            } else {
                null
            }
        }
    }
}
