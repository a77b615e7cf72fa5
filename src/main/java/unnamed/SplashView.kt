package unnamed

/**
 * View of the splash screen; it adds nothing to BaseView.
 */
interface SplashView : BaseView
