/*
 * Chooses the server domains and a host white list from the device's region code. Three mutable
 * host lists are kept as fields, and regionConfigs builds, on each read, a list of maps that tie
 * country codes to an app domain, an H5 domain and one of those lists. currentRegionConfig reads
 * the code from XM_RegionManager and takes the first map whose countryCodes contains it.
 * appDomain, h5Domain and hostWhiteList read from that map and fall back to the defaults when
 * nothing matches. isCountryInCurrentRegion checks whether a second country code shares the
 * current map, and isDomainCheckEnabled is a fixed false.
 */
package com.dornenex.toolsutils.language

import com.dornenex.toolsutils.log.LogUtils
import unnamed.DomainUrls

object DomainManager {
    /**
     * Returns the object itself, so callers can write DomainManager.instance in the same way as
     * for a singleton reached through a getter.
     */
    val instance: DomainManager get() = this

    /**
     * Every config map stores this exact list object, not a copy, so an entry added through
     * hostWhiteList while the region is CN, RU, IN or the large shared group shows up for all of
     * those regions. Entries are scheme plus host, and http and https forms of one host are
     * separate entries.
     */
    val defaultHostWhiteList = mutableListOf(
        // 默认域名
        "https://www.jiguang.cn",
        "https://terms.alicdn.com",
        "https://app.vendor.example",
        "https://openapi.alipay.com",
        "https://dev.mi.com",
        "https://render.alipay.com",
        "https://e.dlife.cn",

        "http://192.168.8.197",
        "https://imgcache.qq.com",
        "https://jiagu.360.cn",
        "https://wiki.connect.qq.com",
        "https://web.vendor.example",
        "https://www.cnsoc.org",
        "https://opencloud.wostore.cn",
        "https://developer.honor.com",
        "https://house.boohee.cn",
        "https://ai.baidu.com",
        "http://shanyan.253.com",
        "https://nat.vendor.example",
        "https://e.189.cn",
        "https://portal.vendor.example",
        "http://nat.vendor.example",
        "https://www.openinstall.io",
        "https://wap.cmpassport.com",
        "https://dun.163.com",
        "https://diet-images.vendor.example",
        "https://consumer.huawei.com",
        "http://www.msa-alliance.cn",
        "https://x5.tencent.com",
        "https://www.umeng.com",
        "https://assets.vendor.example",
        "https://open.weibo.com",
        "https://privacy.qq.com",
        "https://img.vendor.example",
        "https://www.tencent.com",
        "https://www.fitbit.com",
        "https://h5.vendor.example",
        "https://www.apple.com",
        "https://pmc.ncbi.nlm.nih.gov"
    )

    /**
     * Matches defaultHostWhiteList entry for entry and in order, except that the Europe host and
     * Europe H5 host stand where the default app and H5 hosts are.
     */
    val europeHostWhiteList = mutableListOf(
        // 欧洲域名（默认 + 公共域名）
        "https://www.jiguang.cn",
        "https://terms.alicdn.com",
        "https://de.vendor.example",
        "https://openapi.alipay.com",
        "https://dev.mi.com",
        "https://render.alipay.com",
        "https://e.dlife.cn",

        "http://192.168.8.197",
        "https://imgcache.qq.com",
        "https://jiagu.360.cn",
        "https://wiki.connect.qq.com",
        "https://web.vendor.example",
        "https://www.cnsoc.org",
        "https://opencloud.wostore.cn",
        "https://developer.honor.com",
        "https://house.boohee.cn",
        "https://ai.baidu.com",
        "http://shanyan.253.com",
        "https://nat.vendor.example",
        "https://e.189.cn",
        "https://portal.vendor.example",
        "http://nat.vendor.example",
        "https://www.openinstall.io",
        "https://wap.cmpassport.com",
        "https://dun.163.com",
        "https://diet-images.vendor.example",
        "https://consumer.huawei.com",
        "http://www.msa-alliance.cn",
        "https://x5.tencent.com",
        "https://www.umeng.com",
        "https://assets.vendor.example",
        "https://open.weibo.com",
        "https://privacy.qq.com",
        "https://img.vendor.example",
        "https://www.tencent.com",
        "https://www.fitbit.com",
        "https://de-h5.vendor.example",
        "https://www.apple.com",
        "https://pmc.ncbi.nlm.nih.gov"
    )

