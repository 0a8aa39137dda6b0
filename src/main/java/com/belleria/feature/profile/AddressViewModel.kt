/*
 * Holds the state for the receiver-address list, selection and editor screens in one StateFlow of
 * AddressUiState, and turns user actions into repository calls and state copies. The address list
 * reloads whenever sessionFlow emits. The editor can be filled from a stored address, a keyword
 * search, pasted clipboard text, the device location or a map pick. Every path that carries a
 * coordinate goes through resolveCoordinateSelection, which reverse geocodes it and hands the
 * result to onMapPositionPicked and applyReverseGeocodeResult. Three Job fields let a newer
 * request cancel the older one. Every editor change through updateEditor also clears error and
 * message, so an error must be written after the last updateEditor call.
 */
package com.belleria.feature.profile

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.integration.MapPlaceSuggestion
import com.belleria.core.common.integration.MapReverseGeocodeResult
import com.belleria.core.common.model.UserSession
import com.belleria.core.network.api.CountryAreaData
import com.belleria.core.network.api.ReceiverAddressData
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The repository exposes address CRUD, search, geocoding and location calls. profileRepository is
 * used only to check for a logged-in user, and sessionFlow only triggers list reloads.
 */
class AddressViewModel(
    internal val repository: AddressRepository,
    private val profileRepository: ProfileRepository,
    private val sessionFlow: StateFlow<UserSession?>
) : ViewModel() {

    /**
     * Each write here copies the current value and replaces it, so two writes in a row must read
     * the newest value rather than a copy taken earlier.
     */
    internal val _uiState = MutableStateFlow(AddressUiState())
    val uiState: StateFlow<AddressUiState> = _uiState.asStateFlow()

    /**
     * Holds either the debounce delay or the running search request. A new keystroke, a clear, a
     * direct search or picking a result cancels it.
     */
    private var pendingSearchJob: Job? = null
    /**
     * Only onMapCoordinatePicked stores its job here. cancelPendingMapResolve stops that job so an
     * older reverse geocode cannot land after a newer pick.
     */
    private var pendingMapResolveJob: Job? = null
    /**
     * Each fetchAddresses call cancels the previous one, so only the latest list request writes
     * addresses.
     */
    private var fetchAddressesJob: Job? = null

    /**
     * A StateFlow emits its current value right away, so the first list fetch starts during
     * construction. An equal session value is not emitted again.
     */
    init {
        viewModelScope.launch {
            // Reload the address list whenever the session changes
            sessionFlow.collectLatest {
                // collectLatest cancels the block for the previous session, but fetchAddresses
                // only launches a job and returns at once, so fetchAddressesJob is what actually
                // replaces the older fetch.
                fetchAddresses()
            }
        }
    }

    /**
     * With no user info, the method resets the list, selection and messages and requests nothing.
     * Otherwise it loads the list and either resolves the pending selection (when
     * selectModeInitialId is given) or keeps the old pending id, even if that id is no longer in
     * the new list.
     */
    fun fetchAddresses(selectModeInitialId: Long? = null) {
        fetchAddressesJob?.cancel()
        fetchAddressesJob = viewModelScope.launch {
            if (profileRepository.getUserInfo() == null) {
                _uiState.value = _uiState.value.copy(
                    loading = false,
                    addresses = emptyList(),
                    selectedAddress = null,
                    pendingSelectedAddressId = null,
                    error = null,
                    message = null
                )
                return@launch
            }
            // selectedAddress is cleared so a screen watching it does not act on a detail
            // from the previous list.
            _uiState.value = _uiState.value.copy(
                loading = true,
                message = null,
                error = null,
                selectedAddress = null
            )
            val addresses = repository.getAddressList()
            _uiState.value = _uiState.value.copy(
                loading = false,
                addresses = addresses,
                pendingSelectedAddressId = when {
                    // The pending id is read from state here, so a selection the user made earlier
                    // beats selectModeInitialId when both still exist in the list.
                    selectModeInitialId != null -> resolvePendingSelection(
                        addresses = addresses,
                        preferredId = selectModeInitialId,
                        currentPendingId = _uiState.value.pendingSelectedAddressId
                    )
                    else -> _uiState.value.pendingSelectedAddressId
                }
            )
        }
    }

    /**
     * The id is stored as given. Whether it is in the list is checked only later, when
     * confirmSelection fetches the detail.
     */
    fun selectPendingAddress(id: Long) {
        _uiState.value = _uiState.value.copy(pendingSelectedAddressId = id)
    }

    /**
     * A null pending id sets an error. A second call while one is running is ignored because of
     * confirmingSelection. The fetched detail lands in selectedAddress, or an error is set when
     * the detail is null.
     */
    fun confirmSelection() {
        val selectedId = _uiState.value.pendingSelectedAddressId
        if (selectedId == null) {
            _uiState.value = _uiState.value.copy(error = "请选择收货地址")
            return
        }
        if (_uiState.value.confirmingSelection) {
            return
        }
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                confirmingSelection = true
            )
            val detail = repository.getAddressDetail(selectedId)
            _uiState.value = _uiState.value.copy(
                confirmingSelection = false,
                selectedAddress = detail,
                error = if (detail == null) "地址详情加载失败" else null
            )
        }
    }

    /**
     * Returns the first id that exists in the list, in this order: the current pending id, the
     * preferred id, the first address with isDefault == 1, then the first address. An empty list
     * yields null. Example: ids [5, 9] where 9 is the default, with current null and preferred 4,
     * gives 9.
     */
    private fun resolvePendingSelection(
        addresses: List<ReceiverAddressData>,
        preferredId: Long?,
        currentPendingId: Long?
    ): Long? {
        currentPendingId?.let { id ->
            if (addresses.any { it.id.asAddressIdLong() == id }) {
                return id
            }
        }
        preferredId?.let { id ->
            if (addresses.any { it.id.asAddressIdLong() == id }) {
                return id
            }
        }
        // If the default address has an id that cannot be parsed, this is null and the first
        // address is used instead.
        val defaultAddressId = addresses.firstOrNull { it.isDefault == 1 }?.id.asAddressIdLong()
        if (defaultAddressId != null) {
            return defaultAddressId
        }
        // An empty list, or a first address whose id cannot be parsed, gives null.
        return addresses.firstOrNull()?.id.asAddressIdLong()
    }

    /**
     * Accepts ids that arrive as numbers or strings. A Number is truncated with toLong (12.9
     * becomes 12). A String is trimmed, and blank text or the literal "null" gives null; otherwise
     * the text is parsed, so " 42 " gives 42 and "abc" gives null. Any other type gives null.
     */
    private fun Any?.asAddressIdLong(): Long? {
        return when (this) {
            is Number -> toLong()
            is String -> trim().takeIf { it.isNotBlank() && it != "null" }?.toLongOrNull()
            else -> null
        }
    }

    /**
     * Sets the confirmed detail back to null, so watchers of selectedAddress stop seeing it.
     */
    fun clearSelectedAddress() {
        _uiState.value = _uiState.value.copy(selectedAddress = null)
    }

    fun clearMessage() {
        _uiState.value = _uiState.value.copy(error = null, message = null)
    }

    /**
     * Replaces the whole editor with a fresh AddressEditorState, so any field not passed here,
     * such as search or map flags, takes its constructor default. If no country option is found,
     * or its telCode is blank, the area code falls back to "+86".
     */
    fun initializeEditor(addressId: String) {
        viewModelScope.launch {
            val countryAreas = repository.getCountryAreaOptions()
            val defaultCountry = resolveDefaultCountry(countryAreas)
            val defaultAreaCode = normalizeAreaCode(defaultCountry?.telCode, "+86")
            // An id that cannot be parsed, such as an empty string, skips the detail request and
            // opens a blank new-address editor.
            val detail = addressId.asAddressIdLong()?.let { repository.getAddressDetail(it) }
            if (detail == null) {
                val countryCode = defaultCountry?.code.orEmpty()
                _uiState.value = _uiState.value.copy(
                    editor = AddressEditorState(
                        countryCode = countryCode,
                        areaCode = defaultAreaCode,
                        phoneLengthHint = resolvePhoneLength(countryCode, countryAreas)
                    )
                )
                return@launch
            }
            // Only a null countryCode falls back to the default country. A blank but non-null code
            // is kept as it is.
            val countryCode = detail.countryCode ?: defaultCountry?.code.orEmpty()
            _uiState.value = _uiState.value.copy(
                editor = AddressEditorState(
                    isEdit = true,
                    addressId = detail.id.asAddressIdLong(),
                    countryCode = countryCode,
                    areaCode = normalizeAreaCode(detail.areaCode, defaultAreaCode),
                    phoneLengthHint = resolvePhoneLength(countryCode, countryAreas),
                    receiverName = detail.receiverName.orEmpty(),
                    phone = detail.phone.orEmpty(),
                    tel = detail.tel.orEmpty(),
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
                    isDefault = detail.isDefault == 1,
                    latitude = detail.latitude,
                    longitude = detail.longitude
                )
            )
        }
    }

    /**
     * Each field handler also clears saveSuccess, so a finished save is not reported again after
     * further edits.
     */
    fun onReceiverNameChange(value: String) {
        updateEditor { it.copy(receiverName = value, saveSuccess = false) }
    }

    fun onPhoneChange(value: String) {
        updateEditor { it.copy(phone = value, saveSuccess = false) }
    }

    fun onAddressChange(value: String) {
        updateEditor { it.copy(address = value, saveSuccess = false) }
    }

    fun toggleDefault() {
        updateEditor { it.copy(isDefault = !it.isDefault, saveSuccess = false) }
    }

    /**
     * The raw keyword is stored untrimmed. Each call cancels the previous wait, so typing several
     * characters within 250 ms starts only one search, 250 ms after the last keystroke. That
     * search reads the newest keyword from state.
     */
    fun onSearchKeywordChange(value: String) {
        updateEditor { it.copy(searchKeyword = value) }
        pendingSearchJob?.cancel()
        // A blank keyword clears the results and spinner right away, with no request.
        if (value.trim().isBlank()) {
            updateEditor { it.copy(searchResults = emptyList(), searchLoading = false) }
            return
        }
        // Debounce typing before querying the search service
        pendingSearchJob = viewModelScope.launch {
            delay(SEARCH_DEBOUNCE_MS)
            searchAddress()
        }
    }

    /**
     * Clears the keyword as well as the results, so the search box empties.
     */
    fun clearSearchResults() {
        pendingSearchJob?.cancel()
        pendingSearchJob = null
        updateEditor { it.copy(searchResults = emptyList(), searchKeyword = "", searchLoading = false) }
    }

    /**
     * When called from the debounce job, this cancels that calling job. No suspension follows in
     * it, and the new request runs as its own job in viewModelScope. A direct call skips the
     * debounce.
     */
    fun searchAddress() {
        pendingSearchJob?.cancel()
        pendingSearchJob = null
        val keyword = _uiState.value.editor.searchKeyword.trim()
        if (keyword.isBlank()) {
            clearSearchResults()
            return
        }
        // The request is tracked in pendingSearchJob, so a newer keystroke or a clear cancels it.
        pendingSearchJob = viewModelScope.launch {
            updateEditor { it.copy(searchLoading = true) }
            // The city hint comes from the editor as it is when the request starts.
            val cityName = resolveSearchCity(_uiState.value.editor)
            val results = repository.searchAddress(keyword, cityName)
            updateEditor {
                it.copy(
                    searchResults = results,
                    searchLoading = false
                )
            }
        }
    }

    fun selectSearchResult(item: MapPlaceSuggestion) {
        pendingSearchJob?.cancel()
        pendingSearchJob = null
        // A search cancelled here does not clear its own spinner.
        _uiState.value = _uiState.value.copy(editor = _uiState.value.editor.copy(searchLoading = false))
        val latitude = item.latitude
        val longitude = item.longitude
        // Without a coordinate, the method sets an error and leaves the search results in place.
        if (latitude == null || longitude == null) {
            _uiState.value = _uiState.value.copy(error = "搜索结果缺少位置信息")
            return
        }
        cancelPendingMapResolve()
        // The transform runs before reverse geocoding. Region fields taken from the suggestion
        // show first, and a successful reverse geocode then overwrites them. If it fails, they
        // stay. With a null adcode, the three codes are blank, which saveAddress later rejects.
        viewModelScope.launch {
            resolveCoordinateSelection(
                latitude = latitude,
                longitude = longitude,
                failureMessage = "搜索地址解析失败，请在地图上确认定位",
                requestCameraSync = true,
                transformBeforeResolve = { editor ->
                    editor.copy(
                        provinceCode = item.adcode?.let(MapManager::provinceCodeFromAdcode).orEmpty(),
                        provinceName = item.provinceName.orEmpty().ifBlank { editor.provinceName },
                        cityCode = item.adcode?.let(MapManager::cityCodeFromAdcode).orEmpty(),
                        cityName = item.cityName.orEmpty().ifBlank {
                            item.provinceName.orEmpty()
                        }.ifBlank { editor.cityName },
                        districtCode = item.adcode.orEmpty(),
                        districtName = item.districtName.orEmpty().ifBlank { editor.districtName },
                        streetCode = "",
                        streetName = "",
                        searchKeyword = "",
                        searchResults = emptyList(),
                        skipNextMapSelection = false
                    )
                }
            )
        }
    }

    /**
     * Parses free text into contact and address fields, geocodes the combined address, and then
     * reverse geocodes that point to fill the region codes.
     */
    fun extractAddressFromClipboard(text: String) {
        if (text.isBlank()) {
            _uiState.value = _uiState.value.copy(error = "剪贴板内容为空")
            return
        }
        viewModelScope.launch {
            updateEditor { it.copy(searchLoading = true) }
            val extractedAddress = repository.extractAddress(text)
            if (extractedAddress == null) {
                updateEditor { it.copy(searchLoading = false) }
                _uiState.value = _uiState.value.copy(error = "请粘贴正确的地址格式")
                return@launch
            }
            // The trimmed detail line is kept apart so reverse geocoding cannot replace it (see
            // preferredAddress below).
            val detailAddress = extractedAddress.addrInfo.orEmpty().trim()
            // Non-null parts are joined with no separator. Example: prov "A", city null, district
            // "C", town null, addrInfo "D" gives "ACD".
            val searchKeyword = listOfNotNull(
                extractedAddress.prov,
                extractedAddress.city,
                extractedAddress.district,
                extractedAddress.town,
                extractedAddress.addrInfo
            ).joinToString("")
            val coordinate = repository.geocodeAddress(searchKeyword)
            // Parsed values replace editor fields only when they are non-blank. All region codes
            // are emptied because the parsed text carries only names, and the codes come back from
            // reverse geocoding.
            updateEditor {
                it.copy(
                    receiverName = extractedAddress.per.orEmpty().ifBlank { it.receiverName },
                    phone = extractedAddress.tel.orEmpty().ifBlank { it.phone },
                    provinceCode = "",
                    provinceName = extractedAddress.prov.orEmpty().ifBlank { it.provinceName },
                    cityCode = "",
                    cityName = extractedAddress.city.orEmpty().ifBlank { it.cityName },
                    districtCode = "",
                    districtName = extractedAddress.district.orEmpty().ifBlank { it.districtName },
                    streetCode = "",
                    streetName = extractedAddress.town.orEmpty().ifBlank { it.streetName },
                    address = detailAddress.ifBlank { it.address },
                    latitude = coordinate?.latitude ?: it.latitude,
                    longitude = coordinate?.longitude ?: it.longitude,
                    saveSuccess = false,
                    skipNextMapSelection = false
                )
            }
            // When geocoding fails, the codes stay blank, so saving asks for a region until the
            // user picks a map position.
            if (coordinate == null) {
                updateEditor {
                    it.copy(
                        searchLoading = false
                    )
                }
                // The error is set after updateEditor, because updateEditor clears error.
                _uiState.value = _uiState.value.copy(error = "地址定位失败，请在地图上确认定位")
                return@launch
            }
            cancelPendingMapResolve()
            // Passing preferredAddress keeps the pasted detail line instead of the
            // reverse-geocoded street text.
            resolveCoordinateSelection(
                latitude = coordinate.latitude,
                longitude = coordinate.longitude,
                failureMessage = "地址定位失败，请在地图上确认定位",
                preferredAddress = detailAddress.ifBlank { null },
                requestCameraSync = true
            )
        }
    }

    /**
     * When no location is available, the method clears the locating spinner and sets no error.
     */
    fun refreshCurrentLocation() {
        cancelPendingMapResolve()
        viewModelScope.launch {
            updateEditor { it.copy(locating = true) }
            val coordinate = repository.getCurrentLocation() ?: run {
                updateEditor { it.copy(locating = false) }
                return@launch
            }
            resolveCoordinateSelection(
                latitude = coordinate.latitude,
                longitude = coordinate.longitude,
                failureMessage = "当前位置解析失败，请在地图上确认定位",
                requestCameraSync = true,
                transformBeforeResolve = { it.copy(locating = false, skipNextMapSelection = false) }
            )
        }
    }

    /**
     * Both the map screen and resolveCoordinateSelection call this method. While
     * skipNextMapSelection is set, exactly one incoming result is dropped: the flag and the
     * spinners are cleared and no fields change.
     */
    fun onMapPositionPicked(result: MapReverseGeocodeResult) {
        if (_uiState.value.editor.skipNextMapSelection) {
            updateEditor {
                it.copy(
                    skipNextMapSelection = false,
                    resolvingMapAddress = false,
                    locating = false,
                    searchLoading = false
                )
            }
            return
        }
        updateEditor {
            applyReverseGeocodeResult(
                editor = it,
                result = result
            )
        }
    }

    fun onMapCoordinatePicked(latitude: Double, longitude: Double) {
        val currentEditor = _uiState.value.editor
        val previousLatitude = currentEditor.latitude
        val previousLongitude = currentEditor.longitude
        // Distance is measured only when a previous coordinate exists. A first pick always reverse
        // geocodes.
        val distanceMeters = if (previousLatitude != null && previousLongitude != null) {
            distanceInMeters(previousLatitude, previousLongitude, latitude, longitude)
        } else {
            null
        }
        // Small drags inside an already resolved region only move the pin
        val shouldSkipReverseGeocode = previousLatitude != null &&
            previousLongitude != null &&
            hasResolvedRegion(currentEditor) &&
            (distanceMeters ?: Double.MAX_VALUE) < MAP_DRAG_REVERSE_GEOCODE_THRESHOLD_METERS
        Log.d(
            TAG,
            "map drag finish: latitude=$latitude, longitude=$longitude, previousLatitude=$previousLatitude, previousLongitude=$previousLongitude, distanceMeters=${distanceMeters?.let { "%.2f".format(it) }}, skipReverseGeocode=$shouldSkipReverseGeocode"
        )
        // A pick is skipped only when a previous coordinate exists, all three region codes are set
        // and the move is under 25 m. A skipped pick updates only the coordinate. Example: a move
        // of 0.0001° in latitude (about 11.1 m) is skipped, while 0.001° (about 111 m) is
        // resolved.
        if (shouldSkipReverseGeocode) {
            // Cancelling here stops an earlier, larger drag's reverse geocode from overwriting the
            // region for this newer pin.
            cancelPendingMapResolve()
            updateEditor {
                it.copy(
                    latitude = latitude,
                    longitude = longitude,
                    saveSuccess = false
                )
            }
            return
        }
        cancelPendingMapResolve()
        // The job is stored so the next drag can cancel it.
        pendingMapResolveJob = viewModelScope.launch {
            resolveCoordinateSelection(
                latitude = latitude,
                longitude = longitude,
                failureMessage = "地图位置解析失败，请重新选择"
            )
        }
    }

    fun saveAddress() {
        // The editor is read once here, so edits made while the request runs are not sent.
        val state = _uiState.value.editor
        if (state.saving) {
            return
        }
        // Checks run in this order, and the first one that fails sets the only error shown.
        if (state.provinceCode.isBlank() || state.cityCode.isBlank() || state.districtCode.isBlank()) {
            _uiState.value = _uiState.value.copy(error = "请选择省市区地址")
            return
        }
        if (state.address.isBlank()) {
            _uiState.value = _uiState.value.copy(error = "请输入详细地址")
            return
        }
        if (state.receiverName.isBlank()) {
            _uiState.value = _uiState.value.copy(error = "请输入收货人姓名")
            return
        }
        if (state.phone.isBlank()) {
            _uiState.value = _uiState.value.copy(error = "请输入手机号")
            return
        }
        // Both checks use the untrimmed phone, so surrounding spaces fail. For +86, the number
        // must be exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
        // "13812345678" passes and "12812345678" fails.
        if (state.areaCode == "+86" && !state.phone.matches(Regex("^1[3-9]\\d{9}$"))) {
            _uiState.value = _uiState.value.copy(error = "请输入正确的手机号")
            return
        }
        // Any other area code accepts 6 to 20 digits.
        if (state.areaCode != "+86" && !state.phone.matches(Regex("^\\d{6,20}$"))) {
            _uiState.value = _uiState.value.copy(error = "请输入正确的手机号")
            return
        }

        // saving is set inside the coroutine, and the guard above reads it before launch.
        viewModelScope.launch {
            updateEditor { it.copy(saving = true) }
            val success = when {
                // isEdit chooses between add and update. Both send the same payload, with blank
                // optional fields (street, postal code, tel) sent as null and text fields trimmed,
                // except codes and area code.
                !state.isEdit -> repository.addAddress(
                    ReceiverAddressData(
                        id = state.addressId,
                        countryCode = state.countryCode,
                        receiverName = state.receiverName.trim(),
                        provinceCode = state.provinceCode,
                        cityCode = state.cityCode,
                        districtCode = state.districtCode,
                        streetCode = state.streetCode.ifBlank { null },
                        provinceName = state.provinceName.trim(),
                        cityName = state.cityName.trim(),
                        districtName = state.districtName.trim(),
                        streetName = state.streetName.trim().ifBlank { null },
                        address = state.address.trim(),
                        postalCode = state.postalCode.trim().ifBlank { null },
                        areaCode = state.areaCode,
                        phone = state.phone.trim(),
                        tel = state.tel.trim().ifBlank { null },
                        isDefault = if (state.isDefault) 1 else 0,
                        longitude = state.longitude,
                        latitude = state.latitude
                    )
                )
                else -> repository.updateAddress(
                    ReceiverAddressData(
                        id = state.addressId,
                        countryCode = state.countryCode,
                        receiverName = state.receiverName.trim(),
                        provinceCode = state.provinceCode,
                        cityCode = state.cityCode,
                        districtCode = state.districtCode,
                        streetCode = state.streetCode.ifBlank { null },
                        provinceName = state.provinceName.trim(),
                        cityName = state.cityName.trim(),
                        districtName = state.districtName.trim(),
                        streetName = state.streetName.trim().ifBlank { null },
                        address = state.address.trim(),
                        postalCode = state.postalCode.trim().ifBlank { null },
                        areaCode = state.areaCode,
                        phone = state.phone.trim(),
                        tel = state.tel.trim().ifBlank { null },
                        isDefault = if (state.isDefault) 1 else 0,
                        longitude = state.longitude,
                        latitude = state.latitude
                    )
                )
            }

            // A failed save clears saving and sets an error. saveSuccess stays false.
            if (!success) {
                updateEditor { it.copy(saving = false) }
                _uiState.value = _uiState.value.copy(error = "保存失败")
                return@launch
            }

            // saveSuccess = true tells the screen the save finished. Any later edit through the
            // onXChange handlers resets it to false.
            val refreshed = repository.getAddressList()
            // This refresh replaces addresses but leaves loading and pendingSelectedAddressId
            // unchanged.
            _uiState.value = _uiState.value.copy(
                addresses = refreshed,
                editor = _uiState.value.editor.copy(saving = false, saveSuccess = true),
                message = "保存成功"
            )
        }
    }

    /**
     * On success, the method reloads through fetchAddresses, which keeps the current pending
     * selection. On failure, it sets an error. The two methods below follow the same pattern.
     */
    fun deleteAddress(id: Long) {
        viewModelScope.launch {
            val success = repository.deleteAddress(id)
            if (success) {
                fetchAddresses()
            } else {
                _uiState.value = _uiState.value.copy(error = "删除失败")
            }
        }
    }

    fun setDefaultAddress(id: Long) {
        viewModelScope.launch {
            val success = repository.setDefaultAddress(id)
            if (success) {
                fetchAddresses()
            } else {
                _uiState.value = _uiState.value.copy(error = "设置默认失败")
            }
        }
    }

    fun copyAddress(id: Long) {
        viewModelScope.launch {
            val success = repository.copyAddress(id)
            if (success) {
                fetchAddresses()
            } else {
                _uiState.value = _uiState.value.copy(error = "复制失败")
            }
        }
    }

    /**
     * Picks the first entry with code "CN" or telCode exactly "+86", else the first entry. An
     * empty list gives null.
     */
    internal fun resolveDefaultCountry(countryAreas: List<CountryAreaData>): CountryAreaData? {
        return countryAreas.firstOrNull { it.code == "CN" || it.telCode == "+86" } ?: countryAreas.firstOrNull()
    }

    /**
     * Falls back to 11 when no entry matches or its telLength is null, so the result is never
     * null.
     */
    internal fun resolvePhoneLength(countryCode: String, countryAreas: List<CountryAreaData>): Int? {
        return countryAreas.firstOrNull { it.code == countryCode }?.telLength ?: 11
    }

    /**
     * Trims the value, returns the fallback when it is blank, and adds a leading plus when one is
     * missing. Example: " 852 " gives "+852", "+1" stays "+1", and null gives the fallback.
     */
    internal fun normalizeAreaCode(rawValue: String?, fallback: String): String {
        val trimmed = rawValue.orEmpty().trim()
        if (trimmed.isBlank()) {
            return fallback
        }
        return if (trimmed.startsWith("+")) trimmed else "+$trimmed"
    }

    /**
     * Uses provinceName when it contains the character 市, otherwise a non-blank cityName,
     * otherwise a fixed city name.
     */
    private fun resolveSearchCity(editor: AddressEditorState): String {
        return when {
            editor.provinceName.contains("市") -> editor.provinceName
            editor.cityName.isNotBlank() -> editor.cityName
            else -> "成都"
        }
    }

    /**
     * Joins the non-null parts with no separator. An empty part adds nothing.
     */
    internal fun buildFullAddress(address: ReceiverAddressData): String {
        return listOfNotNull(
            address.provinceName,
            address.cityName,
            address.districtName,
            address.streetName,
            address.address
        ).joinToString("")
    }

    /**
     * The detail address is taken, in order, from a non-blank trimmed preferredAddress, a
     * non-blank result.address, then the current editor address. Region fields and coordinates are
     * replaced outright, and all spinners and flags are cleared.
     */
    private fun applyReverseGeocodeResult(
        editor: AddressEditorState,
        result: MapReverseGeocodeResult,
        preferredAddress: String? = null
    ): AddressEditorState {
        val resolvedAddress = preferredAddress?.trim().orEmpty().ifBlank {
            result.address.ifBlank { editor.address }
        }
        return editor.copy(
            provinceCode = result.provinceCode,
            provinceName = result.provinceName,
            cityCode = result.cityCode,
            cityName = result.cityName,
            districtCode = result.districtCode,
            districtName = result.districtName,
            streetCode = result.streetCode.orEmpty(),
            streetName = result.streetName,
            address = resolvedAddress,
            latitude = result.latitude,
            longitude = result.longitude,
            resolvingMapAddress = false,
            locating = false,
            searchLoading = false,
            saveSuccess = false,
            skipNextMapSelection = false
        )
    }

    /**
     * The first update moves the pin and marks the editor as resolving before the network call.
     * The reverse geocode result then goes through onMapPositionPicked, so skipNextMapSelection
     * can still drop it.
     */
    internal suspend fun resolveCoordinateSelection(
        latitude: Double,
        longitude: Double,
        failureMessage: String,
        preferredAddress: String? = null,
        requestCameraSync: Boolean = false,
        transformBeforeResolve: (AddressEditorState) -> AddressEditorState = { it }
    ) {
        Log.d(
            TAG,
            "resolveCoordinateSelection start: latitude=$latitude, longitude=$longitude, requestCameraSync=$requestCameraSync, preferredAddress=${preferredAddress.orEmpty()}"
        )
        updateEditor {
            // The transform gets the editor before the update, and the fields set below override
            // whatever it returns.
            val transformedEditor = transformBeforeResolve(it)
            transformedEditor.copy(
                resolvingMapAddress = true,
                latitude = latitude,
                longitude = longitude,
                saveSuccess = false,
                mapCameraRequestId = if (requestCameraSync) {
                    // The new id is counted from the editor before the transform. A changed id
                    // tells the map to move its camera.
                    nextMapCameraRequestId(it.mapCameraRequestId)
                } else {
                    it.mapCameraRequestId
                }
            )
        }
        val result = repository.reverseGeocode(latitude, longitude)
        // A null result clears the spinners and sets failureMessage. The coordinate written above
        // stays.
        if (result == null) {
            Log.w(
                TAG,
                "resolveCoordinateSelection failed: latitude=$latitude, longitude=$longitude, failureMessage=$failureMessage"
            )
            updateEditor {
                it.copy(
                    resolvingMapAddress = false,
                    locating = false,
                    searchLoading = false
                )
            }
            // This is set after updateEditor, which would otherwise clear it.
            _uiState.value = _uiState.value.copy(error = failureMessage)
            return
        }
        Log.d(
            TAG,
            "resolveCoordinateSelection success: province=${result.provinceName}, city=${result.cityName}, district=${result.districtName}, street=${result.streetName}, address=${preferredAddress.orEmpty().ifBlank { result.address }}"
        )
        // Replaces the geocoded address with preferredAddress when that is non-blank.
        onMapPositionPicked(
            result = result.copy(address = preferredAddress.orEmpty().ifBlank { result.address })
        )
    }

    private fun nextMapCameraRequestId(current: Int): Int {
        // Wraps Int.MAX_VALUE to 1 instead of overflowing, so the id always changes. Example: 5
        // gives 6.
        return if (current == Int.MAX_VALUE) 1 else current + 1
    }

    private fun cancelPendingMapResolve() {
        pendingMapResolveJob?.cancel()
        pendingMapResolveJob = null
    }

    /**
     * A region counts as resolved only when province, city and district codes are all non-blank.
     * The street code is not checked.
     */
    private fun hasResolvedRegion(editor: AddressEditorState): Boolean {
        return editor.provinceCode.isNotBlank() &&
            editor.cityCode.isNotBlank() &&
            editor.districtCode.isNotBlank()
    }

    // Haversine great-circle distance
    private fun distanceInMeters(
        startLatitude: Double,
        startLongitude: Double,
        endLatitude: Double,
        endLongitude: Double
    ): Double {
        val deltaLatitude = Math.toRadians(endLatitude - startLatitude)
        val deltaLongitude = Math.toRadians(endLongitude - startLongitude)
        val startLatRadians = Math.toRadians(startLatitude)
        val endLatRadians = Math.toRadians(endLatitude)
        // a is the squared half-chord between the two points, and c is their angular distance in
        // radians.
        val a = sin(deltaLatitude / 2.0) * sin(deltaLatitude / 2.0) +
            cos(startLatRadians) * cos(endLatRadians) *
            (sin(deltaLongitude / 2.0) * sin(deltaLongitude / 2.0))
        val c = 2.0 * atan2(sqrt(a), sqrt(1.0 - a))
        // Multiplying by the 6,371 km mean radius turns radians into meters. For example, 0.0001°
        // of latitude gives about 11.1 m.
        return EARTH_RADIUS_METERS * c
    }

    private fun updateEditor(transform: (AddressEditorState) -> AddressEditorState) {
        // Every editor change also clears error and message. Callers that report an error set it
        // after this call.
        _uiState.value = _uiState.value.copy(
            editor = transform(_uiState.value.editor),
            error = null,
            message = null
        )
    }

    companion object {
        /**
         * This is the mean Earth radius used by distanceInMeters.
         */
        private const val EARTH_RADIUS_METERS = 6_371_000.0
        /**
         * Drags shorter than this are not reverse geocoded when a region is already resolved.
         */
        private const val MAP_DRAG_REVERSE_GEOCODE_THRESHOLD_METERS = 25.0
        /**
         * This is the quiet time after the last keystroke before a search request runs.
         */
        private const val SEARCH_DEBOUNCE_MS = 250L
        private const val TAG = "AddressViewModel"
    }
}
