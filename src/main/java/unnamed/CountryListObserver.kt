package unnamed

import com.dornenex.mvpbase.api.CountryVo
import com.dornenex.network.net.NetDataObserverImpl

/**
 * Network observer that handles the country list API response:
 * replaces the in-memory list, saves it to disk cache,
 * and invokes the callback with the latest list; otherwise falls back to the cached list.
 */
class CountryListObserver(
    private val callback: (List<CountryVo>) -> Unit
) : NetDataObserverImpl<List<CountryVo>>() {
    override fun onResponse(countryTO: List<CountryVo>?, status: Int) {
        // Null or empty counts as failure, so memory and disk keep the previous list.
        if (countryTO != null && countryTO.isNotEmpty()) {
            // Refilled in place, so lists earlier returned by loadCountryList see the new entries.
            CountryRepository.countryList.run {
                clear()
                addAll(countryTO)
            }
            CountryRepository.saveCountryList(countryTO)
            callback(countryTO)
        } else {
            callback(CountryRepository.loadCountryList())
        }
    }

    /**
     * The callback always fires, possibly with an empty list.
     */
    override fun onError(error: Throwable) {
        callback(CountryRepository.loadCountryList())
    }

    override fun onFailure(message: String?) {
        callback(CountryRepository.loadCountryList())
    }
}
