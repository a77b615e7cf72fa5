package unnamed

/**
 * View of the body index detail pager; it needs no callbacks beyond BaseView's.
 */
interface BodyDetailView : BaseView
