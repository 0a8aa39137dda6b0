/*
 * Chart aggregation grain, with one point per day or per hour.
 */
package com.belleria.feature.bracelet.chart

enum class BraceletChartGrain { DAILY, HOURLY }
