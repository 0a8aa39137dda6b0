/*
 * Stand-in for the app's servers: flights (search, cabins, orders, refund, change) and frequent passengers
 * (main server, 18080). Flights, cabins, fares and insurance products come from the seed; paying is the plain billing
 * stand-in of the mall's cash desk, so an order stays WAIT_PAY until something pays it (only a test may).
 */
package com.belleria.stubserver

import java.time.LocalDate
import java.time.LocalTime
import java.time.Period

internal fun moneyFlightRoutes(main: Routes) {
    val orders = moneyTable("flightOrders")
    val passengers = moneyTable("passengers")

    // ---- frequent passengers ----
    fun Call.passengerFields(rec: MoneyRec): Reply? {
        val certificateNo = json.moneyStr("certificateNo")?.trim().orEmpty()
        val surname = json.moneyStr("surname")?.trim().orEmpty()
        val name = json.moneyStr("name")?.trim().orEmpty()
        if (surname.isEmpty() || name.isEmpty()) return mainFail(4001, "请填写乘机人姓名")
        if (certificateNo.isEmpty()) return mainFail(4001, "请填写证件号码")
        val userId = requireUser().userId
        if (passengers.values.any { it["userId"] == userId && it["certificateNo"] == certificateNo && it["id"] != rec["id"] }) {
            return mainFail(4009, "该乘机人已存在")
        }
        rec["surname"] = surname
        rec["name"] = name
        rec["passengerName"] = surname + name
        rec["certificateType"] = json.moneyStr("certificateType") ?: "NI"
        rec["certificateNo"] = certificateNo
        rec["validityPeriod"] = json.moneyStr("validityPeriod")
        rec["mobile"] = json.moneyStr("mobile")
        return null
    }

    main.post("/flightbooking/v3/app/air-shopping/create-passenger") {
        val user = requireUser()
        val id = StandIn.store.nextId()
        val rec: MoneyRec = linkedMapOf("id" to id, "userId" to user.userId)
        passengerFields(rec)?.let { return@post it }
        passengers[id.toString()] = rec
        mainOk(id)
    }
    main.post("/flightbooking/v3/app/air-shopping/update-passenger") {
        val user = requireUser()
        val rec = passengers[json.moneyStr("id").moneyLong().toString()]?.takeIf { it["userId"] == user.userId }
            ?: return@post mainFail(4004, "乘机人不存在")
        passengerFields(rec)?.let { return@post it }
        mainOk(rec["id"])
    }
    main.post("/flightbooking/v3/app/air-shopping/findPassengerByIds") {
        val user = requireUser()
        val ids = json.getAsJsonArray("passengerIds")?.map { it.asLong }
        val date = json.moneyStr("departureDate")?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() }
        mainOk(passengers.values.filter { it["userId"] == user.userId && (ids == null || it["id"] in ids) }
            .sortedBy { it["id"] as Long }
            .map { it - "userId" + ("psgerType" to moneyPassengerType(it["certificateNo"] as String, date)) })
    }
    main.delete("/flightbooking/v3/app/air-shopping/delete/{id}") {
        val user = requireUser()
        passengers[path("id")]?.takeIf { it["userId"] == user.userId } ?: return@delete mainFail(4004, "乘机人不存在")
        passengers.remove(path("id"))
        mainOk(true)
    }

    // ---- flights from the seed ----
    main.get("/airticket/app/flight/list") {
        val date = moneyDate(query["date"]) ?: return@get mainFail(4001, "日期格式错误")
        mainOk(moneyFlights(query["depCity"], query["arrCity"], null).map { f ->
            // The list row carries "airline name + flight no" and "airport terminal", as the detail context splits them.
            mapOf("id" to "${f["flightNo"]}-$date", "depTime" to f["depTm"], "arrTime" to f["arrTm"],
                "depAirport" to "${moneyCity(f["ori"])?.get("airport")} ${f["depTerm"]}", "arrAirport" to "${moneyCity(f["des"])?.get("airport")} ${f["arrTerm"]}",
                "airline" to "${f["airlineName"]} ${f["flightNo"]}", "price" to moneyText(moneySeats(f).minOf { it["fare"].moneyDouble() }))
        })
    }
    main.post("/flightbooking/v3/app/air-shopping/list") {
        val date = moneyDate(json.moneyStr("departureDate")) ?: return@post mainFail(4001, "日期格式错误")
        mainOk(moneyFlights(json.moneyStr("ori"), json.moneyStr("des"), json.moneyStr("carrier"))
            .map { moneyFlightView(it, date) })
    }
    main.post("/flightbooking/v3/app/air-shopping/detail") {
        val date = moneyDate(json.moneyStr("departureDate")) ?: return@post mainFail(4001, "日期格式错误")
        val flightNo = json.moneyStr("flightNo")
        val flight = moneyFlights(json.moneyStr("ori"), json.moneyStr("des"), json.moneyStr("carrier"))
            .firstOrNull { flightNo == null || it["flightNo"] == flightNo } ?: return@post mainFail(4004, "航班不存在")
        mainOk(moneyFlightView(flight, date))
    }
    main.post("/flightbooking/v3/app/insurance/products") {
        mainOk(moneySeed("insurance"))
    }

    // ---- orders ----
    /** Builds an order for [user] from a create or change body; null with the refusal when the body does not fit the seed. */
    fun Call.newOrder(user: Account, source: MoneyRec?): Pair<MoneyRec?, Reply?> {
        val flight = moneySeed("flights").firstOrNull { it["flightNo"] == json.moneyStr("flightNumber") }
            ?: return null to mainFail(4004, "航班不存在")
        val seat = moneySeats(flight).firstOrNull { it["seat"] == json.moneyStr("seat") }
            ?: return null to mainFail(4004, "舱位不存在")
        val departure = json.moneyStr("departureDate").orEmpty()
        val date = moneyDate(departure.take(10)) ?: return null to mainFail(4001, "起飞日期无效")
        val items = json.getAsJsonArray("passengerCreateReqDtoList")?.map { it.asJsonObject }.orEmpty()
        if (items.isEmpty()) return null to mainFail(4001, "请选择乘机人")
        val fare = seat["fare"].moneyDouble()
        val build = flight["airPortBuildAmount"].moneyDouble()
        val fuel = flight["fuelAmount"].moneyDouble()
        val changeRate = moneySeedNumber("flightChangeFeeRate")
        var insurance: Map<String, Any?>? = null
        val lines = items.mapIndexed { i, item ->
            val pid = item.moneyStr("id").moneyLong()
            val sourceLine = source?.let { s -> moneyLines(s).firstOrNull { it["passengerId"] == pid } }
            val p = if (source != null) sourceLine else passengers[pid.toString()]?.takeIf { it["userId"] == user.userId }
            p ?: return null to mainFail(4004, "乘机人不存在")
            item.moneyStr("insuranceCode")?.let { code ->
                insurance = moneySeed("insurance").firstOrNull { it["productCode"] == code } ?: return null to mainFail(4004, "保险产品不存在")
            }
            val line: MoneyRec = linkedMapOf("passengerId" to pid, "sequence" to i + 1, "status" to "NORMAL",
                "flightAmount" to fare, "airPortBuildAmount" to build, "fuelAmount" to fuel,
                "changeAmount" to 0.0, "refundAmount" to 0.0, "flightAmountDiff" to 0.0)
            if (sourceLine != null) {
                // A change pays the fare difference (never negative) and the change fee on the old fare.
                val oldFare = sourceLine["flightAmount"].moneyDouble()
                line["flightAmountDiff"] = moneyRound(maxOf(fare - oldFare, 0.0))
                line["changeAmount"] = moneyRound(oldFare * changeRate)
                listOf("psgerType", "passengerName", "certificateType", "certificateNo", "mobile").forEach { line[it] = sourceLine[it] }
            } else {
                line["psgerType"] = moneyPassengerType(p["certificateNo"] as String, LocalDate.parse(date))
                line["passengerName"] = p["passengerName"]
                listOf("certificateType", "certificateNo", "mobile").forEach { line[it] = p[it] }
            }
            line
        }
        val unit = insurance?.get("unitPrice").moneyDouble()
        val total = lines.sumOf { l ->
            if (source != null) l["flightAmountDiff"].moneyDouble() + l["changeAmount"].moneyDouble()
            else fare + build + fuel
        } + unit * lines.size
        val id = StandIn.store.nextId()
        val ori = moneyCity(flight["ori"])
        val des = moneyCity(flight["des"])
        val order: MoneyRec = linkedMapOf(
            "orderId" to id, "platformOrderId" to "PF$id", "orderNo" to "FO$id", "userId" to user.userId,
            "orderStatus" to "WAIT_PAY", "totalAmount" to moneyRound(total), "cabinSequence" to seat["cabinSequence"],
            "seat" to seat["seat"], "platformType" to (json.moneyStr("platformType") ?: "EIGHT_THOUSAND_WINGS"),
            "flightNo" to flight["flightNo"], "airlineCode" to flight["airlineCode"], "airlineName" to flight["airlineName"],
            "departureCity" to ori?.get("code"), "arrivalCity" to des?.get("code"),
            "departureCityName" to ori?.get("name"), "arrivalCityName" to des?.get("name"),
            "departureAirport" to ori?.get("airport"), "arrivalAirport" to des?.get("airport"),
            "departureTime" to "$date ${flight["depTm"]}", "arrivalTime" to moneyArrival(date, flight),
            "departureTerm" to flight["depTerm"], "arrivalTerm" to flight["arrTerm"],
            "passengers" to lines, "changeOrderIds" to mutableListOf<Long>(), "segmentChanges" to mutableListOf<MoneyRec>(),
            "sourceOrderId" to source?.get("orderId"), "sourceOrderNo" to source?.get("orderNo"), "createdAt" to moneyNow(),
        )
        insurance?.let { order["insurance"] = it }
        orders[id.toString()] = order
        return order to null
    }

    fun Call.ownOrder(id: String?): MoneyRec {
        val user = requireUser()
        return orders[id.moneyLong().toString()]?.takeIf { it["userId"] == user.userId }
            ?: throw Halt(mainFail(4004, "订单不存在"))
    }

    main.post("/flightbooking/v3/app/flight-order/create") {
        val (order, refusal) = newOrder(requireUser(), null)
        order ?: return@post refusal!!
        mainOk(mapOf("orderId" to order["orderId"], "platformOrderId" to order["platformOrderId"], "totalAmount" to moneyText(order["totalAmount"].moneyDouble())))
    }
    main.get("/flightbooking/v3/app/flight-order/page") {
        val user = requireUser()
        val status = query["status"]?.takeIf { it.isNotBlank() }
        val keyword = query["keyword"]?.trim().orEmpty()
        val list = orders.values.filter { o ->
            o["userId"] == user.userId && (status == null || o["orderStatus"] == status) &&
                (keyword.isEmpty() || listOf("orderNo", "flightNo", "departureCityName", "arrivalCityName").any { (o[it] as? String).orEmpty().contains(keyword) } ||
                    moneyLines(o).any { (it["passengerName"] as? String).orEmpty().contains(keyword) })
        }.sortedByDescending { it["orderId"] as Long }
        mainOk(mapOf("totalCount" to list.size, "data" to moneyPage(list).map { o ->
            mapOf("orderId" to o["orderId"], "orderNo" to o["orderNo"], "sourceOrderNo" to o["sourceOrderNo"], "flightNo" to o["flightNo"],
                "airlineCode" to o["airlineCode"], "airlineName" to o["airlineName"], "departureCity" to o["departureCity"],
                "arrivalCity" to o["arrivalCity"], "departureCityName" to o["departureCityName"], "arrivalCityName" to o["arrivalCityName"],
                "departureTime" to o["departureTime"], "status" to o["orderStatus"], "orderStatus" to o["orderStatus"],
                "totalAmount" to moneyText(o["totalAmount"].moneyDouble()), "passengerNames" to moneyLines(o).map { it["passengerName"] },
                "createdAt" to o["createdAt"])
        }))
    }
    main.get("/flightbooking/v3/app/flight-order/detail") {
        val o = ownOrder(query["orderId"])
        val lines = moneyLines(o)
        val insurance = o["insurance"] as? Map<*, *>
        mainOk(o.filterKeys { it !in setOf("userId", "insurance", "seat", "createdAt", "sourceOrderNo") } + mapOf(
            "totalAmount" to moneyText(o["totalAmount"].moneyDouble()),
            "paymentAmount" to if (o["paymentTime"] != null) moneyText(o["totalAmount"].moneyDouble()) else "0",
            "applyItinerary" to 0,
            "insuranceOrderDetailVO" to insurance?.let {
                val unit = it["unitPrice"].moneyDouble()
                mapOf("status" to o["orderStatus"], "totalCount" to lines.size, "personAmount" to moneyText(unit),
                    "totalAmount" to moneyText(unit * lines.size), "productInfos" to listOf(it + ("buyCount" to lines.size)),
                    "insurants" to lines.map { l -> mapOf("insurantId" to "I${o["orderId"]}-${l["passengerId"]}", "passengerId" to l["passengerId"], "name" to l["passengerName"]) })
            },
        ))
    }
    main.post("/flightbooking/v3/app/flight-order/cancel-order/{id}") {
        val o = ownOrder(path("id"))
        if (o["orderStatus"] != "WAIT_PAY") return@post mainFail(4010, "当前订单状态不可取消")
        o["orderStatus"] = "CANCELLED"
        moneyLines(o).forEach { it["status"] = "CANCELLED" }
        mainOk(true)
    }
    main.get("/flightbooking/v3/app/air-shopping/feeTrial") {
        val o = ownOrder(query["orderId"])
        val rate = when (query["ruleType"]) {
            "REFUND" -> moneySeedNumber("flightRefundFeeRate")
            "CHANGE" -> moneySeedNumber("flightChangeFeeRate")
            else -> return@get mainFail(4001, "未知的费用类型")
        }
        mainOk(mapOf("passInfoFees" to moneyLines(o).map {
            mapOf("id" to "${o["orderId"]}-${it["passengerId"]}", "passengerId" to it["passengerId"], "fee" to moneyText(it["flightAmount"].moneyDouble() * rate))
        }))
    }
    main.post("/flightbooking/v3/app/flight-order/submit-refund") {
        val o = ownOrder(json.moneyStr("orderId"))
        if (o["orderStatus"] !in MONEY_TICKETED) return@post mainFail(4010, "当前订单状态不可退票")
        val ids = json.getAsJsonArray("passengers")?.map { it.asLong }.orEmpty()
        val lines = moneyLines(o).filter { it["passengerId"] in ids && it["status"] == "NORMAL" }
        if (lines.isEmpty() || lines.size != ids.size) return@post mainFail(4001, "请选择可退票的乘机人")
        val rate = moneySeedNumber("flightRefundFeeRate")
        lines.forEach {
            val fare = it["flightAmount"].moneyDouble()
            it["status"] = "REFUNDING"
            it["refundAmount"] = moneyRound(fare + it["airPortBuildAmount"].moneyDouble() + it["fuelAmount"].moneyDouble() - fare * rate)
        }
        o["orderStatus"] = "REFUNDING"
        o["refundReason"] = json.moneyStr("refundReason")
        mainOk(true)
    }
    main.post("/flightbooking/v3/app/flight-order/submit-change") {
        val source = ownOrder(json.moneyStr("sourceOrderId"))
        if (source["orderStatus"] !in MONEY_TICKETED) return@post mainFail(4010, "当前订单状态不可改签")
        val (order, refusal) = newOrder(requireUser(), source)
        order ?: return@post refusal!!
        @Suppress("UNCHECKED_CAST")
        (source["changeOrderIds"] as MutableList<Long>).add(order["orderId"] as Long)
        @Suppress("UNCHECKED_CAST")
        (source["segmentChanges"] as MutableList<MoneyRec>).add(linkedMapOf(
            "changeType" to "VOLUNTARY", "reason" to json.moneyStr("changeReason"), "flightNo" to source["flightNo"],
            "departureCity" to source["departureCity"], "arrivalCity" to source["arrivalCity"],
            "departureTime" to source["departureTime"], "arrivalTime" to source["arrivalTime"],
            "changeFlightNo" to order["flightNo"], "changeDepartureCity" to order["departureCity"], "changeArrivalCity" to order["arrivalCity"],
            "changeDepartureTime" to order["departureTime"], "changeArrivalTime" to order["arrivalTime"], "segmentId" to order["orderId"]))
        val changed = moneyLines(order).map { it["passengerId"] }
        moneyLines(source).filter { it["passengerId"] in changed }.forEach { it["status"] = "CHANGING" }
        source["orderStatus"] = "CHANGING"
        mainOk(mapOf("orderId" to order["orderId"], "totalAmount" to moneyText(order["totalAmount"].moneyDouble())))
    }
}

