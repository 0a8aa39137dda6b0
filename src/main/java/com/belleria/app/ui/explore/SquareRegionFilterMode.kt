/*
 * Two region filter choices passed to SquareFeedViewModel through its factory.
 */
package com.belleria.app.ui.explore

enum class SquareRegionFilterMode {
    None,
    CurrentCity
}
