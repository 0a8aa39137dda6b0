/*
 * Fills the address editor from a route id. The value "new" yields a blank editor with default
 * country data and then starts a location refresh, a numeric id loads and maps the saved detail,
 * and anything else sets an error. Country-area options are fetched first on every path. Each step
 * replaces _uiState.value with a copy, so a later write overwrites earlier fields.
 */
package com.belleria.feature.profile

internal suspend fun AddressViewModel.initializeEditorState(addressId: String) {
    val normalizedId = addressId.trim()
    val options = repository.getCountryAreaOptions()
    val defaultOption = resolveDefaultCountry(options)

    // Only the exact trimmed text "new" selects create mode; the literal codes and length are
    // fallbacks used when resolveDefaultCountry returns null.
    if (normalizedId == "new") {
        _uiState.value = _uiState.value.copy(
            error = null,
            message = null,
            editor = AddressEditorState(
                countryCode = defaultOption?.code ?: "CN",
                areaCode = defaultOption?.telCode ?: "+86",
                phoneLengthHint = defaultOption?.telLength ?: 11,
                latitude = 30.6595,
                longitude = 104.0657,
                countryAreas = options,
                mapCameraRequestId = 1
            )
        )
        // Runs after the editor is written, so it starts from the new create-mode state.
        refreshCurrentLocation()
        return
    }

    // Blank, "null" and "undefined" ids and unparseable text such as "12a" all become null, while
    // " 42 " trims to 42.
    val addressIdLong = normalizedId
        .takeIf { it.isNotBlank() && it != "null" && it != "undefined" }
        ?.toLongOrNull()

    if (addressIdLong == null) {
        _uiState.value = _uiState.value.copy(error = "地址信息异常，请返回重试")
        return
    }

    // Keeps the previous editor fields and only sets loading and the options, so older values stay
    // until the detail arrives.
    _uiState.value = _uiState.value.copy(
        error = null,
        message = null,
        editor = _uiState.value.editor.copy(
            loading = true,
            countryAreas = options
        )
    )

    val detail = repository.getAddressDetail(addressIdLong)
    if (detail == null) {
        // Clears loading on failure so the editor does not stay in its loading state.
        _uiState.value = _uiState.value.copy(
            error = "地址详情加载失败",
            editor = _uiState.value.editor.copy(loading = false, countryAreas = options)
        )
        return
    }

    var latitude = detail.latitude
    var longitude = detail.longitude
    // Geocoding runs if either coordinate is missing; both are then taken from the result, so a
    // stored latitude is replaced too, and a null result leaves both null.
    if (latitude == null || longitude == null) {
        val geocode = repository.geocodeAddress(buildFullAddress(detail))
        latitude = geocode?.latitude
        longitude = geocode?.longitude
    }

    // A fresh editor replaces the loading one, so unset fields take defaults; isDefault is true
    // only when the flag equals 1, and the camera request id is 1 only when both coordinates are
    // known.
    _uiState.value = _uiState.value.copy(
        editor = AddressEditorState(
            loading = false,
            isEdit = true,
            addressId = addressIdLong,
            receiverName = detail.receiverName.orEmpty(),
            phone = detail.phone.orEmpty(),
            countryCode = detail.countryCode.orEmpty().ifBlank { defaultOption?.code ?: "CN" },
            areaCode = normalizeAreaCode(detail.areaCode, defaultOption?.telCode ?: "+86"),
            phoneLengthHint = resolvePhoneLength(detail.countryCode.orEmpty(), options),
            provinceCode = detail.provinceCode.orEmpty(),
            provinceName = detail.provinceName.orEmpty(),
            cityCode = detail.cityCode.orEmpty(),
            cityName = detail.cityName.orEmpty(),
            districtCode = detail.districtCode.orEmpty(),
            districtName = detail.districtName.orEmpty(),
            streetCode = detail.streetCode.orEmpty(),
            streetName = detail.streetName.orEmpty(),
            address = detail.address.orEmpty(),
            postalCode = detail.postalCode.orEmpty(),
            tel = detail.tel.orEmpty(),
            latitude = latitude,
            longitude = longitude,
            isDefault = detail.isDefault == 1,
            countryAreas = options,
            locating = false,
            mapCameraRequestId = if (latitude != null && longitude != null) 1 else 0
        )
    )
}
