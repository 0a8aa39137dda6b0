/*
 * Lists the three badge kinds a result badge can have.
 */
package com.belleria.feature.lumi.ui

enum class ActivityResultBadgeKind {
    Hot,
    Full,
    New,
}