    /**
     * Matches defaultHostWhiteList in the same way, with the Americas host and Americas H5 host as
     * the only two different entries.
     */
    val americasHostWhiteList = mutableListOf(
        // 美洲域名（默认 + 公共域名）
        "https://www.jiguang.cn",
        "https://terms.alicdn.com",
        "https://us.vendor.example",
        "https://openapi.alipay.com",
        "https://dev.mi.com",
        "https://render.alipay.com",
        "https://e.dlife.cn",

        "http://192.168.8.197",
        "https://imgcache.qq.com",
        "https://jiagu.360.cn",
        "https://wiki.connect.qq.com",
        "https://web.vendor.example",
        "https://www.cnsoc.org",
        "https://opencloud.wostore.cn",
        "https://developer.honor.com",
        "https://house.boohee.cn",
        "https://ai.baidu.com",
        "http://shanyan.253.com",
        "https://nat.vendor.example",
        "https://e.189.cn",
        "https://portal.vendor.example",
        "http://nat.vendor.example",
        "https://www.openinstall.io",
        "https://wap.cmpassport.com",
        "https://dun.163.com",
        "https://diet-images.vendor.example",
        "https://consumer.huawei.com",
        "http://www.msa-alliance.cn",
        "https://x5.tencent.com",
        "https://www.umeng.com",
        "https://assets.vendor.example",
        "https://open.weibo.com",
        "https://privacy.qq.com",
        "https://img.vendor.example",
        "https://www.tencent.com",
        "https://www.fitbit.com",
        "https://us-h5.vendor.example",
        "https://www.apple.com",
        "https://pmc.ncbi.nlm.nih.gov"
    )

    /**
     * Built on each read, so the DomainUrls values (the base-URL setting) are read when a domain
     * is looked up. Values are typed Any, so readers cast them by key name. A country code
     * should appear in only one entry, because lookups take the first match.
     */
    val regionConfigs get() = listOf(
        mapOf(
            "countryCodes" to listOf("CN"),
            "appDomain" to DomainUrls.defaultAppDomain(),
            "h5Domain" to DomainUrls.defaultH5Domain(),
            "hostWhiteList" to defaultHostWhiteList
        ),
        mapOf(
            "countryCodes" to listOf("RU"),
            "appDomain" to DomainUrls.defaultAppDomain(),
            "h5Domain" to DomainUrls.defaultH5Domain(),
            "hostWhiteList" to defaultHostWhiteList
        ),
        mapOf(
            "countryCodes" to listOf("IN"),
            "appDomain" to DomainUrls.defaultAppDomain(),
            "h5Domain" to DomainUrls.defaultH5Domain(),
            "hostWhiteList" to defaultHostWhiteList
        ),
        mapOf(
            "countryCodes" to listOf(
                "AE",
                "AF",
                "AM",
                "AO",
                "AQ",
                "AS",
                "AU",
                "AZ",
                "BD",
                "BF",
                "BH",
                "BI",
                "BJ",
                "BN",
                "BT",
                "BV",
                "BW",
                "CC",
                "CF",
                "CM",
                "CV",
                "CS",
                "DJ",
                "DZ",
                "EG",
                "EH",
                "ER",
                "FJ",
                "FM",
                "GA",
                "GE",
                "GH",
                "GN",
                "GQ",
                "GU",
                "GW",
                "HK",
                "ID",
                "IL",
                "IO",
                "IQ",
                "IR",
                "JO",
                "JP",
                "KH",
                "KI",
                "KM",
                "KW",
                "LB",
                "LK",
                "LR",
                "LS",
                "LY",
                "MA",
                "MG",
                "MH",
                "ML",
                "MM",
                "MO",
                "MR",
                "MV",
                "MW",
                "MY",
                "NA",
                "NE",
                "NF",
                "NG",
                "NP",
                "NR",
                "OM",
                "PF",
                "PG",
                "PH",
                "PK",
                "PN",
                "PS",
                "PW",
                "QA",
                "RE",
                "RW",
                "SB",
                "SC",
                "SD",
                "SG",
                "SL",
                "SN",
                "SO",
                "SS",
                "ST",
                "SY",
                "SZ",
                "TD",
                "TG",
                "TH",
                "TK",
                "TL",
                "TN",
                "TO",
                "TR",
                "TV",
                "TZ",
                "UG",
                "VN",
                "WF",
                "WS",
                "YE",
                "YT",
                "ZA",
                "ZM",
                "ZW",
                "CG",
                "CD",
                "MZ",
                "GM",
                "MP",
                "ET",
                "NC",
                "VU",
                "TF",
                "NU",
                "CK",
                "TW",
                "NZ",
                "SA",
                "LA",
                "KP",
                "KR",
                "KG",
                "KZ",
                "TJ",
                "TM",
                "UZ",
                "SH",
                "MU",
                "CI",
                "KE",
                "MN",
                "AC",
                "DG",
                "IC",
                "TA"
            ),
            "appDomain" to DomainUrls.defaultAppDomain(),
            "h5Domain" to DomainUrls.defaultH5Domain(),
            "hostWhiteList" to defaultHostWhiteList
        ),
        mapOf(
            "countryCodes" to listOf(
                "AD",
                "AL",
                "AT",
                "AX",
                "BA",
                "BE",
                "BG",
                "BY",
                "CH",
                "CY",
                "CZ",
                "DE",
                "DK",
                "EE",
                "ES",
                "FI",
                "FO",
                "FR",
                "GF",
                "GI",
                "GR",
                "HR",
                "HU",
                "IE",
                "IM",
                "IS",
                "IT",
                "JE",
                "LI",
                "LT",
                "LU",
                "LV",
                "MC",
                "MD",
                "ME",
                "MF",
                "MK",
                "MT",
                "NL",
                "NO",
                "PL",
                "RO",
                "RS",
                "SE",
                "SI",
                "SJ",
                "SK",
                "SM",
                "UA",
                "VA",
                "GG",
                "GB",
                "PT",
                "XK",
                "EA"
            ),
            "appDomain" to DomainUrls.europeAppDomain(),
            "h5Domain" to DomainUrls.europeH5Domain(),
            "hostWhiteList" to europeHostWhiteList
        ),
        mapOf(
            "countryCodes" to listOf(
                "AG",
                "AI",
                "AR",
                "AW",
                "BB",
                "BL",
                "BM",
                "BO",
                "BQ",
                "BR",
                "BS",
                "BZ",
                "CA",
                "CL",
                "CO",
                "CR",
                "CU",
                "DM",
                "DO",
                "EC",
                "FK",
                "GD",
                "GL",
                "GP",
                "GS",
                "GT",
                "GY",
                "HN",
                "HT",
                "JM",
                "KY",
                "MQ",
                "MS",
                "MX",
                "NI",
                "PA",
                "PE",
                "PR",
                "PY",
                "SR",
                "SV",
                "TC",
                "US",
                "UY",
                "VE",
                "VG",
                "VI",
                "UM",
                "TT",
                "VC",
                "KN",
                "PM",
                "LC",
                "CW"
            ),
            "appDomain" to DomainUrls.americasAppDomain(),
            "h5Domain" to DomainUrls.americasH5Domain(),
            "hostWhiteList" to americasHostWhiteList
        )
    )

