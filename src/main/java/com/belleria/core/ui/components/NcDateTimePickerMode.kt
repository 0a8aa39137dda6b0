/*
 * Four named picker modes, as plain enum constants with no data.
 */
package com.belleria.core.ui.components

enum class NcDateTimePickerMode {
    DATE,
    TIME,
    DATE_TIME,
    COMPACT_DATE_TIME,
}
