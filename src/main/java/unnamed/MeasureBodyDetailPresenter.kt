/*
 * Presenter bound to a BodyDetailView, adding nothing to BasePresenter.
 */
package unnamed

import com.dornenex.mvpbase.p.BasePresenter

class MeasureBodyDetailPresenter(measureBodyDetailView: BodyDetailView) :
    BasePresenter<BodyDetailView>(measureBodyDetailView) {
}
