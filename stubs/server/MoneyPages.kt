/*
 * Stand-in for the app's servers: the H5 web pages the app opens under main 18080 `/belleria/...` (welfare
 * centre, coupons, SBTI test, real-name and product-publish pages, campaigns, online activity, self-pickup, share
 * links). No H5 site is rebuilt: each is a plain page with its title, picked from the seed by its path or, for the
 * single-page routes after `#`, by the hash.
 */
package com.belleria.stubserver

internal fun moneyPageRoutes(main: Routes) {
    val page: Handler = {
        val titles = moneySeed("h5Pages").associate { it["route"] as String to it["title"] as String }
        val sub = path.removePrefix("/belleria").trimEnd('/').ifEmpty { "/" }
        val title = titles[sub] ?: titles.entries.firstOrNull { sub.startsWith(it.key + "/") }?.value ?: "BelleRia"
        val routes = StandIn.gson.toJson(titles)
        Reply.text("""<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">
            |<title>$title</title></head><body><h1 id="t">$title</h1>
            |<script>var r=$routes;var h=location.hash.replace(/^#/,'').split('?')[0];if(r[h]){document.title=r[h];document.getElementById('t').textContent=r[h];}</script>
            |</body></html>""".trimMargin(), "text/html; charset=utf-8")
    }
    main.get("/belleria", page)
    main.get("/belleria/**", page)
}
