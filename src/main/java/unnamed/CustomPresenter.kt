package unnamed

import com.dornenex.mvpbase.p.BasePresenter

/**
 * Presenter of CustomFragment; adds nothing to BasePresenter.
 */
class CustomPresenter(userView: UserView) : BasePresenter<UserView>(userView)
