package unnamed

/**
 * The view of the presenter bases; the same interface as [BodyFatView2].
 */
typealias BaseView = BodyFatView2
