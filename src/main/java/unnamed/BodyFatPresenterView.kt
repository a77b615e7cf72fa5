package unnamed

/**
 * Declares nothing of its own. Implementers get every BodyFatView2 callback.
 */
interface BodyFatPresenterView : BodyFatView2
