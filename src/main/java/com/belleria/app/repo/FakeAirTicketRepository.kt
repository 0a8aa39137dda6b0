/*
 * Serves every AirTicketRepository call from hard-coded data. Each call suspends for a fixed delay
 * of 200 to 500 ms, then returns flights, orders, fees and insurance products; only a few fields
 * come from the arguments. No state is kept between calls, so cancelling, refunding, changing or
 * creating an order never alters what later calls return. Both flight-detail lookups are built on
 * searchChangeFlights, and createFlightOrder is the only method that computes an amount from its
 * input.
 */
package com.belleria.app.repo

import com.belleria.core.network.api.FlightCreateOrderBody
import com.belleria.core.network.api.FlightDto
import com.belleria.feature.airTicket.AirTicketChangeFlight
import com.belleria.feature.airTicket.AirTicketChangeFlightQuery
import com.belleria.feature.airTicket.AirTicketCreateOrderResult
import com.belleria.feature.airTicket.AirTicketFeeTrial
import com.belleria.feature.airTicket.AirTicketInsuranceOrderDetail
import com.belleria.feature.airTicket.AirTicketInsuranceProduct
import com.belleria.feature.airTicket.AirTicketOrderDetail
import com.belleria.feature.airTicket.AirTicketOrderListItem
import com.belleria.feature.airTicket.AirTicketOrderPage
import com.belleria.feature.airTicket.AirTicketPassenger
import com.belleria.feature.airTicket.AirTicketRepository
import com.belleria.feature.airTicket.AirTicketSeatInfo
import com.belleria.feature.airTicket.AirTicketSubmitChangeRequest
import com.belleria.feature.airTicket.AirTicketSubmitRefundRequest
import kotlinx.coroutines.delay
import java.util.Locale

class FakeAirTicketRepository : AirTicketRepository {
    /**
     * The cities and date are ignored, so any search returns the same three flights after 500 ms.
     */
    override suspend fun getFlights(depCity: String, arrCity: String, date: String): List<FlightDto> {
        delay(500)
        return listOf(
            FlightDto("1", "08:30", "11:20", "双流 T2", "首都 T2", "中国国航 CA1416", "1250"),
            FlightDto("2", "09:00", "11:55", "天府 T2", "大兴 T2", "四川航空 3U8881", "1180"),
            FlightDto("3", "13:15", "16:05", "双流 T2", "首都 T3", "东方航空 MU5124", "1320")
        )
    }

    /**
     * Picks the searchChangeFlights result whose flightNo equals query.flightNo, else falls back
     * to the first result. The search always yields one flight numbered CA1416, so another
     * flightNo still gets that flight. A miss runs the search a second time, so the wait grows
     * from 500 ms to 800 ms.
     */
    override suspend fun getFlightDetail(query: AirTicketChangeFlightQuery): AirTicketChangeFlight? {
        delay(200)
        return searchChangeFlights(query).firstOrNull { it.flightNo == query.flightNo } ?: searchChangeFlights(query).firstOrNull()
    }

