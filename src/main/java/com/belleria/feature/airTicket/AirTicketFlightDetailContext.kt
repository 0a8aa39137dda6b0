/*
 * Builds and refines the flight, cabin and fee data shown on the flight detail screen.
 * fromFlightListRow creates the first context from a flight list row. It splits the airline text
 * into name, code and number, and each airport text into airport and terminal. applyFlightDetail
 * then overlays the non-blank fields of a detail response, but it always replaces the airport
 * build and fuel amounts, using 0.0 when they don't parse. The display methods build titles,
 * airport lines and a fare from whichever fields are filled, falling back to city names or
 * placeholder text. Clock times are normalized to HH:mm, and durations are shown as hours and
 * minutes, with an arrival earlier than the departure counted as the next day.
 */
package com.belleria.feature.airTicket

import com.belleria.core.network.api.FlightDto
import java.util.Locale

/** 由 HHmm 形式的起降时间算出飞行分钟数，跨零点时按次日计算；格式不符返回 -1 */
private fun AirTicketChangeFlight.totalMinutes(): Int {
    // Only digits are kept, so "08:30" and "0830" both become "0830".
    val depDigits = depTm.filter { it.isDigit() }
    val arrDigits = arrTm.filter { it.isDigit() }
    if (depDigits.length != 4 || arrDigits.length != 4) return -1
    val depH = depDigits.take(2).toIntOrNull() ?: return -1
    val depM = depDigits.takeLast(2).toIntOrNull() ?: return -1
    val arrH = arrDigits.take(2).toIntOrNull() ?: return -1
    val arrM = arrDigits.takeLast(2).toIntOrNull() ?: return -1
    val depMinutes = depH * 60 + depM
    val arrMinutes = arrH * 60 + arrM
    // For example, 23:30 to 01:15 gives 75 < 1410, so 75 + 1440 - 1410 = 105 minutes; equal times
    // give 0.
    return if (arrMinutes < depMinutes) arrMinutes + 24 * 60 - depMinutes else arrMinutes - depMinutes
}

/**
 * 航班详情页所需的航班、舱位与费用信息。
 */
