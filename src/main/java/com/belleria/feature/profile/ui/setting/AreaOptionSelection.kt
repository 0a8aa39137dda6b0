/*
 * Applies a pick from a three-level province, city and district picker to the caller's Compose
 * state. A province pick clears the city and district and loads cities. A city pick clears the
 * district and loads districts. A district pick only records itself. Each load goes through
 * onLoadAreaOptions with areaLoading raised around it.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.runtime.MutableState
import com.belleria.core.network.api.AreaData

internal suspend fun selectAreaOption(
    picker: RegisteredAreaPicker,
    area: AreaData,
    provinceCode: MutableState<String>,
    provinceName: MutableState<String>,
    cityCode: MutableState<String>,
    cityName: MutableState<String>,
    districtCode: MutableState<String>,
    districtName: MutableState<String>,
    areaLoading: MutableState<Boolean>,
    onLoadAreaOptions: suspend (String) -> List<AreaData>,
    cities: MutableState<List<AreaData>>,
    districts: MutableState<List<AreaData>>,
    activeAreaPicker: MutableState<RegisteredAreaPicker?>,
) {
    when (picker) {
        RegisteredAreaPicker.PROVINCE -> selectProvince(provinceCode, provinceName, cityCode, cityName, districtCode, districtName, areaLoading, onLoadAreaOptions, cities, districts, area)
        RegisteredAreaPicker.CITY -> selectCity(cityCode, cityName, districtCode, districtName, areaLoading, onLoadAreaOptions, districts, area)
        RegisteredAreaPicker.DISTRICT -> selectDistrict(districtCode, districtName, area)
    }
    // Runs after the helper returns, so the picker stays open until any option load finishes.
    activeAreaPicker.value = null
}

/** 选省：记下省，清空市区，再拉该省的市列表。 */
private suspend fun selectProvince(
    provinceCode: MutableState<String>,
    provinceName: MutableState<String>,
    cityCode: MutableState<String>,
    cityName: MutableState<String>,
    districtCode: MutableState<String>,
    districtName: MutableState<String>,
    areaLoading: MutableState<Boolean>,
    onLoadAreaOptions: suspend (String) -> List<AreaData>,
    cities: MutableState<List<AreaData>>,
    districts: MutableState<List<AreaData>>,
    area: AreaData,
) {
    provinceCode.value = area.code.orEmpty()
    provinceName.value = area.name.orEmpty()
    cityCode.value = ""
    cityName.value = ""
    districtCode.value = ""
    districtName.value = ""
    // The district list is emptied now, but the city list keeps its old entries until the load
    // returns.
    districts.value = emptyList()
    areaLoading.value = true
    // A failed load yields an empty list, so a network error leaves no cities to pick.
    val cityList = runCatching { onLoadAreaOptions(provinceCode.value) }.getOrDefault(emptyList())
    // Stores the list only if no other province was picked during the load. If a second pick
    // changed the code meanwhile, this list is dropped.
    if (provinceCode.value == area.code.orEmpty()) cities.value = cityList
    areaLoading.value = false
}

/** 选市：记下市，清空区，再拉该市的区列表。 */
private suspend fun selectCity(
    cityCode: MutableState<String>,
    cityName: MutableState<String>,
    districtCode: MutableState<String>,
    districtName: MutableState<String>,
    areaLoading: MutableState<Boolean>,
    onLoadAreaOptions: suspend (String) -> List<AreaData>,
    districts: MutableState<List<AreaData>>,
    area: AreaData,
) {
    cityCode.value = area.code.orEmpty()
    cityName.value = area.name.orEmpty()
    districtCode.value = ""
    districtName.value = ""
    areaLoading.value = true
    // A failure gives an empty district list; the previous districts stay shown until this
    // returns.
    districts.value = runCatching { onLoadAreaOptions(cityCode.value) }.getOrDefault(emptyList())
    areaLoading.value = false
}

/**
 * Leaf level: records the pick with no load and leaves areaLoading untouched.
 */
private fun selectDistrict(districtCode: MutableState<String>, districtName: MutableState<String>, area: AreaData) {
    districtCode.value = area.code.orEmpty()
    districtName.value = area.name.orEmpty()
}
