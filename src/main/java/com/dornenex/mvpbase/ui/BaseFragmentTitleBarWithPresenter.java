/*
 * Title-bar fragment base that builds its presenter lazily from getCreatePresenter on the first
 * getPresenter call and reuses that instance for the fragment's lifetime.
 */
package com.dornenex.mvpbase.ui;

import com.dornenex.mvpbase.p.BasePresenter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

import unnamed.BaseView;

/**
 *  有TitleBar的Fragment基类  在内部统一的创建并持有对应的Presenter
 * @param <P>
 * @param <V>
 */
public abstract class BaseFragmentTitleBarWithPresenter<P extends BasePresenter<V>, V extends BaseView> extends TitleBarFragment<AppActivity>{

    /**
     * 需要的Presenter
     * @return
     */
    @NotNull
    public abstract Function0<P> getCreatePresenter();

    @NotNull
    private final Lazy presenterDelegate = LazyKt.lazy(() -> invokeCreatePresenter(this));

    @NotNull
    public final P getPresenter(){
        return (P)presenterDelegate.getValue();
    }

    private static  final BasePresenter invokeCreatePresenter(BaseFragmentTitleBarWithPresenter fragment) {
        return (BasePresenter)fragment.getCreatePresenter().invoke();
    }

    @Override
    public void onDestroy(){
        // Here the fragment teardown runs first and the presenter's view is cleared afterwards. A
        // presenter that was never requested before is created at this point.
        super.onDestroy();
        getPresenter().clearView();
    }
}