data class AirTicketFlightDetailContext(
    val flightNo: String = "",
    val airlineCode: String = "",
    val airlineName: String = "",
    val departureCityCode: String = "",
    val arrivalCityCode: String = "",
    val departureCityName: String = "",
    val arrivalCityName: String = "",
    val departureDate: String = "",
    /** `HH:mm` */
    val departureTime: String = "",
    val arrivalTime: String = "",
    val departureAirport: String = "",
    val departureTerm: String = "",
    val arrivalAirport: String = "",
    val arrivalTerm: String = "",
    val duration: String = "",
    /** 列表最低价（元） */
    val listLowestPriceYuan: Double = 0.0,
    /** 选中舱位名称 */
    val selectedCabinName: String = "",
    /** 选中票面展示价（元） */
    val selectedFareYuan: Double = 0.0,
    /** 舱位序号 */
    val cabinSequenceCode: String = "",
    /** 选中舱位代码 */
    val selectedSeatCode: String = "",
    /** 里程 */
    val mileage: Int? = null,
    /** 机建费（元） */
    val airportBuildYuan: Double = 0.0,
    /** 燃油费（元） */
    val fuelYuan: Double = 0.0,
) {

    /**
     * With both city names this gives "origin ✈ destination"; with only one it gives that name
     * alone, and with neither an empty title.
     */
    fun topBarTitle(): String {
        val o = departureCityName.trim()
        val d = arrivalCityName.trim()
        return when {
            o.isNotEmpty() && d.isNotEmpty() -> "$o ✈ $d"
            o.isNotEmpty() -> o
            d.isNotEmpty() -> d
            else -> ""
        }
    }

    /**
     * Joins airport and terminal with a space, skipping blank parts; when both are blank it shows
     * the departure city name instead.
     */
    fun departureDisplay(): String {
        val a1 = departureAirport.takeIf { it.isNotBlank() }
        val t1 = departureTerm.takeIf { it.isNotBlank() }
        return listOfNotNull(a1, t1).joinToString(" ").ifBlank { departureCityName }
    }

    /**
     * Follows the same rule as departureDisplay, falling back to the arrival city name.
     */
    fun arrivalDisplay(): String {
        val a = arrivalAirport.takeIf { it.isNotBlank() }
        val t = arrivalTerm.takeIf { it.isNotBlank() }
        return listOfNotNull(a, t).joinToString(" ").ifBlank { arrivalCityName }
    }

    /**
     * Gives the airline name and then the code and number, separated by a space; a blank part is
     * dropped, so the result can be empty.
     */
    fun airlineSummary(): String {
        val name = airlineName.takeIf { it.isNotBlank() }
        return listOfNotNull(name, airlineCodeAndNumber()).joinToString(" ")
    }

    /** Code and number joined, or the number alone when it already carries the code; null when both are blank. */
    private fun airlineCodeAndNumber(): String? =
        (if (flightNo.startsWith(airlineCode, ignoreCase = true)) listOf(flightNo) else listOf(airlineCode, flightNo))
            .filter { it.isNotBlank() }
            .joinToString("")
            .takeIf { it.isNotBlank() }

    /**
     * Prefers the list's lowest price, then the selected fare; only positive values count, so if
     * neither is positive the result is 0.0.
     */
    fun economyFareYuan(): Double =
        when {
            listLowestPriceYuan > 0.0 -> listLowestPriceYuan
            selectedFareYuan > 0.0 -> selectedFareYuan
            else -> 0.0
        }

    fun displayFlightTitle(): String {
        // A blank cabin name is replaced by fixed placeholder text, so the title is never empty.
        val cabinTxt = selectedCabinName.trim().ifEmpty { "舱位未选" }
        val airlineLine = buildList {
            airlineName.takeIf { it.isNotBlank() }?.let { add(it) }
            airlineCodeAndNumber()?.let { add(it) }
        }.joinToString(" ").trim()
        return buildString {
            if (airlineLine.isNotEmpty()) {
                append(airlineLine)
                // The separator is added only after an airline part, so there is no leading " | "
                // when only the cabin text remains.
                append(" | ")
            }
            append(cabinTxt)
        }.trim()
    }

    /** 用详情接口数据覆盖非空字段；价格与舱位选择保持不变，费用以详情为准。 */
    fun applyFlightDetail(detail: AirTicketChangeFlight): AirTicketFlightDetailContext =
        copy(
            flightNo = detail.flightNo.ifBlank { flightNo },
            airlineCode = detail.airlineCode.ifBlank { airlineCode },
            airlineName = detail.airlineName.ifBlank { airlineName },
            departureCityCode = detail.departureCity.ifBlank { departureCityCode },
            arrivalCityCode = detail.arrivalCity.ifBlank { arrivalCityCode },
            departureCityName = detail.departureCityName.ifBlank { departureCityName },
            arrivalCityName = detail.arrivalCityName.ifBlank { arrivalCityName },
            departureDate = detail.flightDate.ifBlank { departureDate },
            departureTime = (
                if (detail.depTm.isNotBlank()) normalizeClockTime(detail.depTm)
                else normalizeClockTime(departureTime)
                ).ifBlank { departureTime },
            arrivalTime = (
                if (detail.arrTm.isNotBlank()) normalizeClockTime(detail.arrTm)
                else normalizeClockTime(arrivalTime)
                ).ifBlank { arrivalTime },
            departureAirport = detail.departureAirport.ifBlank { departureAirport },
            departureTerm = detail.departureTerm.orEmpty().ifBlank { departureTerm },
            arrivalAirport = detail.arrivalAirport.ifBlank { arrivalAirport },
            arrivalTerm = detail.arrivalTerm.orEmpty().ifBlank { arrivalTerm },
            duration = detailDurationText(detail).ifBlank { duration },
            mileage = detail.mileage ?: mileage,
            airportBuildYuan = detail.airPortBuildAmount.toDoubleOrNull() ?: 0.0,
            fuelYuan = detail.fuelAmount.toDoubleOrNull() ?: 0.0,
        )

    companion object {
        // Cabin selection, mileage and fee fields keep their defaults here; applyFlightDetail
        // fills the fees later.
        fun fromFlightListRow(
            dto: FlightDto,
            departureCityName: String,
            arrivalCityName: String,
            departureDate: String,
        ): AirTicketFlightDetailContext {
            val (airlineName, airlineCode, flightNo) = parseAirlineLine(dto.airline)
            // A missing or non-numeric price becomes 0.0, which economyFareYuan treats as no
            // price.
            val dtp = dto.price?.trim()?.toDoubleOrNull() ?: 0.0
            val depT = normalizeClockTime(dto.depTime.orEmpty())
            val arrT = normalizeClockTime(dto.arrTime.orEmpty())
            // Each airport text is split at its first space: the part before it is the airport and
            // the rest is the terminal; without a space the terminal is empty.
            val depAp = dto.depAirport.orEmpty().trim()
            val arrAp = dto.arrAirport.orEmpty().trim()
            return AirTicketFlightDetailContext(
                flightNo = flightNo,
                airlineCode = airlineCode,
                airlineName = airlineName,
                departureCityName = departureCityName,
                arrivalCityName = arrivalCityName,
                departureDate = departureDate,
                departureTime = depT,
                arrivalTime = arrT,
                departureAirport = depAp.substringBefore(" ").trim(),
                departureTerm = depAp.substringAfter(" ", "").trim(),
                arrivalAirport = arrAp.substringBefore(" ").trim(),
                arrivalTerm = arrAp.substringAfter(" ", "").trim(),
                duration = formatDurationHmFromClockTimes(depT, arrT),
                listLowestPriceYuan = dtp,
            )
        }

        /**
         * 详情行时长：优先使用总分钟数，否则由 dep/arr 时刻推算（到达早于出发按次日计）。
         */
        private fun detailDurationText(detail: AirTicketChangeFlight): String {
            // totalMinutes returns -1 for malformed times and 0 for equal ones; both cases fall
            // through to the clock-time path below.
            val tm = detail.totalMinutes()
            if (tm > 0) {
                val h = tm / 60
                val m = tm % 60
                return buildString {
                    // Hours are left out when zero, so 45 minutes gives "45m" and 125 gives
                    // "2h5m".
                    if (h > 0) append("${h}h")
                    append("${m}m")
                }
            }
            // Yields an empty string when either time lacks exactly four digits or the span is
            // zero.
            return formatDurationHmFromClockTimes(
                normalizeClockTime(detail.depTm),
                normalizeClockTime(detail.arrTm),
            )
        }

        /**
         * 由出发/到达时刻算出时长文本（如 `2h5m`）；到达早于出发时按次日计算。
         */
        fun formatDurationHmFromClockTimes(depRaw: String, arrRaw: String): String {
            fun minutes(tRaw: String): Int? {
                val ti = tRaw.filter { it.isDigit() }
                if (ti.length != 4) return null
                val h = ti.take(2).toInt()
                val mins = ti.takeLast(2).toInt()
                return h * 60 + mins
            }
            // Any input that does not reduce to exactly four digits makes the whole result empty.
            val d0 = minutes(normalizeClockTime(depRaw)) ?: return ""
            var a0 = minutes(normalizeClockTime(arrRaw)) ?: return ""
            var dep = d0
            // For example, 22:40 to 01:10 gives arrival 70 < 1360, so 70 + 1440 = 1510, a diff of
            // 150 and the text "2h30m".
            if (a0 < dep) a0 += 24 * 60
            var diff = a0 - dep
            // Equal times give 0, which produces no text rather than "0m".
            if (diff <= 0) return ""
            val h = diff / 60
            val m = diff % 60
            return buildString {
                if (h > 0) append("${h}h")
                append("${m}m")
            }
        }

        /** 带「约」前缀的时长文案 */
        fun formatApproxDurationLabel(depRaw: String, arrRaw: String): String {
            val seg = formatDurationHmFromClockTimes(depRaw, arrRaw)
            // A blank result stays blank instead of becoming a bare prefix.
            return if (seg.isNotBlank()) "约$seg" else ""
        }

        fun normalizeClockTime(raw: String): String {
            val s = raw.trim()
            if (s.isEmpty()) return s
            // Text that already contains a colon comes back trimmed but otherwise unchanged, so
            // "8:30" stays "8:30".
            if (s.contains(':')) return s
            val digits = s.filter { it.isDigit() }
            // Four digits such as "0830" become "08:30"; any other digit count returns the raw
            // input, untrimmed.
            return if (digits.length == 4) "${digits.take(2)}:${digits.takeLast(2)}" else raw
        }

        private fun parseAirlineLine(raw: String?): Triple<String, String, String> {
            val trimmed = raw.orEmpty().trim()
            if (trimmed.isEmpty()) return Triple("", "", "")
            // Matches two letters followed by digits at the end of the text, such as "AB123" in
            // "name AB123".
            val regex = Regex("([A-Za-z]{2}\\d+)\\s*$")
            // codeNo keeps the code together with the number, so flightNo starts with airlineCode
            // and airlineCodeAndNumber shows the code once. With no match, code and number are
            // empty and the whole text becomes the name.
            val codeNo = regex.find(trimmed)?.value?.trim().orEmpty()
            val airlineCode = codeNo.take(2).uppercase(Locale.ROOT)
            val name = trimmed.replace(Regex("[A-Za-z]{2}\\d+\\s*$"), "").trim()
            return Triple(name, airlineCode, codeNo)
        }
    }
}