    /**
     * Host white list of the current region, or the default list if none matches
     */
    @Suppress("UNCHECKED_CAST")
    val hostWhiteList: MutableList<String>
        get() = (currentRegionConfig?.get("hostWhiteList") as? MutableList<String>) ?: defaultHostWhiteList

    /**
     * A getter with a constant body, so every read gives false whatever region is current.
     */
    val  isDomainCheckEnabled: Boolean
        get() = false
    /**
     * 根据国家码获取对应配置
     */
    val currentRegionConfig: Map<String, Any>?
        get() {
            // A missing region code turns into "-1", which no countryCodes list holds, so find
            // gives null and every derived property falls back to its default.
            val code = XM_RegionManager
                .getRegionValue(XM_RegionManager.RegionType.REGION_CODE) ?: "-1"
            // Each read of currentRegionConfig writes this log line and rebuilds regionConfigs, so
            // appDomain, h5Domain and hostWhiteList each cause their own log line and lookup.
            LogUtils.logWithAppTag("XM_DomainManager xmCode $code")
            // The match is exact and case-sensitive: "DE" hits the Europe map and returns its
            // domains and europeHostWhiteList, but "de" matches nothing and returns null.
            return regionConfigs.find {
                (it["countryCodes"] as? List<*>)?.contains(code) == true
            }
        }

    val appDomain: String
        get() {
            // A missing config or a non-String value becomes an empty string, which the next check
            // sends to the default domain.
            val domain = (currentRegionConfig?.get("appDomain") as? String) ?: ""
            // The check only asks that "http" appear somewhere in the value, so https URLs pass
            // too, and a value without a scheme falls back. Example: code "-1" gives null, then
            // "", then defaultAppDomain().
            return if (!domain.contains("http")) DomainUrls.defaultAppDomain() else domain
        }

    val h5Domain: String
        get() {
            // Same fallback as appDomain, but it falls back to the default H5 domain.
            val domain = (currentRegionConfig?.get("h5Domain") as? String) ?: ""
            return if (!domain.contains("http")) DomainUrls.defaultH5Domain() else domain
        }

    /**
     * Whether the given country code belongs to the same region as the current region code
     */
    fun isCountryInCurrentRegion(countryCode: String): Boolean {
        // Repeats the lookup done in currentRegionConfig, but without the log line; "-1" again
        // stands for a missing code.
        val code = XM_RegionManager
            .getRegionValue(XM_RegionManager.RegionType.REGION_CODE) ?: "-1"
        val config = regionConfigs.find {
            (it["countryCodes"] as? List<*>)?.contains(code) == true
        }
        // Example: current code "FR" and argument "IT" are both in the Europe map, so the result
        // is true. CN, RU and IN each have a one-code list, so with current code "CN" only "CN"
        // returns true, even though those maps share domains with the large group. A code that
        // matches no map gives false.
        return (config?.get("countryCodes") as? List<*>)?.contains(countryCode) ?: false
    }
}
