/*
 * Lists the four content tab kinds, by which tabs are selected and counted.
 */
package com.belleria.feature.profile.ui.content

enum class MyContentTabKind {
    Published,
    Draft,
    Pending,
    Rejected,
}
