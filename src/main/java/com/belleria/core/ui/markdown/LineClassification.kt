/*
 * Private line kinds: Heading keeps a level and its text, and Ol keeps its number as a string
 * beside a body.
 */
package com.belleria.core.ui.markdown

private sealed interface LineClassification {
    data object Empty : LineClassification
    data class Heading(val level: Int, val text: String) : LineClassification
    data class Ul(val body: String) : LineClassification
    data class Ol(val number: String, val body: String) : LineClassification
    data object Hr : LineClassification
    data class Plain(val text: String) : LineClassification
}
