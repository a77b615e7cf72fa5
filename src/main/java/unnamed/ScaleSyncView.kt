package unnamed

/**
 * Adds no members of its own beyond BaseView.
 */
interface ScaleSyncView : BaseView
