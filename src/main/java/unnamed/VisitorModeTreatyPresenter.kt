package unnamed

import com.dornenex.mvpbase.p.BasePresenter

/**
 * Presenter of the visitor-mode agreement screen. Adds nothing to BasePresenter.
 */
class VisitorModeTreatyPresenter(view: ScaleSyncView) : BasePresenter<ScaleSyncView>(view)
