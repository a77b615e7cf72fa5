package unnamed

/**
 * Adds no members of its own beyond BaseView.
 */
interface BodyIndexView : BaseView
