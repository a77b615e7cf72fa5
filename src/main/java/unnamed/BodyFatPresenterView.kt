package unnamed

/**
 * Declares nothing of its own. Implementers get every BaseView callback.
 */
interface BodyFatPresenterView : BaseView
