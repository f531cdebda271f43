/*
 * Since the dialog cannot be cancelled, neither the back key nor a touch outside closes it;
 * whoever shows it must dismiss it.
 */
package com.mirito.driverside.view;

import android.app.Dialog;
import android.content.Context;

import com.mirito.driverside.R;

/**
 * Modal loading dialog shown while a request runs.
 */
public class SkmProcessDialog extends Dialog {

    public SkmProcessDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }
}
