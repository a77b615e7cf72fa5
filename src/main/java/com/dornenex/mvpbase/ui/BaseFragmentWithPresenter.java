/*
 * Fragment base without a title bar that creates one presenter from getCreatePresenter on the
 * first getPresenter call and keeps it. onDestroy runs the fragment teardown first, then clears
 * the presenter's view, creating the presenter there if it was never requested.
 */
package com.dornenex.mvpbase.ui;

import com.dornenex.mvpbase.p.BasePresenter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

import unnamed.BaseView;

/**
 * 无TitleBar 的Fragment 基类  在内部统一的创建并持有对应的Presenter
 *
 * @param <P>
 * @param <V>
 */
public abstract class BaseFragmentWithPresenter<P extends  BasePresenter<V>,V extends BaseView> extends AppFragment<AppActivity> {

	@NotNull
	public abstract Function0<P> getCreatePresenter();

	@NotNull
	private final Lazy presenterDelegate = LazyKt.lazy(() -> invokeCreatePresenter(this));

	@NotNull
	public final P getPresenter(){
		return (P)presenterDelegate.getValue();
	}

	private static final BasePresenter invokeCreatePresenter(BaseFragmentWithPresenter fragment) {
		return (BasePresenter)fragment.getCreatePresenter().invoke();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		getPresenter().clearView();
	}
}
