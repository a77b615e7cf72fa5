/*
 * RxJava observer that unwraps ContentVo responses and routes them by code. Code 200 passes the
 * data to the subclass through onResponse. Code 401 logs and posts a logout event on EventBus, and
 * 500 only logs. Any other code goes through onResponseCode to onFailure and then posts a
 * network-tips event. An optional IObserver receives start, complete and failure notifications,
 * and stream errors become onFailure with an empty string.
 */
package com.dornenex.network.net;

import io.reactivex.rxjava3.observers.DisposableObserver;

import com.dornenex.toolsutils.AppConfigCommon;
import com.dornenex.toolsutils.log.LogUtils;
import com.dornenex.toolsutils.vo.CommonMessageEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class NetDataObserverImpl<T> extends DisposableObserver<ContentVo<T>> {
    /**
     * Null when the no-argument constructor is used, which is why every use is null-checked.
     */
    private IObserver mObserver;

    public NetDataObserverImpl() {
    }

    public NetDataObserverImpl(IObserver iObserver) {
        this.mObserver = iObserver;
    }

    /**
     * 请求成功回调
     *
     * @param t        返回数据
     * @param apiCode  请求类型
     */
    public abstract void onResponse(T t, int apiCode);


    @Override
    public void onStart() {
        if (mObserver != null) {
            mObserver.onStartRequest();
        }
    }

    @Override
    public void onComplete() {
        if (mObserver != null) {
            mObserver.onCompleteResponse();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Logging depends on the remote-config flag, but the failure is reported either way.
        if (AppConfigCommon.INSTANCE.getUseRemoteConfig()) {
            LogUtils.INSTANCE.logExceptionTagged("com.example.tool2", "NetDataObserverImpl#onError(Throwable)", e);
        }
        // Callers get an empty message, not the exception text.
        onFailure("");
    }


    @Override
    public void onNext(ContentVo<T> tHttpResult) {
        // A null result is ignored, so neither onResponse nor onFailure runs for it.
        if (tHttpResult != null) {
            if (tHttpResult.getCode() == 200) {
                // The apiCode argument is always -1 from this path.
                onResponse(tHttpResult.getData(), -1);
            } else if (tHttpResult.getCode() == 401) {
                LogUtils.INSTANCE.logWithAppTag("网络请求错误401 msg:" + tHttpResult.getMsg());
                // This branch does not call onFailure, so the IObserver gets no failure notice for
                // 401 or 500.
                EventBus.getDefault().post(new CommonMessageEvent("action_user_logout"));
            } else if (tHttpResult.getCode() == 500) {
                LogUtils.INSTANCE.logWithAppTag("网络请求错误500 msg:" + tHttpResult.getMsg());
            } else {
                // Runs before the tips event, and subclasses can override it to change how other
                // codes are handled.
                onResponseCode(tHttpResult);
                // For code 1214 the shared message is not updated, but the tips event below is
                // still posted.
                if (tHttpResult.getCode() != 1214) {
                    com.dornenex.toolsutils.vo.CommonMessageEvent.Companion.setMsg(tHttpResult.getMsg());
                }
                EventBus.getDefault().post(new CommonMessageEvent("action_all_network_msg_tips"));
            }
        }
    }

    /**
     * 错误码统一处理方法
     */
    public void onResponseCode(ContentVo<?> tHttpResult) {
        // Passes the message key rather than the message text, and null when the result is null.
        onFailure(tHttpResult != null ? tHttpResult.getMsgKey() : null);
    }

    /**
     * 错误返回（网络原因，服务错误，程序本地错误）
     *
     * @param err 错误文字
     */
    public void onFailure(String err) {
        if (mObserver != null) {
            mObserver.onFailure(err);
        }
    }

}
