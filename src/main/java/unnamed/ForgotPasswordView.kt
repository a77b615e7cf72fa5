package unnamed

/**
 * View of ForgotPasswordPresenter: the password-reset screens (e-mail code, SMS code, old password).
 */
interface ForgotPasswordView : BaseView {
    fun sendEmailSuccess()

    fun updatePasswordSuccess()
}
