/*
 * Exercises flight booking, order states, refunds, changes and frequent passengers against the
 * StandInRule fixture, which supplies sign-in, waiting and a store whose tables the tests read and
 * write directly. Most tests book through bookForOne, which follows the screens' order: flight
 * list, detail session, then the create-order view model. Because paying leaves an order WAIT_PAY,
 * tests that need an issued ticket set the stored status to WAIT_TRAVEL themselves. One test
 * instead drives the whole UI from the plaza. Repository calls run under runBlocking, and view
 * model results are awaited with standIn.waitUntil.
 */
package com.belleria.feature.airTicket

import android.app.DatePickerDialog
import android.content.DialogInterface
import com.belleria.app.AppGraph
import com.belleria.app.order.CreatedOrderContext
import com.belleria.app.ui.airticket.AirTicketCreateOrderViewModel
import com.belleria.feature.profile.PassengerSaveResult
import com.belleria.start.openApp
import com.belleria.start.StandInRule
import com.belleria.start.Ui
import com.belleria.stubserver.MoneyRec
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Book a flight, manage flight orders, frequent passengers, against the servers' stand-in. */
@RunWith(RobolectricTestRunner::class)
class FlightJobsTest {
    /**
     * The fixture provides sign-in, app launch, waiting and the stored tables for every test here.
     */
    @get:Rule val standIn = StandInRule()

    /**
     * These are getters, so AppGraph is read at each use rather than once when the class is built.
     */
    private val repo get() = AppGraph.airTicketRepository
    private val passengers get() = AppGraph.passengerRepository

    /**
     * Creates a passenger, then returns its id by finding the listed row with the same ID number.
     */
    private fun addPassenger(surname: String, name: String, id: String) = runBlocking {
        assertEquals(PassengerSaveResult.Success, passengers.createPassenger(surname, name, id, "13900001111", "2035-01-01"))
        passengers.getPassengers(null).first { it.idNumber == id }.id
    }

    /** Books CA4101 Y (980 + 50 + 70) with accident insurance (30) for one adult, as the booking screens do. */
    private fun bookForOne(): String {
        // A passenger is added only if none exists, so two bookings in one test share the same
        // passenger.
        if (runBlocking { passengers.getPassengers(null) }.isEmpty()) addPassenger("张", "三", "110101199001011234")
        val list = AirTicketViewModel(repo)
        list.fetchFlights("成都", "北京", "2024-03-05")
        standIn.waitUntil { list.uiState.value.flights.isNotEmpty() }
        // The row's airline text ends with the flight number, and its price is the fare alone,
        // without the 50 and 70.
        val row = list.uiState.value.flights.first { it.airline!!.endsWith("CA4101") }
        assertEquals("980.00", row.price)
        // The detail view model reads its flight from AirTicketFlightDetailSession, so the session
        // is set before the view model is constructed.
        AirTicketFlightDetailSession.set(AirTicketFlightDetailContext.fromFlightListRow(row, "成都", "北京", "2024-03-05"))
        val detail = AirTicketFlightDetailViewModel(repo)
        standIn.waitUntil { detail.uiState.value.cabins.isNotEmpty() }
        detail.selectCabin(detail.uiState.value.cabins.first { it.seatCode == "Y" })

        val create = AirTicketCreateOrderViewModel(repo, passengers)
        create.refresh()
        // Both lists must be loaded before the insurance is chosen and the total read.
        standIn.waitUntil { create.uiState.value.insuranceProducts.isNotEmpty() && create.uiState.value.passengers.isNotEmpty() }
        create.selectInsurance("INS-ACC")
        // Fare 980, plus 50 and 70, plus 30 insurance, totals 1130 for one adult.
        assertEquals(1130.0, create.uiState.value.totalAmount, 0.001)
        var created: CreatedOrderContext? = null
        // Any error fails the test, and a success fills created, which is polled below.
        create.submit(onSuccess = { created = it }, onError = { throw AssertionError(it) })
        standIn.waitUntil { created != null }
        assertEquals("1130.00", created!!.amount)
        // single() fails if the booking returned more than one order id.
        return created!!.orderIds.single()
    }

    /**
     * Returns the stored record, and writing its fields changes the status the repository reports
     * afterwards.
     */
    private fun storedOrder(id: String) = standIn.store.table<MoneyRec>("money.flightOrders").getValue(id)

