/*
 * Implements the address repository in memory, so profile features can run without a backend. Each
 * call suspends for a short delay and then reads or changes one shared list of addresses. Ids come
 * from a counter that only grows, so an id is not handed out again after a delete. The area,
 * country, text-extraction, location and search calls return fixed sample data for one district
 * and ignore most of their inputs.
 */
package com.belleria.app.repo

import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapPlaceSuggestion
import com.belleria.core.common.integration.MapReverseGeocodeResult
import com.belleria.core.network.api.AreaData
import com.belleria.core.network.api.CountryAreaData
import com.belleria.core.network.api.ExtractAddressData
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.feature.profile.AddressRepository
import kotlinx.coroutines.delay

class FakeAddressRepository : AddressRepository {
    /**
     * Holds every stored address in insertion order; ids in it stay unique because only the
     * counter assigns new ones.
     */
    private val mockAddresses = mutableListOf<ReceiverAddressData>()

    // 模拟数据库自增ID
    private var nextId = 1L

    override suspend fun getAddressList(): List<ReceiverAddressData> {
        delay(500) // 模拟网络请求耗时
        // Returns a snapshot, so later changes to the list do not show up in a list the caller
        // already holds.
        return mockAddresses.toList()
    }

    override suspend fun getAddressDetail(id: Long): ReceiverAddressData? {
        delay(300)
        return mockAddresses.find { it.id == id }
    }

    override suspend fun addAddress(address: ReceiverAddressData): Boolean {
        delay(500)
        // The caller's id is discarded: two adds store ids 1 and 2, and after deleting 1 the next
        // add still gets 3.
        val newAddress = address.copy(
            id = nextId++ // 后端模拟生成ID
        )
        mockAddresses.add(newAddress)
        return true
    }

    override suspend fun updateAddress(address: ReceiverAddressData): Boolean {
        delay(500)
        // Matching is by id only; an id not in the list returns false and adds nothing.
        val index = mockAddresses.indexOfFirst { it.id == address.id }
        if (index != -1) {
            mockAddresses[index] = address
            return true
        }
        return false
    }

    override suspend fun deleteAddress(id: Long): Boolean {
        delay(500)
        // True only when an address with that id existed and was removed.
        return mockAddresses.removeIf { it.id == id }
    }

    override suspend fun setDefaultAddress(id: Long): Boolean {
        delay(300)
        var found = false
        // Every entry is rewritten, so at most one address stays default; an unknown id still
        // clears all defaults yet returns false.
        mockAddresses.replaceAll { address ->
            if (address.id == id) {
                found = true
                address.copy(isDefault = 1)
            } else {
                address.copy(isDefault = 0)
            }
        }
        return found
    }

    override suspend fun copyAddress(id: Long): Boolean {
        delay(300)
        // The copy gets a fresh id and is never the default, even if the source was.
        val source = mockAddresses.find { it.id == id } ?: return false
        val copied = source.copy(
            id = nextId++,
            isDefault = 0
        )
        mockAddresses.add(copied)
        return true
    }

    override suspend fun getAreaByPcode(pcode: String): List<AreaData> {
        delay(100)
        // Codes form a parent chain, for example 510000 gives 510100, which gives two districts,
        // and 510107 gives two towns.
        return when (pcode) {
            "510000" -> listOf(AreaData("510100", "成都市"))
            "510100" -> listOf(AreaData("510107", "武侯区"), AreaData("510104", "锦江区"))
            "510107" -> listOf(AreaData("510107001", "桂溪街道"), AreaData("510107002", "石羊街道"))
            "110000" -> listOf(AreaData("110100", "北京市"))
            "110100" -> listOf(AreaData("110105", "朝阳区"))
            "110105" -> listOf(AreaData("110105001", "望京街道"))
            // A blank or "0" pcode lists the top-level provinces. Unknown codes give an empty list.
            "", "0" -> listOf(AreaData("510000", "四川省"), AreaData("110000", "北京市"))
            else -> emptyList()
        }
    }

    override suspend fun getCountryAreaOptions(): List<CountryAreaData> {
        delay(100)
        return listOf(
            CountryAreaData("CN", "中国", "+86", 11),
            CountryAreaData("HK", "中国香港", "+852", 8),
        )
    }

    override suspend fun extractAddress(text: String): ExtractAddressData? {
        delay(150)
        if (text.isBlank()) return null
        // Takes the first 11-digit mobile number starting with 1 and then 3 to 9, or null when
        // none appears.
        val mobile = Regex("1[3-9]\\d{9}").find(text)?.value
        val name = Regex("姓名[:：]?([\\u4e00-\\u9fa5A-Za-z]{2,12})").find(text)?.groupValues?.getOrNull(1)
            ?: text.lineSequence().map { it.trim() }.firstOrNull { it.length in 2..12 && !it.contains("地址") && !it.contains("手机") }
        // The half-width label is tried first, then the full-width one. For example, with only the
        // full-width label, the text after it becomes the detail; with neither, a fixed street is
        // used.
        val detail = text.substringAfter("地址:", text.substringAfter("地址：", "")).ifBlank { "交子大道100号" }
        return ExtractAddressData(
            prov = "四川省",
            city = "成都市",
            district = "武侯区",
            town = "桂溪街道",
            addrInfo = detail,
            tel = mobile,
            per = name
        )
    }

    /**
     * Always the same point, with no delay.
     */
    override suspend fun getCurrentLocation(): MapCoordinate? = MapCoordinate(30.6595, 104.0657)

    override suspend fun geocodeAddress(address: String): MapCoordinate? {
        delay(150)
        // Every address geocodes to the current-location point.
        return getCurrentLocation()
    }

    override suspend fun reverseGeocode(latitude: Double, longitude: Double): MapReverseGeocodeResult? {
        delay(150)
        // Echoes the given coordinates; all region names, codes and the street are fixed.
        return MapReverseGeocodeResult(
            latitude,
            longitude,
            "中国",
            "四川省",
            "510000",
            "成都市",
            "510100",
            "武侯区",
            "510107",
            "桂溪街道",
            "510107",
            "交子大道100号",
            "四川省成都市武侯区桂溪街道交子大道100号"
        )
    }

    override suspend fun searchAddress(keyword: String, city: String?): List<MapPlaceSuggestion> {
        delay(150)
        // A blank keyword gives no results; any other keyword gives one fixed place, with cityName
        // passed through as given, null included.
        if (keyword.isBlank()) return emptyList()
        return listOf(
            MapPlaceSuggestion(
                name = "交子金融科技中心",
                latitude = 30.651696,
                longitude = 104.076452,
                cityName = city,
                provinceName = "四川省",
                address = "",
            )
        )
    }
}
