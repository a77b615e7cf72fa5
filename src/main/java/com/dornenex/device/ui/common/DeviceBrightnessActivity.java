/*
 * Screen that shows and sets a device brightness as a percentage. initView sets up a seek bar
 * running from 10 to 100 and a label. When the user releases the bar, the value is sent through
 * DeviceController, but only if DeviceDetailBaseActivity.StaticState.isZhiLingFinish() returns
 * true. initData registers a DeviceInfoInterface listener, so a brightness reported back moves the
 * bar and rewrites the label. mProgress is the one shared value: it is written on each drag step,
 * on each reported brightness and by the floor clamp, and it is read for sending and labelling.
 */
package com.dornenex.device.ui.common;

import android.graphics.Color;
import android.os.Build;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dornenex.device.ui.manager.DeviceDetailBaseActivity;
import com.dornenex.mvpbase.ui.AppActivity;
import com.dornenex.toolsutils.ColorSchemeE;
import com.dornenex.xin.db.bean.Device;
import com.dornenex.xin.device.R;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.AppPreferences;
import unnamed.DeviceController;
import unnamed.DeviceInfoInterface;

public final class DeviceBrightnessActivity extends AppActivity {
    @NotNull
    private final Lazy mDeviceLightProgressSB$delegate;

    @NotNull
    private final Lazy mCurrentDeviceLightTV$delegate;

    /**
     * Starts at 20, which the label shows until a value is reported. initView never moves the bar
     * to it.
     */
    private int mProgress;

    public final int getMProgress() {
        return mProgress;
    }

    public final void setMProgress(int progress) {
        mProgress = progress;
    }

    public DeviceBrightnessActivity() {
        final DeviceBrightnessActivity $this = this;
        mDeviceLightProgressSB$delegate = LazyKt.lazy(() -> mDeviceLightProgressSB_delegate$lambda$0($this));
        mCurrentDeviceLightTV$delegate = LazyKt.lazy(() -> mCurrentDeviceLightTV_delegate$lambda$1($this));
        mProgress = 20;
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_brightness_layout;
    }

    @Nullable
    public final SeekBar getMDeviceLightProgressSB() {
        return (SeekBar) mDeviceLightProgressSB$delegate.getValue();
    }

    @Nullable
    public final TextView getMCurrentDeviceLightTV() {
        return (TextView) mCurrentDeviceLightTV$delegate.getValue();
    }

    @Override
    public void initView() {
        setBigTitle(AppPreferences.INSTANCE.translate("PING_MU_LIANG_DU"));
        // setMin exists only from API 26, so on older versions the bar can reach 0, and
        // onStopTrackingTouch later raises that to 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SeekBar mDeviceLightProgressSB = getMDeviceLightProgressSB();
            if (mDeviceLightProgressSB != null) {
                mDeviceLightProgressSB.setMin(10);
            }
        }
        SeekBar mDeviceLightProgressSB2 = getMDeviceLightProgressSB();
        if (mDeviceLightProgressSB2 != null) {
            mDeviceLightProgressSB2.setMax(100);
        }
        TextView mCurrentDeviceLightTV = getMCurrentDeviceLightTV();
        if (mCurrentDeviceLightTV != null) {
            mCurrentDeviceLightTV.setText(AppPreferences.INSTANCE.translate("DANG_QIAN_LIANG_DU") + this.mProgress + "%");
        }
        SeekBar mDeviceLightProgressSB3 = getMDeviceLightProgressSB();
        if (mDeviceLightProgressSB3 != null) {
            mDeviceLightProgressSB3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Each drag step only stores the value; nothing is sent and the label is not
                    // changed until the touch ends.
                    setMProgress(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // If this check fails, the dragged value stays in mProgress but is neither
                    // sent nor shown, and the bar is not moved back.
                    if (DeviceDetailBaseActivity.StaticState.isZhiLingFinish()) {
                        // Example: released at 4 on a pre-API-26 device, mProgress becomes 10, 10
                        // is sent and the label reads 10%, while the bar itself still sits at 4.
                        if (getMProgress() < 10) {
                            setMProgress(10);
                        }
                        DeviceController.instance.setLight(getMProgress());
                        TextView mCurrentDeviceLightTV2 = getMCurrentDeviceLightTV();
                        if (mCurrentDeviceLightTV2 != null) {
                            mCurrentDeviceLightTV2.setText(AppPreferences.INSTANCE.translate("DANG_QIAN_LIANG_DU") + getMProgress() + "%");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void initData() {
        // Only onLightRevised (the brightness the scale reports) is handled here; every other callback falls back to the interface
        // defaults.
        DeviceController.instance.bindDeviceInfoListener(new DeviceInfoInterface() {

            @Override
            public void onLightRevised(int brightness) {
                // mProgress is set before the bar because setProgress fires onProgressChanged,
                // which stores the same value again, so the label then matches the bar.
                setMProgress(brightness);
                ProgressBar mDeviceLightProgressSB = getMDeviceLightProgressSB();
                if (mDeviceLightProgressSB != null) {
                    mDeviceLightProgressSB.setProgress(getMProgress());
                }
                TextView mCurrentDeviceLightTV = getMCurrentDeviceLightTV();
                if (mCurrentDeviceLightTV != null) {
                    mCurrentDeviceLightTV.setText(AppPreferences.INSTANCE.translate("DANG_QIAN_LIANG_DU") + getMProgress() + "%");
                }
            }
        });
    }

    @Override
    public void applyColorScheme() {
        super.applyColorScheme();
        TextView mCurrentDeviceLightTV2 = getMCurrentDeviceLightTV();
        if (mCurrentDeviceLightTV2 != null) {
            mCurrentDeviceLightTV2.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()));
        }
    }

    /**
     * These are the lazy initializers; the cast passes a null lookup through as null, which is why
     * every caller checks for null.
     */
    private static final SeekBar mDeviceLightProgressSB_delegate$lambda$0(DeviceBrightnessActivity $this) {
        return (SeekBar) $this.findViewById(R.id.mDeviceLightProgressSB);
    }

    private static final TextView mCurrentDeviceLightTV_delegate$lambda$1(DeviceBrightnessActivity $this) {
        return (TextView) $this.findViewById(R.id.mCurrentDeviceLightTV);
    }
}