    /** From the start: the plaza's 机票, two cities and a date picked, the stand-in's one flight between them booked and left unpaid. */
    @Test
    fun aFlightBetweenTwoPickedCitiesIsBookedFromThePlazaAndListedUnpaid() {
        standIn.signIn()
        addPassenger("张", "三", "110101199001011234")
        val ui = standIn.openApp()
        ui.tap("我的")
        ui.tap("服务广场")
        ui.tap("机票")
        // Origin 成都 → 北京 (the first 北京 is the located city, not a row), then destination 北京 → 成都.
        ui.tap("成都"); ui.tap("北京", 1)
        // The destination is set the same way, giving 北京 to 成都.
        ui.tap("北京", 1); ui.tap("成都")
        // The departure day is picked in the calendar rather than left at tomorrow.
        val picked = LocalDate.now().plusDays(5)
        ui.tap("出发日期")
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePicker months are zero-based, hence monthValue - 1.
            updateDate(picked.year, picked.monthValue - 1, picked.dayOfMonth)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The label shows the picked ISO date after two spaces.
        assertTrue(ui.waitFor("出发日期  $picked"))
        ui.tap("查询机票")
        assertTrue(ui.waitFor("CA4102"))
        // The list holds only the flight in the chosen direction, not CA4101 or CA1416.
        assertTrue(ui.has("北京 ✈ 成都") && !ui.has("CA4101") && !ui.has("CA1416"))
        ui.tap("CA4102")
        assertTrue(ui.waitFor("余票"))
        ui.tap("经济舱")
        assertTrue(ui.waitFor("张三"))
        ui.tap("去支付", ms = 3000)

        // The test booked once, so exactly one order is stored.
        val order = standIn.store.table<MoneyRec>("money.flightOrders").values.single()
        // The date part of departureTime, before the space, must equal the picked day.
        assertEquals(listOf("CA4102", "WAIT_PAY", "$picked"), listOf(order["flightNo"], order["orderStatus"], order["departureTime"].toString().substringBefore(" ")))
        val orders = AirTicketOrderListViewModel(repo)
        orders.fetchOrders("WAIT_PAY")
        standIn.waitUntil { !orders.uiState.value.loading }
        assertEquals(listOf(order["orderId"].toString()), orders.uiState.value.items.map { it.orderId })
    }

    @Test
    fun bookedOrderStaysUnpaidIsListedAndCanBeCancelled() {
        standIn.signIn()
        val orderId = bookForOne()
        val orders = AirTicketOrderListViewModel(repo)
        orders.fetchOrders("WAIT_PAY")
        standIn.waitUntil { !orders.uiState.value.loading }
        // Only the order just booked is listed as unpaid.
        assertEquals(listOf(orderId), orders.uiState.value.items.map { it.orderId })

        runBlocking {
            val detail = repo.getFlightOrderDetail(orderId)!!
            assertEquals("WAIT_PAY", detail.orderStatus)
            assertEquals("张三", detail.passengers.single().passengerName)
            // The insurance order carries the 30 chosen in bookForOne.
            assertEquals("30.00", detail.insuranceOrderDetail!!.totalAmount)
            // The pay step reads the pay types at the mall's cash desk (the flight scene sends no order there).
            val payTypes = AppGraph.orderPayRepository.getPayTypes("flight", orderId, null)
            assertEquals(listOf("微信支付", "支付宝"), payTypes.map { it.payChannelName })
            // Paying is the plain billing stand-in: the pay is taken, nothing pays it.
            assertNotNull(AppGraph.orderPayRepository.submitPay("flight", listOf(orderId), payTypes.first(), emptyMap())!!.tradeNo)
            // submitPay returned a trade number, yet the order is still unpaid.
            assertEquals("WAIT_PAY", storedOrder(orderId)["orderStatus"])

            // An unpaid ticket is not issued: refunding it is refused and the order stays as it was.
            repo.submitRefund(AirTicketSubmitRefundRequest(orderId, listOf(detail.passengers.single().passengerId), "行程变更"))
            // The refused refund leaves the order unpaid.
            assertEquals("WAIT_PAY", storedOrder(orderId)["orderStatus"])

            assertTrue(repo.cancelFlightOrder(orderId))
            assertEquals("CANCELLED", repo.getFlightOrderDetail(orderId)!!.orderStatus)
            // A second cancel is not asserted, and the stored status stays CANCELLED.
            repo.cancelFlightOrder(orderId)
            assertEquals("CANCELLED", storedOrder(orderId)["orderStatus"])
        }
    }

