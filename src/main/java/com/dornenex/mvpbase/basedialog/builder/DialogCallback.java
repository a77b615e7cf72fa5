package com.dornenex.mvpbase.basedialog.builder;

import com.dornenex.mvpbase.basedialog.MessageDialog;

/**
 * The same callback as {@link MessageDialog.DialogCallback}.
 */
public interface DialogCallback extends MessageDialog.DialogCallback {
}
