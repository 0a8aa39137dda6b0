/*
 * Three alignment values, used by both the table part and parsed table types.
 */
package com.belleria.feature.aiChat

internal enum class CopyMarkdownTableAlignment {
    Leading,
    Center,
    Trailing
}
