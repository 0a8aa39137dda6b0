/*
 * Lists the three targets a held voice press can point at.
 */
package com.belleria.core.ui.components.comment

internal enum class NcCommentVoiceHoldTarget {
    Record,
    Cancel,
    ToText
}
