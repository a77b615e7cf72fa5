package unnamed

/**
 * View of the body index detail pager; it needs no callbacks beyond BodyFatView2's.
 */
interface BodyDetailView : BodyFatView2
