/*
 * Drives a form for creating or editing a receiver address, publishing one immutable state
 * snapshot through a StateFlow that every handler replaces with a copy. Construction starts an
 * asynchronous load that fetches province and country options and, for an existing address, the
 * saved record plus its city, district and street lists. Picking an area level fetches the options
 * for the level below and clears every lower selection. save checks the snapshot synchronously,
 * then builds a payload and calls the repository's update or add method depending on mode,
 * reporting the outcome through submitting, saved and error.
 */
package com.belleria.feature.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AddressEditorViewModel(
    private val mode: String,
    private val addressId: String,
    private val repository: OrderDetailRepository
) : ViewModel() {
    /**
     * The state starts with loading set to true so the screen can show progress until load
     * replaces the snapshot.
     */
    private val _uiState = MutableStateFlow(
        AddressEditorUiState(
            mode = mode,
            addressId = addressId,
            loading = true
        )
    )
    val uiState: StateFlow<AddressEditorUiState> = _uiState.asStateFlow()

    /**
     * Counts province picks; a city fetch whose captured number no longer matches this value was
     * overtaken by a later pick and discards its result.
     */
    private var provinceRequest = 0

    init {
        load()
    }

    private fun load() {
        viewModelScope.launch {
            // The list fetched with a null parent code is stored as the provinces, the top level
            // of the area cascade.
            val provinces = repository.getAreaByPcode(null)
            val country = repository.getCountryAreaOptions()
            // New address: preselect mainland China when it is offered
            if (mode != "edit" || addressId == "0") {
                // A match on either the country code or the dialing code is accepted; when nothing
                // matches, the initial countryCode, areaCode and phoneLengthHint stay as they are.
                val defaultCountry = country.firstOrNull { it.code == "CN" || it.telCode == "+86" }
                _uiState.value = _uiState.value.copy(
                    loading = false,
                    provinces = provinces,
                    countryAreas = country,
                    countryCode = defaultCountry?.code ?: _uiState.value.countryCode,
                    areaCode = defaultCountry?.telCode ?: _uiState.value.areaCode,
                    phoneLengthHint = defaultCountry?.telLength ?: _uiState.value.phoneLengthHint
                )
                return@launch
            }

            // The record is looked up by id in the list returned by getReceiverAddressListDefault;
            // the option lists are still stored when no record matches, so the pickers keep
            // working.
            val address = repository.getReceiverAddressListDefault().firstOrNull { it.id == addressId }
            if (address == null) {
                _uiState.value = _uiState.value.copy(
                    loading = false,
                    provinces = provinces,
                    countryAreas = country,
                    error = "未找到地址"
                )
                return@launch
            }

            // The child list for each saved level is fetched so the pickers open on the saved
            // path; the nullable codes are passed on unchanged.
            val cityList = repository.getAreaByPcode(address.provinceCode)
            val districtList = repository.getAreaByPcode(address.cityCode)
            val streetList = repository.getAreaByPcode(address.districtCode)
            // When the saved country is not among the options, countryCode still takes the saved
            // value while areaCode and phoneLengthHint keep their initial ones; isDefault counts
            // as true only when the stored integer is 1.
            val selectedCountry = country.firstOrNull { it.code == address.countryCode }
            _uiState.value = _uiState.value.copy(
                loading = false,
                provinces = provinces,
                countryAreas = country,
                receiverName = address.receiverName,
                phone = address.phone,
                countryCode = address.countryCode,
                areaCode = selectedCountry?.telCode ?: _uiState.value.areaCode,
                phoneLengthHint = selectedCountry?.telLength ?: _uiState.value.phoneLengthHint,
                provinceCode = address.provinceCode ?: "",
                provinceName = address.provinceName ?: "",
                cityCode = address.cityCode ?: "",
                cityName = address.cityName ?: "",
                districtCode = address.districtCode ?: "",
                districtName = address.districtName ?: "",
                streetCode = address.streetCode ?: "",
                streetName = address.streetName ?: "",
                address = address.address,
                isDefault = address.isDefault == 1,
                cities = cityList,
                districts = districtList,
                streets = streetList
            )
        }
    }

    fun updateReceiverName(value: String) {
        _uiState.value = _uiState.value.copy(receiverName = value)
    }

    fun updatePhone(value: String) {
        _uiState.value = _uiState.value.copy(phone = value)
    }

    /**
     * The area code and the expected phone length follow the chosen country, and the phone text
     * already typed is kept.
     */
    fun selectCountry(option: CountryAreaOption) {
        _uiState.value = _uiState.value.copy(
            countryCode = option.code,
            areaCode = option.telCode,
            phoneLengthHint = option.telLength
        )
    }

    fun toggleDefault() {
        _uiState.value = _uiState.value.copy(isDefault = !_uiState.value.isDefault)
    }

    fun selectProvince(option: AreaOption) {
        // The counter is incremented before launching, so each call captures its own number; for
        // example, picks A then B capture 1 and 2, and if A's fetch finishes last it sees 1
        // against 2 and is dropped.
        val request = ++provinceRequest
        viewModelScope.launch {
            val cityList = repository.getAreaByPcode(option.code)
            if (request != provinceRequest) return@launch
            // A new province invalidates every lower level, so city, district and street codes,
            // names and lists are all reset.
            _uiState.value = _uiState.value.copy(
                provinceCode = option.code,
                provinceName = option.name,
                cityCode = "",
                cityName = "",
                districtCode = "",
                districtName = "",
                streetCode = "",
                streetName = "",
                cities = cityList,
                districts = emptyList(),
                streets = emptyList()
            )
        }
    }

    fun selectCity(option: AreaOption) {
        // Fetches the districts under the chosen city, then clears the district and street
        // selections and empties the street list.
        viewModelScope.launch {
            val districtList = repository.getAreaByPcode(option.code)
            _uiState.value = _uiState.value.copy(
                cityCode = option.code,
                cityName = option.name,
                districtCode = "",
                districtName = "",
                streetCode = "",
                streetName = "",
                districts = districtList,
                streets = emptyList()
            )
        }
    }

    fun selectDistrict(option: AreaOption) {
        viewModelScope.launch {
            // Fetches the streets under the chosen district and clears any earlier street choice.
            val streetList = repository.getAreaByPcode(option.code)
            _uiState.value = _uiState.value.copy(
                districtCode = option.code,
                districtName = option.name,
                streetCode = "",
                streetName = "",
                streets = streetList
            )
        }
    }

    /**
     * Street is the last level, so no further list is fetched.
     */
    fun selectStreet(option: AreaOption) {
        _uiState.value = _uiState.value.copy(
            streetCode = option.code,
            streetName = option.name
        )
    }

    fun updateAddress(value: String) {
        _uiState.value = _uiState.value.copy(address = value)
    }

    fun save() {
        val current = _uiState.value
        // Street is not required here; a blank street is sent as null in the payload.
        if (current.receiverName.isBlank() ||
            current.phone.isBlank() ||
            current.address.isBlank() ||
            current.provinceCode.isBlank() ||
            current.cityCode.isBlank() ||
            current.districtCode.isBlank()
        ) {
            _uiState.value = current.copy(error = "请完善地址信息")
            return
        }
        // A +86 number must be 11 digits and start with 1: 13812345678 passes, while 23812345678
        // or a 10-digit number fails.
        if (current.areaCode == "+86" && !Regex("^1\\d{10}$").matches(current.phone)) {
            _uiState.value = current.copy(error = "中国大陆手机号需为11位且以1开头")
            return
        }
        // Only a positive hint is enforced, and then as an exact length; with a hint of 8, the
        // 7-digit 1234567 is rejected, while a null or zero hint skips this check.
        if (current.phoneLengthHint != null && current.phoneLengthHint > 0 && current.phone.length != current.phoneLengthHint) {
            _uiState.value = current.copy(error = "手机号长度应为${current.phoneLengthHint}位")
            return
        }
        // Every other area code accepts 6 to 20 digits and nothing else.
        if (current.areaCode != "+86" && !Regex("^\\d{6,20}$").matches(current.phone)) {
            _uiState.value = current.copy(error = "手机号格式不正确")
            return
        }
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(submitting = true, error = null)
            // The payload is built from the snapshot taken before validation, so edits made while
            // the request runs are not sent; the area code loses its leading plus sign and falls
            // back to "86" when blank.
            val payload = ReceiverAddressEditPayload(
                id = if (current.mode == "edit") current.addressId else null,
                receiverName = current.receiverName,
                countryCode = current.countryCode,
                provinceCode = current.provinceCode,
                provinceName = current.provinceName,
                cityCode = current.cityCode,
                cityName = current.cityName,
                districtCode = current.districtCode,
                districtName = current.districtName,
                streetCode = current.streetCode.ifBlank { null },
                streetName = current.streetName.ifBlank { null },
                address = current.address,
                areaCode = current.areaCode.removePrefix("+").ifBlank { "86" },
                phone = current.phone,
                isDefault = if (current.isDefault) 1 else 0
            )
            // "edit" mode updates using the existing id, and any other mode adds with a null id.
            val success = if (current.mode == "edit") {
                repository.updateReceiverAddress(payload)
            } else {
                repository.addReceiverAddress(payload)
            }
            // Success sets saved; failure clears submitting and sets the save-failed error,
            // leaving the form filled for another attempt.
            _uiState.value = if (success) {
                _uiState.value.copy(submitting = false, saved = true)
            } else {
                _uiState.value.copy(submitting = false, error = "保存失败")
            }
        }
    }
}