/** Order states in which the ticket is issued, so it can be refunded or changed (as the order detail offers). */
private val MONEY_TICKETED = setOf("WAIT_TRAVEL", "PARTIAL_REFUND_CHANGE", "CHANGE_FAIL", "REFUND_FAIL", "TRAVELING")

@Suppress("UNCHECKED_CAST")
private fun moneyLines(order: Map<String, Any?>): List<MoneyRec> = order["passengers"] as List<MoneyRec>

private fun moneyDate(raw: String?): String? = raw?.trim()?.let { runCatching { LocalDate.parse(it.take(10)).toString() }.getOrNull() }

private fun moneyCity(codeOrName: Any?): Map<String, Any?>? =
    moneySeed("cities").firstOrNull { it["code"] == codeOrName || it["name"] == codeOrName }

@Suppress("UNCHECKED_CAST")
private fun moneySeats(flight: Map<String, Any?>): List<Map<String, Any?>> = flight["seats"] as List<Map<String, Any?>>

/** The state of a user's flight order for the mall's cash desk, found by any of its ids; null when it is none. */
internal fun moneyFlightOrderStatus(userId: String, id: String): String? = moneyTable("flightOrders").values
    .firstOrNull { o -> o["userId"] == userId && listOf("orderId", "platformOrderId", "orderNo").any { o[it]?.toString() == id } }
    ?.get("orderStatus") as String?

