package unnamed

/**
 * View of CustomPresenter: CustomFragment asks nothing of its presenter beyond BasePresenter.
 */
interface UserView : BaseView
