package com.selbetia.vcodeinfosystems.vbc.connection;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogManager {

    /**
     * Shows an alert dialog with the message and an OK button
     */
    public void showAlertDialog(Context context, String message, Boolean status) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
