/*
 * Pairs a POI marker's label View with its vertical anchor as a Float.
 */
package com.belleria.app.ui.explore

import android.view.View

internal data class PoiMarkerLabel(
    val view: View,
    val anchorY: Float,
)