    override suspend fun getFlightOrderPage(
        status: String?,
        keyword: String,
        current: Int,
        pageSize: Int
    ): AirTicketOrderPage {
        // current and pageSize are not read, so the whole filtered list comes back as one page.
        delay(300)
        val list = listOf(
            AirTicketOrderListItem(
                orderId = "90001",
                orderNo = "FL202603090001",
                orderStatus = "WAIT_PAY",
                departureCityName = "成都",
                arrivalCityName = "北京",
                departureTime = "2026-03-10 08:30:00",
                airlineCode = "CA",
                flightNo = "1416",
                totalAmount = "1360.00",
                passengerNames = listOf("张三")
            ),
            AirTicketOrderListItem(
                orderId = "90002",
                orderNo = "FL202603090002",
                orderStatus = "WAIT_TRAVEL",
                departureCityName = "上海",
                arrivalCityName = "深圳",
                departureTime = "2026-03-12 09:20:00",
                airlineCode = "MU",
                flightNo = "5124",
                totalAmount = "980.00",
                passengerNames = listOf("李四")
            ),
            AirTicketOrderListItem(
                orderId = "90003",
                orderNo = "FL202603090003",
                orderStatus = "CHANGING",
                departureCityName = "杭州",
                arrivalCityName = "广州",
                departureTime = "2026-03-13 11:10:00",
                airlineCode = "CZ",
                flightNo = "3888",
                totalAmount = "1260.00",
                sourceOrderNo = "FL202603010009",
                passengerNames = listOf("王五")
            )
        )
        // A null or blank status keeps every item. "CHANGING" matches a group of four statuses,
        // and any other value must match exactly, e.g. "WAIT_PAY" keeps only order 90001. The
        // keyword filter then keeps items whose order number or either city name contains the
        // keyword, ignoring case; a blank keyword keeps all.
        val filtered = list.filter { item ->
            status.isNullOrBlank() || when (status) {
                "CHANGING" -> item.orderStatus in listOf("CHANGING", "CHANGE_FAIL", "REFUND_FAIL", "PARTIAL_REFUND_CHANGE")
                else -> item.orderStatus == status
            }
        }.filter { item ->
            keyword.isBlank() ||
                item.orderNo.contains(keyword, ignoreCase = true) ||
                item.departureCityName.contains(keyword, ignoreCase = true) ||
                item.arrivalCityName.contains(keyword, ignoreCase = true)
        }
        // totalCount is the size after both filters, so it always equals the number of items
        // returned.
        return AirTicketOrderPage(
            totalCount = filtered.size,
            items = filtered
        )
    }

    /**
     * Any orderId, known or not, yields a detail. The id is spliced into platformOrderId, orderNo
     * and the insurance thirdOrderId, e.g. "90002" gives "800090002", "FL90002" and "ins90002".
     * Only the status depends on the id: 90002 and 90003 get their own, and every other id gets
     * WAIT_PAY. The flight, passenger and amounts are identical for all ids.
     */
    override suspend fun getFlightOrderDetail(orderId: String): AirTicketOrderDetail {
        delay(300)
        return AirTicketOrderDetail(
            orderId = orderId,
            platformOrderId = "8000$orderId",
            orderNo = "FL$orderId",
            totalAmount = "1360.00",
            paymentAmount = "1360.00",
            paymentTime = "2026-03-09 18:30:00",
            orderStatus = when (orderId) {
                "90002" -> "WAIT_TRAVEL"
                "90003" -> "CHANGING"
                else -> "WAIT_PAY"
            },
            flightNo = "CA1416",
            airlineCode = "CA",
            airlineName = "中国国航",
            departureCity = "CTU",
            arrivalCity = "PEK",
            departureCityName = "成都",
            arrivalCityName = "北京",
            departureAirport = "双流机场",
            arrivalAirport = "首都机场",
            departureTime = "2026-03-10 08:30:00",
            arrivalTime = "2026-03-10 11:20:00",
            departureTerm = "T2",
            arrivalTerm = "T2",
            passengers = listOf(
                AirTicketPassenger(
                    passengerId = "1001",
                    psgerType = "ADT",
                    passengerName = "张三",
                    certificateNo = "510104********1234",
                    flightAmount = "1250.00",
                    mobile = "138****8888",
                    airPortBuildAmount = "50.00",
                    fuelAmount = "60.00",
                    ticketNo = "9990001112223",
                    status = "NORMAL"
                )
            ),
            insuranceOrderDetail = AirTicketInsuranceOrderDetail(
                totalCount = 1,
                productInfos = listOf(
                    AirTicketInsuranceProduct(
                        thirdOrderId = "ins$orderId",
                        productName = "航空意外险"
                    )
                )
            )
        )
    }

    /**
     * Reports success for any id and records nothing, so a later detail call still shows the old
     * status.
     */
    override suspend fun cancelFlightOrder(orderId: String): Boolean {
        delay(200)
        return true
    }

