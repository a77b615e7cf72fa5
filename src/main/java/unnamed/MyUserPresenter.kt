/*
 * Presenter for MyUserView; it adds nothing beyond binding the view in BasePresenter.
 */
package unnamed

import com.dornenex.mvpbase.p.BasePresenter

class MyUserPresenter(myUserView: MyUserView) : BasePresenter<MyUserView>(myUserView)
