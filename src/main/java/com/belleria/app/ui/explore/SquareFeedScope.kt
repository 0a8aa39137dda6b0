/*
 * Lists the feed scopes, each carrying a fixed wireValue string separate from its analytics page
 * name.
 */
package com.belleria.app.ui.explore

enum class SquareFeedScope(
    val wireValue: String
) {
    Discover(wireValue = "all"),
    LocalLife(wireValue = "local_life"),
    Secondhand(wireValue = "secondhand")
}
