package unnamed

/**
 * View of MyUserPresenter: MyUserActivity asks nothing of its presenter beyond BasePresenter.
 */
interface MyUserView : BaseView
