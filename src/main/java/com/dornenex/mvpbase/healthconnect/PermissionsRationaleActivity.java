/*
 * Shows a permission rationale screen with a title and a privacy-policy body, both filled with
 * translated strings and then tinted from the app color scheme. getLayoutId names the layout for
 * AppActivity. initView and applyColorScheme read the two TextViews through lazy delegates and
 * skip either one that findViewById could not find.
 */
package com.dornenex.mvpbase.healthconnect;

import android.graphics.Color;
import android.widget.TextView;

import com.dornenex.mvpbase.ui.AppActivity;
import com.dornenex.toolsutils.ColorSchemeE;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

import unnamed.AppPreferences;

/**
 * 健康连接权限说明页面
 */
public final class PermissionsRationaleActivity extends AppActivity {

    /**
     * Keeps the findViewById result from the first access and returns it on every later access, a
     * null result included, so the first access must come after the layout is set.
     */
    @NotNull
    private final Lazy mTitleNameTVDelegate = LazyKt.lazy(() -> findTitleNameTV(this));

    private TextView getMTitleNameTV() {
        return (TextView) mTitleNameTVDelegate.getValue();
    }

    @NotNull
    private final Lazy mPrivacyPolicyContentTVDelegate = LazyKt.lazy(() -> findPrivacyPolicyContentTV(this));

    private TextView getMPrivacyPolicyContentTV() {
        return (TextView) mPrivacyPolicyContentTVDelegate.getValue();
    }

    @Override
    public int getLayoutId() {
        return com.dornenex.mvpbase.R.layout.activity_permission_rationale;
    }

    @Override
    public void initView() {
        TextView textView = getMTitleNameTV();
        if (textView != null) {
            // The text comes from AppPreferences.translate, keyed by a string name, rather than
            // from Android string resources.
            textView.setText(AppPreferences.INSTANCE.translate("Our_Privacy_Policy"));
        }

        TextView textView2 = getMPrivacyPolicyContentTV();
        if (textView2 != null) {
            textView2.setText(AppPreferences.INSTANCE.translate("PrivacyPolicyContent"));
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void applyColorScheme() {
        TextView textView = getMTitleNameTV();
        if (textView != null) {
            textView.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()));
        }
        TextView textView2 = getMPrivacyPolicyContentTV();
        if (textView2 != null) {
            // The body uses the same scheme color as the title, but passed through
            // ColorSchemeE.percent(60), which returns a string that Color.parseColor reads.
            textView2.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)));
        }
    }

    private static final TextView findTitleNameTV(PermissionsRationaleActivity activity) {
        return (TextView) activity.findViewById(com.dornenex.mvpbase.R.id.mTitleNameTV);
    }

    private static final TextView findPrivacyPolicyContentTV(PermissionsRationaleActivity activity) {
        return (TextView) activity.findViewById(com.dornenex.mvpbase.R.id.mPrivacyPolicyContentTV);
    }
}
