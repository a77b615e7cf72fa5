package unnamed

/**
 * Adds no members of its own beyond BodyFatView2.
 */
interface ScaleSyncView : BodyFatView2
