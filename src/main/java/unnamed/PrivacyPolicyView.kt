/*
 * Declares a view type that extends BaseView without adding members.
 */
package unnamed

interface PrivacyPolicyView : BaseView
