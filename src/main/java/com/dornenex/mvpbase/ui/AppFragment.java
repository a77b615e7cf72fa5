/*
 * Fragment base that implements ToastHost. Each toast overload, for text, any object or a string
 * resource id, passes this fragment and its argument to ToastHost's default implementation.
 */
package com.dornenex.mvpbase.ui;

import androidx.annotation.StringRes;

import org.jetbrains.annotations.Nullable;

import unnamed.ToastHost;

public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A> implements
        ToastHost {

    @Override
    public  void toast(@Nullable CharSequence charSequence){
        ToastHost.DefaultImpls.toast(AppFragment.this,charSequence);
    }

    @Override
    public  void  toast(@Nullable Object object){
        ToastHost.DefaultImpls.toast(AppFragment.this,object);
    }
    @Override
    public void toast(@StringRes int id){
        ToastHost.DefaultImpls.toast(AppFragment.this,id);
    }



}
