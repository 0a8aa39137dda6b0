package com.belleria.feature.profile.ui.setting

import androidx.compose.runtime.MutableState
import com.belleria.core.network.api.AreaData

private suspend fun selectAreaOption(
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
    // Each level receives only the state at or below it: a province pick also touches city and
    // district state, while a district pick touches only its own code and name.
    when (picker) {
        RegisteredAreaPicker.PROVINCE -> selectProvince(provinceCode, provinceName, cityCode, cityName, districtCode, districtName, areaLoading, onLoadAreaOptions, cities, districts, area)
        RegisteredAreaPicker.CITY -> selectCity(cityCode, cityName, districtCode, districtName, areaLoading, onLoadAreaOptions, districts, area)
        RegisteredAreaPicker.DISTRICT -> selectDistrict(districtCode, districtName, area)
    }
    // This runs after the chosen branch returns, so the picker stays set while any area load in
    // that branch is awaited.
    activeAreaPicker.value = null
}
