/*
 * Shows a blocking offline dialog while this screen is in the foreground and the network drops,
 * and removes it when the network comes back. onResume registers with NetworkReceiver and reads
 * the current state from ApplicationBase, and onPause unregisters, so connectivity callbacks
 * arrive only between those two calls. The mOfflineDialog field is the one piece of shared state:
 * showNoInternetMessage builds a dialog only while it is null, and reconnecting or pressing a
 * button resets it. Subclasses react to the refresh button by overriding refreshAction.
 */
package com.fenneza.appcore.util;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fenneza.appcore.ApplicationBase;
import com.fenneza.appcore.R;
import com.fenneza.appcore.receivers.NetworkReceiver;

/**
 * Base screen that watches connectivity while visible and keeps at most one non-cancelable offline
 * dialog, closed by reconnecting, by either button or when the screen is destroyed.
 */
public class BaseActivity extends AppCompatActivity implements NetworkReceiver.INetworkListener {

    /**
     * Null whenever no offline dialog is tracked, which is the condition showNoInternetMessage
     * checks before building one.
     */
    private AlertDialog mOfflineDialog;
    /**
     * Refreshed on each resume and then updated by the connect and disconnect callbacks, so
     * subclasses can read it.
     */
    protected boolean isOnline = true;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so a paused screen gets no callbacks and builds
        // no dialogs.
        NetworkReceiver.registerListener(this);
        isOnline = ApplicationBase.isOnline();

        // Resuming while offline shows the dialog again, and nothing is added if one is still
        // tracked.
        if (!isOnline) {
            showNoInternetMessage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NetworkReceiver.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing it here keeps the dialog's window from outliving the activity.
        if (mOfflineDialog != null) {
            mOfflineDialog.dismiss();
        }
    }

    @Override
    public void onNetworkConnect() {
        isOnline = true;
        // This toast appears on every connect callback, even when no dialog was open.
        Toast.makeText(BaseActivity.this, R.string.toast_internet_connection_resume, Toast.LENGTH_SHORT).show();
        if (mOfflineDialog != null) {
            mOfflineDialog.dismiss();
            // Clearing the field lets the next disconnect build a fresh dialog.
            mOfflineDialog = null;
        }
    }

    /**
     * Long disconnects are ignored here, and the dialog from onNetworkDisconnect is enough.
     */
    @Override
    public void onNetworkLongDisconnect() {

    }

    @Override
    public void onNetworkDisconnect() {
        showNoInternetMessage();
        isOnline = false;
    }

    public void showNoInternetMessage() {
        // A dialog cannot be attached to a window that is going away, so nothing is shown then.
        if (!isFinishing() && !isDestroyed()) {
            if (mOfflineDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);

                builder.setNegativeButton(R.string.menu_refresh, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Reset before refreshAction runs, so an override that finds the device
                        // still offline can show a new dialog.
                        mOfflineDialog = null;
                        refreshAction();
                    }
                });
                builder.setPositiveButton("Ustawienia Wi-Fi", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system Wi-Fi settings screen by its component name, and
                        // NEW_TASK starts it in its own task.
                        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The click closes the dialog; a later disconnect builds a new one.
                        mOfflineDialog = null;
                        // If that component does not exist on the device, startActivity throws,
                        // and a toast is shown instead.
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(BaseActivity.this,
                                    "Unable to run WiFi Settings",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                builder.setMessage(getString(R.string.toast_no_internet_connection));

                mOfflineDialog = builder.create();
                mOfflineDialog.show();
            }
        }
    }

    /**
     * Empty hook called after the refresh button closes the dialog, and subclasses override it to
     * reload content.
     */
    protected void refreshAction() {

    }
}
