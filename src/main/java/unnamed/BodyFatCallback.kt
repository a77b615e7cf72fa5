/*
 * An interface that adds no members of its own to BaseView.
 */
package unnamed

interface BodyFatCallback : BaseView
