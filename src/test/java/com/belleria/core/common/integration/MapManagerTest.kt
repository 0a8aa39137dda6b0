/*
 * Checks MapManager's parsing and geometry helpers and the location center's snapshot handling
 * under Robolectric. The place search test passes a raw JSON reply to the parser and compares
 * whole suggestion records. The region test grants fine location and initialises MapManager, then
 * writes a snapshot to DataStorePreferencesStore before CurrentLocationCenter.init reads it. The
 * policy test passes explicit timestamps, so no clock is read.
 */
package com.belleria.core.common.integration

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.belleria.core.storage.DataStorePreferencesStore
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MapManagerTest {

    @Test
    fun placeSearchReplyBecomesSuggestionsWithLatitudeAndLongitudeInOrder() {
        val reply = JSONObject(
            """{"status":"1","pois":[
                {"id":"B1","name":"春熙路","address":[],"location":"104.0810,30.6570","adcode":"510104",
                 "cityname":"成都市","pname":"四川省","adname":"锦江区","distance":"120"},
                {"name":"","location":"1,2"},
                {"name":"无坐标","address":"某街","location":[]}]}""",
        )

        // Of three pois, two survive: the one with an empty name is dropped, and the one whose
        // location is an array is kept with null coordinates.
        val places = MapManager.parsePlaceTextPois(reply)

        assertEquals(2, places.size)
        // The location string is "longitude,latitude", so "104.0810,30.6570" gives latitude
        // 30.6570 and longitude 104.0810, the empty address array becomes "", and distance "120"
        // becomes 120.0.
        assertEquals(MapPlaceSuggestion("春熙路", "", "B1", 30.6570, 104.0810, "510104", "成都市", "四川省", "锦江区", 120.0), places[0])
        assertNull(places[1].latitude)
        // District adcode 510104 maps to city code 510100, while adcode 010104 yields no province
        // code.
        assertEquals("510100", MapManager.cityCodeFromAdcode("510104"))
        assertNull(MapManager.provinceCodeFromAdcode("010104"))
    }

    /** A located place whose district the reverse geocoding left blank gives no administrative region. */
    @Test
    fun aRegionNeedsCityAndDistrictWithTheirCodes() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        MapManager.init(app)
        val store = DataStorePreferencesStore(app)
        // The snapshot holds a city name and code but no district, which is why the region lookup
        // below is null.
        store.putString("current_location.snapshot", """{"latitude":30.657,"longitude":104.081,"capturedAtMs":1,"cityName":"成都市","cityCode":"510100"}""")
        CurrentLocationCenter.init(store)
        assertEquals("成都市", CurrentLocationCenter.getSnapshotOrNull()?.cityName)
        assertNull(CurrentLocationCenter.getAdministrativeRegionOrNull())
    }

    @Test
    fun locationRulesRejectStaleBeforeImpreciseAndMeasureDistance() {
        val now = 1_000_000L
        val policy = MapLocationPolicy.MapView
        // MapView accepts a 10 s old fix at 5 m, and a 20 s old fix at 500 m is reported stale
        // rather than imprecise, so age is checked before accuracy.
        assertNull(policy.rejectionReason(now - 10_000L, 5f, now))
        assertEquals(MapLocationUnavailableReason.LOCATION_STALE, policy.rejectionReason(now - 20_000L, 500f, now))
        assertEquals(MapLocationUnavailableReason.ACCURACY_INSUFFICIENT, policy.rejectionReason(now, 61f, now))
        // 0.01 degree of latitude along one meridian is about 1111.95 m, allowed to be off by 0.5
        // m.
        assertEquals(1_111.95, MapManager.haversineDistanceMeters(30.0, 104.0, 30.01, 104.0), 0.5)
    }
}
