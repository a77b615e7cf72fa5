package unnamed

import com.dornenex.mvpbase.api.CommonApi
import com.google.gson.reflect.TypeToken
import com.dornenex.mvpbase.api.CountryVo
import com.dornenex.network.gson.GsonFactory
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.AppConfigCommon
import java.util.Locale

/**
 * Central repository for country list management.
 */
object CountryRepository {
    val instance: CountryRepository get() = this

    /** In-memory country list */
    var countryList: MutableList<CountryVo> = mutableListOf()

    /** Country name kept in memory */
    var currentCountryName: String = ""

    /**
     * Fetch the country list from the server, cache it, and invoke the callback.
     */
    fun fetchCountryList(callback: (List<CountryVo>) -> Unit) {
        ApiManager.getApi(CommonApi::class.java).allCountryList
            .subscribe(CountryListObserver(callback))
    }

    /**
     * Load the country list. Returns the in-memory list if available,
     * otherwise reads from disk cache, otherwise returns empty list.
     */
    fun loadCountryList(): MutableList<CountryVo> {
        // Returns the live list, so callers that mutate the result change the repository's list.
        if (countryList.isNotEmpty()) {
            return countryList
        }
        val countryListJson = AppPreferences.getCountryListJson()
        if (countryListJson.isNotEmpty()) {
            // TypeToken keeps the element type that erasure drops, so Gson can build CountryVo
            // items.
            val type = object : TypeToken<MutableList<CountryVo>>() {}.type
            // Not stored in countryList, so each call re-parses the cache until a fetch fills
            // memory.
            val list: MutableList<CountryVo> =
                GsonFactory.getSingletonGson().fromJson(countryListJson, type)
            return list
        }
        return mutableListOf()
    }

    /**
     * Save the country list to disk cache.
     */
    fun saveCountryList(list: List<CountryVo>) {
        val json = GsonFactory.getSingletonGson().toJson(list)
        AppPreferences.setCountryListJson(json)
    }

    /**
     * Find the default country based on the device locale.
     */
    fun findDefaultCountry(): CountryVo? {
        var countryCode = Locale.getDefault().country
        // Locale country can be empty, for example for a language-only locale.
        if (countryCode.isEmpty()) {
            countryCode = "CN"
        }
        val loadList = loadCountryList()
        if (loadList.isNotEmpty()) {
            // First match wins; null when nothing matches.
            val filterCountry = loadList.filter { it.country_code == countryCode }
            if (filterCountry.isNotEmpty()) {
                return filterCountry[0]
            }
        }
        return null
    }

    /**
     * Resolve the display name for the current country code.
     */
    fun resolveCountryName(): String {
        val list = loadCountryList()
        val countryCode = AppPreferences.getCountryCode()
        var currentCountry = ""
        if (list.isNotEmpty()) {
            // No break: with duplicate codes the last match's name is returned; "" when none
            // match.
            for (country in list) {
                if (country.country_code == countryCode) {
                    currentCountry = country.country_name
                }
            }
        }
        return currentCountry
    }

    /**
     * Fetch and cache the host whitelist from the server.
     */
    fun requestHostWhiteList() {
        Logger.i("getHostWhiteList")
        AppConfigCommon.loadLanguageList()
        val hostWhiteList = ApiManager.getUserApi().hostWhiteList
        // HostWhiteListObserver applies the result only when it is non-empty.
        hostWhiteList.subscribe(HostWhiteListObserver())
    }
}