    @Test
    fun issuedTicketIsRefundedWithTheFeeAndChangedForTheFareDifference() {
        standIn.signIn()
        val refundId = bookForOne()
        // The billing stand-in never pays; the test marks the ticket paid and issued.
        storedOrder(refundId)["orderStatus"] = "WAIT_TRAVEL"

        // The view model loads once on creation, as the screen opens it; a second load() would race the submit below.
        val refund = AirTicketRefundViewModel(refundId, repo)
        standIn.waitUntil { refund.uiState.value.detail != null }
        // The single fee trial of 196.00 equals 20 % of the 980 fare.
        assertEquals("196.00", refund.uiState.value.feeTrials.values.single())
        refund.selectReason("行程变更")
        refund.submit()
        standIn.waitUntil { refund.uiState.value.submitSuccess }
        val refunded = runBlocking { repo.getFlightOrderDetail(refundId)!! }
        assertEquals("REFUNDING", refunded.orderStatus)
        // The ticket's 1100 (980 + 50 + 70) minus the 196 fee gives 904, and the 30 insurance is
        // not included.
        assertEquals("904", refunded.passengers.single().refundAmount)

        // The second booking reuses the passenger added by the first.
        val changeId = bookForOne()
        storedOrder(changeId)["orderStatus"] = "WAIT_TRAVEL"
        runBlocking {
            // orderId and whetherChange tie the search to changing this order, one day later.
            val flights = repo.searchChangeFlights(AirTicketChangeFlightQuery("CTU", "PEK", departureDate = "2024-03-06", orderId = changeId, whetherChange = true))
            // ZH8881's Y fare is the 1120 in the difference checked below.
            val later = flights.first { it.flightNo == "ZH8881" }
            val seat = later.shopSeatList.first { it.seat == "Y" }
            assertTrue(repo.submitChange(AirTicketSubmitChangeRequest(
                sourceOrderId = changeId, flightAmount = seat.fare, airPortBuildAmount = later.airPortBuildAmount, fuelAmount = later.fuelAmount,
                airlineCode = later.airlineCode, departureDate = "2024-03-06 19:30", arrivalDate = "2024-03-06 22:05", flightNumber = later.flightNo,
                departureCity = later.departureCity, arrivalCity = later.arrivalCity, marketingAirline = later.airlineCode, seat = seat.seat,
                cabinSequence = seat.cabinSequence, passengerCreateReqDtoList = listOf(AirTicketSubmitChangePassenger(repo.getFlightOrderDetail(changeId)!!.passengers.single().passengerId)),
                changeReason = "行程变更")))
            val source = repo.getFlightOrderDetail(changeId)!!
            assertEquals("CHANGING", source.orderStatus)
            // The change is a separate order, found through the source's changeOrderIds while the
            // source turns CHANGING.
            val change = repo.getFlightOrderDetail(source.changeOrderIds.single())!!
            // (1120 - 980) fare difference + 10 % change fee on 980, unpaid.
            assertEquals("238.00", change.totalAmount)
            assertEquals("WAIT_PAY", change.orderStatus)
            assertEquals(changeId, change.sourceOrderId)
        }
    }

    @Test
    fun frequentPassengersAreAddedEditedFoundAndDeleted() {
        standIn.signIn()
        val adult = addPassenger("李", "四", "510104198805052345")
        val child = addPassenger("李", "小四", "510104202001012345")
        runBlocking {
            // Types are judged on the given date, so the 1988 and 2020 ID numbers give 成人 and 儿童.
            assertEquals(listOf("成人", "儿童"), passengers.getPassengers("2024-03-05").map { it.type })

            assertEquals(PassengerSaveResult.Success, passengers.updatePassenger(adult, "李", "思", "510104198805052345", "13900002222", "2036-01-01"))
            val edited = passengers.getPassenger(adult)!!
            // The name is surname and given name joined.
            assertEquals("李思", edited.name)
            assertEquals("13900002222", edited.mobile)

            // The same ID number twice is refused; an unknown id cannot be edited or deleted.
            assertTrue(passengers.createPassenger("王", "五", "510104198805052345", "", "") is PassengerSaveResult.Failure)
            // Updating unknown id 999 fails, as does deleting it below.
            assertTrue(passengers.updatePassenger(999, "王", "五", "1", "", "") is PassengerSaveResult.Failure)
            assertFalse(passengers.deletePassenger(999))

            assertTrue(passengers.deletePassenger(child))
            // Deleting the child leaves only the adult.
            assertEquals(listOf(adult), passengers.getPassengers(null).map { it.id })
        }
    }
}
