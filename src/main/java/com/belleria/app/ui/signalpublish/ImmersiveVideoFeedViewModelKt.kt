/*
 * Formats meters as whole meters under 1000, else one-decimal kilometres.
 */
package com.belleria.app.ui.signalpublish

internal fun formatDistanceText(meters: Double): String = if (meters < 1000) "约 ${meters.toInt()}m" else "约 %.1fkm".format(meters / 1000)
