/*
 * Declares suspending operations for receiver addresses: listing, detail and Long-id mutation
 * calls, area lookups, free-text extraction, and map location, geocoding and place search. Callers
 * need a coroutine because every member suspends, and mutations report their outcome only as a
 * Boolean.
 */
package com.belleria.feature.profile

import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapPlaceSuggestion
import com.belleria.core.common.integration.MapReverseGeocodeResult
import com.belleria.core.network.api.AreaData
import com.belleria.core.network.api.CountryAreaData
import com.belleria.core.network.api.ExtractAddressData
import com.belleria.core.network.api.ReceiverAddressData

interface AddressRepository {
    suspend fun getAddressList(): List<ReceiverAddressData>
    suspend fun getAddressDetail(id: Long): ReceiverAddressData?
    suspend fun addAddress(address: ReceiverAddressData): Boolean
    suspend fun updateAddress(address: ReceiverAddressData): Boolean
    suspend fun deleteAddress(id: Long): Boolean
    suspend fun setDefaultAddress(id: Long): Boolean
    suspend fun copyAddress(id: Long): Boolean
    suspend fun getCountryAreaOptions(): List<CountryAreaData>
    /**
     * Areas are looked up by a String code, not by the Long ids used for addresses.
     */
    suspend fun getAreaByPcode(pcode: String): List<AreaData>
    /**
     * Turns free text into structured address data; the nullable result must be handled.
     */
    suspend fun extractAddress(text: String): ExtractAddressData?

    suspend fun getCurrentLocation(): MapCoordinate?

    suspend fun reverseGeocode(latitude: Double, longitude: Double): MapReverseGeocodeResult?

    suspend fun geocodeAddress(address: String): MapCoordinate?

    suspend fun searchAddress(keyword: String, city: String?): List<MapPlaceSuggestion>
}
