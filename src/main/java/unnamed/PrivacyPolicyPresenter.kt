package unnamed

import com.dornenex.mvpbase.p.BasePresenter

/**
 * Presenter of the first-launch privacy screen: loads the agreement list so that the terms and
 * privacy links open the server's current pages.
 */
class PrivacyPolicyPresenter(view: PrivacyPolicyView) : BasePresenter<PrivacyPolicyView>(view) {

    fun loadData() {
        loadAgreements()
    }
}
