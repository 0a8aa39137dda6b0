/*
 * Serves address, area, address-extraction and map lookups by calling remote services first, and
 * hands the same call to the fallback AddressRepository when the remote call throws or returns a
 * response that is not successful. Address reads and writes go through addressApiService, except
 * delete, which goes through apiGateway and its Boolean result. Area lists come from
 * orderApiService, text extraction from supportApiService, and location work from the MapManager
 * singleton. Only the seven address operations require a current session from sessionStore; area,
 * extraction and map calls run without that check.
 */
package com.belleria.app.repo

import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.integration.MapPlaceSuggestion
import com.belleria.core.common.integration.MapReverseGeocodeResult
import com.belleria.core.common.store.SessionStore
import com.belleria.core.network.api.AddressApiService
import com.belleria.core.network.api.AreaData
import com.belleria.core.network.api.CountryAreaData
import com.belleria.core.network.api.ExtractAddressData
import com.belleria.core.network.api.OrderApiService
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.core.network.api.SupportApiService
import com.belleria.feature.profile.AddressRepository

/**
 * 地址仓库
 * 
 * 优先使用真实API：
 * - 地址CRUD：addressApiService
 * - 地区查询：orderApiService
 * - 地址识别：supportApiService
 * - 定位/地图：MapManager
 * 
 * API失败时回退到 fallback。
 */
class RealAddressRepository(
    private val addressApiService: AddressApiService,
    private val orderApiService: OrderApiService,
    private val supportApiService: SupportApiService,
    private val apiGateway: ApiGateway,
    private val fallback: AddressRepository,
    private val sessionStore: SessionStore
) : AddressRepository {
    
    /**
     * Without a session, the address operations return empty, false or null at once, so neither
     * the service nor the fallback is called.
     */
    private fun hasActiveSession(): Boolean = sessionStore.currentSession() != null
    
    // ───── 地址管理 ─────
    
    override suspend fun getAddressList(): List<ReceiverAddressData> {
        if (!hasActiveSession()) return emptyList()
        // runCatching turns any thrown error into null, so an exception and a non-success response
        // both end in the fallback.
        val response = runCatching { addressApiService.getAddressList() }.getOrNull()
        if (response != null && response.isSuccess) {
            // A successful response with null data gives an empty list; the fallback is not
            // consulted in that case.
            return response.data ?: emptyList()
        }
        return fallback.getAddressList()
    }
    
    override suspend fun addAddress(address: ReceiverAddressData): Boolean {
        if (!hasActiveSession()) return false
        val response = runCatching { addressApiService.addAddress(address) }.getOrNull()
        if (response != null && response.isSuccess) {
            return true
        }
        return fallback.addAddress(address)
    }
    
    override suspend fun getAddressDetail(id: Long): ReceiverAddressData? {
        if (!hasActiveSession()) return null
        val response = runCatching { addressApiService.getAddressDetail(id) }.getOrNull()
        if (response != null && response.isSuccess) {
            // A successful response with null data returns null as is, without trying the
            // fallback.
            return response.data
        }
        return fallback.getAddressDetail(id)
    }
    
    override suspend fun updateAddress(address: ReceiverAddressData): Boolean {
        if (!hasActiveSession()) return false
        val response = runCatching { addressApiService.updateAddress(address) }.getOrNull()
        if (response != null && response.isSuccess) {
            return true
        }
        return fallback.updateAddress(address)
    }
    
    override suspend fun deleteAddress(id: Long): Boolean {
        if (!hasActiveSession()) return false
        // Only a false result from the gateway reaches the fallback; this path has no runCatching
        // of its own.
        val success = apiGateway.deleteReceiverAddress(id)
        return if (success) true else fallback.deleteAddress(id)
    }
    
    override suspend fun setDefaultAddress(id: Long): Boolean {
        if (!hasActiveSession()) return false
        // The lookup reuses getAddressDetail, so the record may already come from the fallback. If
        // both sources give null, the fallback's own setDefaultAddress handles the id.
        val address = getAddressDetail(id) ?: return fallback.setDefaultAddress(id)
        // The whole fetched record is sent back through updateAddress, with only isDefault changed
        // to 1.
        val updated = address.copy(isDefault = 1)
        val response = runCatching { addressApiService.updateAddress(updated) }.getOrNull()
        if (response != null && response.isSuccess) {
            return true
        }
        return fallback.setDefaultAddress(id)
    }
    
    override suspend fun copyAddress(id: Long): Boolean {
        if (!hasActiveSession()) return false
        val original = getAddressDetail(id) ?: return fallback.copyAddress(id)
        // Clearing the id makes addAddress send a record with no id, and isDefault 0 keeps the
        // copy from taking over as default. For example, copying default address 7 sends id null
        // and isDefault 0.
        val copy = original.copy(id = null, isDefault = 0)
        val response = runCatching { addressApiService.addAddress(copy) }.getOrNull()
        if (response != null && response.isSuccess) {
            return true
        }
        return fallback.copyAddress(id)
    }
    
    // ───── 地区查询 ─────
    
    override suspend fun getAreaByPcode(pcode: String): List<AreaData> {
        val response = runCatching { orderApiService.getManageAreaByPcode(pcode) }.getOrNull()
        if (response != null && response.isSuccess) {
            return response.data ?: emptyList()
        }
        return fallback.getAreaByPcode(pcode)
    }
    
    override suspend fun getCountryAreaOptions(): List<CountryAreaData> {
        val response = runCatching { orderApiService.getCountryAreaSelectList() }.getOrNull()
        if (response != null && response.isSuccess) {
            return response.data ?: emptyList()
        }
        return fallback.getCountryAreaOptions()
    }
    
    // ───── 地址解析 ─────
    
    override suspend fun extractAddress(text: String): ExtractAddressData? {
        // Text that is empty or only whitespace, such as "   ", returns null without calling the
        // service or the fallback.
        if (text.isBlank()) return null
        // The request body is a single-entry map under the key "text".
        val response = runCatching { supportApiService.extractAddress(mapOf("text" to text)) }.getOrNull()
        if (response != null && response.isSuccess) {
            return response.data
        }
        return fallback.extractAddress(text)
    }
    
    // ───── 定位与地图 ─────
    
    override suspend fun getCurrentLocation(): MapCoordinate? {
        // Only a thrown Throwable switches to the fallback. A null location from MapManager is
        // returned unchanged.
        return try {
            MapManager.getCurrentLocation()
        } catch (e: Throwable) {
            fallback.getCurrentLocation()
        }
    }
    
    override suspend fun geocodeAddress(address: String): MapCoordinate? {
        return try {
            MapManager.geocodeAddress(address)
        } catch (e: Throwable) {
            fallback.geocodeAddress(address)
        }
    }
    
    override suspend fun reverseGeocode(latitude: Double, longitude: Double): MapReverseGeocodeResult? {
        return try {
            MapManager.reverseGeocode(latitude, longitude)
        } catch (e: Throwable) {
            fallback.reverseGeocode(latitude, longitude)
        }
    }
    
    /**
     * A null city is passed unchanged to both MapManager and the fallback.
     */
    override suspend fun searchAddress(keyword: String, city: String?): List<MapPlaceSuggestion> {
        return try {
            MapManager.searchAddress(keyword, city)
        } catch (e: Throwable) {
            fallback.searchAddress(keyword, city)
        }
    }
}