/** The seed's flights between two cities (codes or names), of one carrier when given; the seed's flights fly daily. */
private fun moneyFlights(from: String?, to: String?, carrier: String?): List<Map<String, Any?>> {
    val ori = moneyCity(from?.trim())?.get("code") ?: return emptyList()
    val des = moneyCity(to?.trim())?.get("code") ?: return emptyList()
    return moneySeed("flights").filter { it["ori"] == ori && it["des"] == des && (carrier.isNullOrBlank() || it["airlineCode"] == carrier) }
}

private fun moneyArrival(date: String, flight: Map<String, Any?>): String {
    val dep = LocalTime.parse(flight["depTm"] as String)
    val arr = LocalTime.parse(flight["arrTm"] as String)
    val day = LocalDate.parse(date).let { if (arr < dep) it.plusDays(1) else it }
    return "$day ${flight["arrTm"]}"
}

private fun moneyFlightView(f: Map<String, Any?>, date: String): Map<String, Any?> {
    val ori = moneyCity(f["ori"])
    val des = moneyCity(f["des"])
    val seats = moneySeats(f)
    return mapOf("flightDate" to date, "depTm" to f["depTm"], "arrTm" to f["arrTm"], "flightNo" to f["flightNo"],
        "airlineCode" to f["airlineCode"], "airlineName" to f["airlineName"], "departureCity" to ori?.get("code"),
        "arrivalCity" to des?.get("code"), "departureCityName" to ori?.get("name"), "arrivalCityName" to des?.get("name"),
        "departureAirport" to ori?.get("airport"), "arrivalAirport" to des?.get("airport"), "departureTerm" to f["depTerm"],
        "arrivalTerm" to f["arrTerm"], "airPortBuildAmount" to f["airPortBuildAmount"], "fuelAmount" to f["fuelAmount"],
        "fare" to seats.minOf { it["fare"].moneyDouble() }, "mileage" to f["mileage"].moneyDouble().toInt(),
        "shopSeatList" to seats.map { mapOf("seat" to it["seat"], "count" to it["count"], "fare" to it["fare"], "cabinSequence" to it["cabinSequence"]) })
}

/** ADT or CHD: a mainland ID card (18 digits) of someone under 12 on the day of travel is a child. */
private fun moneyPassengerType(certificateNo: String, on: LocalDate?): String {
    if (certificateNo.length != 18) return "ADT"
    val birth = runCatching { LocalDate.parse("${certificateNo.substring(6, 10)}-${certificateNo.substring(10, 12)}-${certificateNo.substring(12, 14)}") }
        .getOrNull() ?: return "ADT"
    return if (Period.between(birth, on ?: LocalDate.now()).years < 12) "CHD" else "ADT"
}
