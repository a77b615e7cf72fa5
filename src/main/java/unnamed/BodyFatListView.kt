/*
 * Declares a view interface that adds no members to BaseView.
 */
package unnamed

interface BodyFatListView: BaseView
