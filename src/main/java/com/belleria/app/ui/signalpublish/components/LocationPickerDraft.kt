/*
 * Holds exactly one of three cases: Hidden, a current-city label or a PoiItem; because the class
 * is sealed, a when over it is exhaustive.
 */
package com.belleria.app.ui.signalpublish.components

import com.belleria.app.data.model.PoiItem

/** 发布页位置抽屉中临时选中的位置。 */
sealed class LocationPickerDraft {
    data object Hidden : LocationPickerDraft()
    data class CurrentCity(val cityLabel: String) : LocationPickerDraft()
    data class Poi(val item: PoiItem) : LocationPickerDraft()
}
