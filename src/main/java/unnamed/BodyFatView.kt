/*
 * Marker view contract that adds nothing beyond what BaseView declares.
 */
package unnamed

interface BodyFatView : BaseView