    /**
     * Returns one entry for passenger 1001. ruleType "REFUND" gives 120.00, and any other value
     * gives 80.00.
     */
    override suspend fun getFeeTrial(orderId: String, ruleType: String): List<AirTicketFeeTrial> {
        delay(200)
        return listOf(
            AirTicketFeeTrial(
                passengerId = "1001",
                fee = if (ruleType == "REFUND") "120.00" else "80.00"
            )
        )
    }

    /**
     * Only departureDate, ori and des are copied from the query, and every other field is fixed.
     * The list always holds exactly one flight with two seat classes, which the detail lookups
     * rely on for their fallback.
     */
    override suspend fun searchChangeFlights(query: AirTicketChangeFlightQuery): List<AirTicketChangeFlight> {
        delay(300)
        return listOf(
            AirTicketChangeFlight(
                arrTm = "1120",
                depTm = "0830",
                flightDate = query.departureDate,
                flightNo = "CA1416",
                airlineCode = "CA",
                airlineName = "中国国航",
                departureCity = query.ori,
                arrivalCity = query.des,
                departureCityName = "成都",
                arrivalCityName = "北京",
                departureAirport = "双流机场",
                arrivalAirport = "首都机场",
                departureTerm = "T2",
                arrivalTerm = "T2",
                airPortBuildAmount = "50.00",
                fuelAmount = "60.00",
                fare = "1280.00",
                mileage = 1500,
                shopSeatList = listOf(
                    AirTicketSeatInfo("Y", "9", "1280.00", "ECONOMY_CLASS"),
                    AirTicketSeatInfo("C", "2", "2480.00", "BUSINESS_CLASS")
                )
            )
        )
    }

    /**
     * Uses the same match-or-first lookup as getFlightDetail, so it has the same fallback and the
     * same extra delay on a miss.
     */
    override suspend fun getChangeFlightDetail(query: AirTicketChangeFlightQuery): AirTicketChangeFlight? {
        delay(200)
        return searchChangeFlights(query).firstOrNull { it.flightNo == query.flightNo } ?: searchChangeFlights(query).firstOrNull()
    }

    /**
     * Returns two fixed products; unlike the order-detail product, these carry no thirdOrderId.
     */
    override suspend fun getInsuranceProducts(): List<AirTicketInsuranceProduct> {
        delay(200)
        return listOf(
            AirTicketInsuranceProduct(
                productName = "航空意外险",
                description = "太平洋保险",
            ),
            AirTicketInsuranceProduct(
                productName = "出行综合保障",
                description = "中国人保",
            )
        )
    }

    /**
     * Succeeds only when at least one passenger id is given; an empty list yields false.
     */
    override suspend fun submitRefund(request: AirTicketSubmitRefundRequest): Boolean {
        delay(300)
        return request.passengerIds.isNotEmpty()
    }

    /**
     * Succeeds only when the request lists at least one passenger; an empty list yields false.
     */
    override suspend fun submitChange(request: AirTicketSubmitChangeRequest): Boolean {
        delay(300)
        return request.passengerCreateReqDtoList.isNotEmpty()
    }

    override suspend fun createFlightOrder(body: FlightCreateOrderBody): AirTicketCreateOrderResult {
        delay(400)
        // 40.00 per passenger who picked an insurance product
        val insuranceCount = body.passengerCreateReqDtoList.count { !it.insuranceCode.isNullOrBlank() }
        // Sums the fare, airport construction fee and fuel amount, then adds 40.0 for each
        // passenger with a non-blank insuranceCode. For example, 1250 + 50 + 60 with two insured
        // passengers gives 1440.00.
        val total = body.flightAmount + body.airPortBuildAmount + body.fuelAmount + (40.0 * insuranceCount)
        // The same order ids come back on every call. The total is formatted with Locale.US to two
        // decimals, so the separator stays a point whatever the device locale, e.g. 1440.0 becomes
        // "1440.00".
        return AirTicketCreateOrderResult(
            orderId = "900088",
            platformOrderId = "P900088",
            totalAmount = String.format(Locale.US, "%.2f", total)
        )
    }
}
