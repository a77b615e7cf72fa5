package com.dornenex.mvpbase.basedialog.builder;

import com.dornenex.mvpbase.basedialog.BaseDialog2;

/**
 * The same callback as {@link BaseDialog2.DialogCallback}.
 */
public interface DialogCallback extends BaseDialog2.DialogCallback {
}
