/*
 * Holds one immutable snapshot of an address editor form. It carries the receiver, phone, region
 * codes and names, street address, coordinates and default flag. It also carries progress flags
 * for loading, saving, map address resolving, locating and place search. As a data class, it
 * compares by value and yields changed snapshots through copy.
 */
package com.belleria.feature.profile

import com.belleria.core.common.integration.MapPlaceSuggestion
import com.belleria.core.network.api.CountryAreaData

/**
 * Defaults describe a blank new address: no addressId, isEdit false, and country CN paired with
 * area code +86 and an 11-digit phone length hint.
 */
data class AddressEditorState(
    val loading: Boolean = false,
    val saving: Boolean = false,
    val resolvingMapAddress: Boolean = false,
    val isEdit: Boolean = false,
    val addressId: Long? = null,
    val receiverName: String = "",
    val phone: String = "",
    val countryCode: String = "CN",
    val areaCode: String = "+86",
    val phoneLengthHint: Int? = 11,
    val provinceCode: String = "",
    val provinceName: String = "",
    val cityCode: String = "",
    val cityName: String = "",
    val districtCode: String = "",
    val districtName: String = "",
    val streetCode: String = "",
    val streetName: String = "",
    val address: String = "",
    val postalCode: String = "",
    val tel: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    val isDefault: Boolean = false,
    val locating: Boolean = false,
    val searchLoading: Boolean = false,
    val searchKeyword: String = "",
    val searchResults: List<MapPlaceSuggestion> = emptyList(),
    val countryAreas: List<CountryAreaData> = emptyList(),
    val saveSuccess: Boolean = false,
    val skipNextMapSelection: Boolean = false,
    val mapCameraRequestId: Int = 0
)
