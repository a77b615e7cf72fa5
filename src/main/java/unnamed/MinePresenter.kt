/*
 * Presenter bound to a BodyFatListView, which it passes unchanged to BasePresenter.
 */
package unnamed

import com.dornenex.mvpbase.p.BasePresenter

class MinePresenter internal constructor(mineView: BodyFatListView) :

    BasePresenter<BodyFatListView>(mineView)
