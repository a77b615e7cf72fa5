/*
 * Presenter for SplashView; it adds nothing beyond binding the view in BasePresenter.
 */
package unnamed

import com.dornenex.mvpbase.p.BasePresenter

class SplashPresenter(splashView: SplashView) : BasePresenter<SplashView>(splashView)
