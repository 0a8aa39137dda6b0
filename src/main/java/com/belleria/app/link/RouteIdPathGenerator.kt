/*
 * Builds a dotted route ID from a file path. It drops the extension, then takes the lowercased
 * parent folder name. It then adds the file name's camel-case words, lowercased, after stripping
 * one technical suffix.
 */
package com.belleria.app.link

/**
 * Generates deterministic route IDs from a module-relative source file path.
 *
 * Example:
 * - `cube/trust/search/BountyTakeSearchScreen.kt`
 * - ->
 *   `search.bounty.take.search`
 */
object RouteIdPathGenerator {
    private val technicalSuffixes =
        listOf(
            "Screen",
            "View",
            "Page",
            "Activity",
            "Controller",
        )

    fun generate(relativePath: String): String {
        val normalized =
            relativePath
                .trim()
                .replace('\\', '/')

        // Drops the text after the last dot; with no dot, the path is kept whole.
        val withoutExt = normalized.substringBeforeLast('.', missingDelimiterValue = normalized)
        val segments = withoutExt.split('/').filterNot(String::isBlank)
        if (segments.isEmpty()) return ""

        val fileName = segments.last()
        // Only the immediate parent folder is used, and a bare file name gives no folder prefix.
        val folderPart =
            if (segments.size >= 2) {
                segments[segments.size - 2].lowercase()
            } else {
                ""
            }
        val filePart = fileName.stripTechnicalSuffix()

        val fileWords =
            splitCamelCaseToWords(filePart)
                .map { it.lowercase() }
                .filter { it.isNotBlank() }

        val tailParts = fileWords.joinToString(".")
        val routeId =
            if (folderPart.isEmpty()) {
                tailParts
            } else if (tailParts.isEmpty()) {
                folderPart
            } else {
                "$folderPart.$tailParts"
            }

        // Collapses repeated dots and trims dots at either end, so a file name that is only a
        // suffix, such as "Screen", leaves just the folder name.
        return routeId
            .replace(Regex("\\.+"), ".")
            .trim('.')
    }

    private fun String.stripTechnicalSuffix(): String {
        // Strips at most one suffix, checked in list order and case-sensitively: "MainScreenView"
        // loses only "View", giving "MainScreen".
        technicalSuffixes.forEach { suffix ->
            if (endsWith(suffix)) {
                return dropLast(suffix.length)
            }
        }
        return this
    }

    private fun splitCamelCaseToWords(input: String): List<String> {
        if (input.isEmpty()) return emptyList()

        val chunked = buildString {
            // Starts a word at each uppercase letter, so a run of capitals splits per letter:
            // "QRScan" gives Q, R, Scan.
            input.forEachIndexed { index, ch ->
                if (ch.isUpperCase() && index > 0) append(' ')
                append(ch)
            }
        }

        return chunked
            .split(' ')
            .filter { it.isNotBlank() }
    }
}
