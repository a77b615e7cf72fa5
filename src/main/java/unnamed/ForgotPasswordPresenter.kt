/*
 * Runs the forgot-password requests for ForgotPasswordView: sending a reset email, resetting with
 * an email payload and resetting with a phone payload. Each method subscribes to a user API call.
 * onResponse reports success to the view, and onResponseCode shows the server message as a toast,
 * using the translated SHI_BAI text when that message is null. The view is reached through a
 * null-safe call, so nothing is invoked on it when it is null.
 */
package unnamed

import com.dornenex.mvpbase.api.ForgotPasswordByPhoneVo
import com.dornenex.mvpbase.api.ForgotPasswordVo
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl

class ForgotPasswordPresenter  (forgotPasswordView: ForgotPasswordView) : BasePresenter<ForgotPasswordView>(forgotPasswordView) {
     fun sendResetEmail(email: String) {
         val observer = ApiManager.getUserApi().sendForgotPasswordEmail(email)
        // Subscribing starts the request, and the result comes back only through the callbacks.
        observer.subscribe(object : NetDataObserverImpl<Any?>() {
            override fun onResponse(t: Any?, code: Int) {
                // 发送邮件成功
                view?.sendEmailSuccess()
            }
            override fun onResponseCode(result: ContentVo<*>?) {
                // A null result shows no toast.
                result?.let {
                    // 提示异常信息
                    ToastUtils.show(it.msg ?: AppPreferences.translate("SHI_BAI"))
                }
            }

        })
    }


     fun resetPassword(onePassword: String, forgotPasswordVo: ForgotPasswordVo) {
         val observer = ApiManager.getUserApi().updatePassword(forgotPasswordVo)
        observer.subscribe(object : NetDataObserverImpl<Any?>() {
            override fun onResponse(t: Any?, code: Int) {
                // 修改密码成功
                view?.updatePasswordSuccess()
                // Only this path shows the translated CHENG_GONG toast, while the phone reset
                // reports success to the view alone.
                ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
            }
             
            override fun onResponseCode(result: ContentVo<*>?) {
                result?.let { 
                    // 提示异常信息
                    ToastUtils.show(it.msg ?: AppPreferences.translate("SHI_BAI"))
                }
            }
        })
    }

     fun resetPasswordByPhone(onePassword: String, forgotPasswordVo: ForgotPasswordByPhoneVo) {
         val  observer = ApiManager.getUserApi().updatePasswordByPhone(forgotPasswordVo)
        observer.subscribe(object : NetDataObserverImpl<Any?>() {
            override fun onResponse(t: Any?, code: Int) {
                // 修改密码成功
                view?.updatePasswordSuccess()
            }

            override fun onResponseCode(result: ContentVo<*>?) {
                result?.let {
                    // 提示异常信息
                    ToastUtils.show(it.msg ?: AppPreferences.translate("SHI_BAI"))
                }
            }
        })
    }

 

}
