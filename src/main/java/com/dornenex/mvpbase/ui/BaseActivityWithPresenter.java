/*
 * Activity base that owns one presenter, built from the subclass factory, and answers every
 * BaseView callback by forwarding it to BaseView's default implementation. getCreatePresenter is
 * invoked inside a Lazy, so the presenter is created on the first getPresenter call and the same
 * instance is returned after that. onDestroy clears the presenter's view before the activity
 * teardown runs, and getMContext hands out the activity itself as the view's context.
 */
package com.dornenex.mvpbase.ui;

import android.content.Context;

import com.dornenex.bodyindex.BodyFatItemVo;
import com.dornenex.mvpbase.p.BasePresenter;
import com.dornenex.xin.db.bean.BodyFat;
import com.dornenex.xin.db.bean.Device;
import com.dornenex.xin.db.bean.UserInfo;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.BaseView;

/**
 * 业务逻辑基类
 * @param <P>
 * @param <V>
 */
public abstract class BaseActivityWithPresenter<P extends BasePresenter<V>, V extends BaseView> extends AppActivity implements BaseView{

    /**
     * 创建presenter的回调
     * @return presenter
     */
    @NotNull
    public abstract Function0<P> getCreatePresenter();

    /**
     * presenter for operating Model
     */
    @NotNull
    private final Lazy presenterDelegate = LazyKt.lazy(() -> invokeCreatePresenter(this));

    /**
     * The cast to P is unchecked at runtime, so a factory that returns a different BasePresenter
     * subtype is caught only where the caller uses the result as P.
     */
    @NotNull
    public final P getPresenter(){
        return (P)presenterDelegate.getValue();
    }

    /**
     * Runs only from the Lazy initializer, which makes it the single place where the subclass
     * factory is called.
     */
    private static  final BasePresenter invokeCreatePresenter(BaseActivityWithPresenter activity) {
        return (BasePresenter)activity.getCreatePresenter().invoke();
    }

    @Override
    @NotNull
    public Context getMContext(){
        return this;
    }

    @Override
    public void onDestroy(){
        // Detaches the view from the presenter before super.onDestroy runs. If getPresenter was
        // never called, this line first creates the presenter just to clear it.
        getPresenter().clearView();
        super.onDestroy();
    }

    @Override
    public void showLoading(){
        // This callback and each one below delegate to BaseView.DefaultImpls with this activity,
        // so a subclass overrides only the results it handles.
        BaseView.DefaultImpls.showLoading(this);
    }

    @Override
    public void hideLoading(){
        BaseView.DefaultImpls.hideLoading(this);
    }

    @Override
    public void handleErrorCode(int errorCode){
        BaseView.DefaultImpls.handleErrorCode(this, errorCode);
    }

    @Override
    public void sendLoginSmsCodeSuccess(){
        BaseView.DefaultImpls.sendLoginSmsCodeSuccess(this);
    }

    @Override
    public void  sendUpdatePasswordSmsCodeSuccess(){
        BaseView.DefaultImpls.sendUpdatePasswordSmsCodeSuccess(this);
    }

    @Override
    public void sendUpdatePhoneSmsCodeSuccess(){
        BaseView.DefaultImpls.sendUpdatePhoneSmsCodeSuccess(this);
    }

    @Override
    public void deleteUserInfoSuccess(){
        BaseView.DefaultImpls.deleteUserInfoSuccess(this);
    }

    @Override
    public void logOutUserSuccess(){
        BaseView.DefaultImpls.logOutUserSuccess(this);
    }

    @Override
    public void buildBodyFatDataSuccess(@NotNull List<BodyFatItemVo> bodyFatItemVos, @NotNull BodyFat bodyFat){
        BaseView.DefaultImpls.buildBodyFatDataSuccess(this, bodyFatItemVos, bodyFat);
    }

    @Override
    public void getLastBodyFatSuccess(@Nullable BodyFat bodyFat){
        BaseView.DefaultImpls.getLastBodyFatSuccess(this, bodyFat);
    }

    @Override
    public void uploadClaimBodyDataInfoSuccess(){
        BaseView.DefaultImpls.uploadClaimBodyDataInfoSuccess(this);
    }

    @Override
    public void getUserInfoSuccess(@NotNull  UserInfo userInfo){
        BaseView.DefaultImpls.getUserInfoSuccess(this, userInfo);
    }

    @Override
    public void getMainUserInfoSuccess(@NotNull  UserInfo userInfo){
        BaseView.DefaultImpls.getMainUserInfoSuccess(this, userInfo);
    }

    @Override
    public void getUserIsNull(){
        BaseView.DefaultImpls.getUserIsNull(this);
    }

    @Override
    public void getDevicesInfoSuccess(@Nullable List<? extends Device> device){
        BaseView.DefaultImpls.getDevicesInfoSuccess(this, device);
    }



}
