/*
 * Checks a remote URL for a newer app version and offers to open the download link. The
 * constructor reads the local version code and name; check() starts VersionCheck only when a
 * network is connected. The background step fetches JSON with versioncode, desc and url into a
 * VersionBean, and onPostExecute compares it on the main thread with the local versionCode. It
 * then either shows a dialog or, if enabled, a "latest version" toast. The context must be able to
 * host an AlertDialog, which in practice means an Activity.
 */
package com.ixnelio.framework.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.net.HttpKit;
import com.ixnelio.framework.widget.LibToast;

import java.io.Serializable;

import org.json.JSONObject;

public class AutoUpdate {
    private final String TAG = getClass().getSimpleName();
    public Context context = null;

    public int versionCode = 0;
    public String versionName = "";

    /**
     * When true, a toast confirms the app is current if the remote code is not higher.
     */
    private boolean NEWEST_TOAST = false;

    public AutoUpdate(Context activity, boolean showToast) {
        context = activity;
        initCurrentVersion();
        this.NEWEST_TOAST = showToast;
    }

    public void check(String url) {
        // With no connection nothing happens and nothing is reported.
        if (isNetworkAvailable(context)) {
            // The URL travels through the constructor; execute() passes no params, and
            // doInBackground ignores them.
            new VersionCheck(url).execute();
        }
    }

    //判断网络是否可用
    public static boolean isNetworkAvailable(Context ctx) {
        boolean b = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                b = true;
            }
        } catch (Exception e) {
        }
        return b;
    }

    public void showUpdateDialog(final VersionBean bean) {
        // "Update" opens bean.url with ACTION_VIEW; "Cancel" only dismisses the dialog.
        new AlertDialog.Builder(context).setTitle("版本更新")
                .setMessage("发现新版本，是否现在更新?")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String url = bean.url;
                            if (StringKit.isNotEmpty(url)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url));
                                context.startActivity(intent);
                            }
                        } catch (Exception e) {
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    public void initCurrentVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // If the lookup throws, versionCode stays 0 and versionName stays "", so any positive
            // remote code counts as newer.
            versionCode = info.versionCode;
            versionName = info.versionName;

            Logger.d(TAG, "versionCode : " + versionCode);
            Logger.d(TAG, "versionName : " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, e.getMessage(), e);
        }
    }

    class VersionCheck extends AsyncTask<String, String, VersionBean> {

        private String url;

        public VersionCheck(String url) {
            this.url = url;
        }

        @Override
        protected VersionBean doInBackground(String... params) {
            VersionBean bean = null;
            try {
                String newest_version = HttpKit.getStringResponse(url);
                // A null response leaves bean null, and onPostExecute then does nothing.
                if (newest_version != null) {
                    newest_version = newest_version.trim();

                    // The bean is created before parsing, so malformed JSON still returns a bean
                    // with null fields, which onPostExecute ignores.
                    bean = new VersionBean();
                    JSONObject json = new JSONObject(newest_version);
                    // optString gives "" for a missing key; Float.valueOf("") then throws in
                    // onPostExecute and is logged.
                    bean.versioncode = json.optString("versioncode");
                    bean.desc = json.optString("desc");
                    bean.url = json.optString("url");
                }
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
            return bean;
        }

        @Override
        protected void onPostExecute(VersionBean result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    String code = result.versioncode;
                    if (code != null) {
                        // Compared as floats. Example: remote "12" against local 11 gives 12.0 >
                        // 11.0, so the dialog is shown; "11" falls through to the optional toast.
                        // Non-numeric text throws and is logged.
                        if (Float.valueOf(code) > Float.valueOf(versionCode)) {
                            Logger.i(TAG, "Newest Version: " + result
                                    + ", Local Version: " + versionName);
                            showUpdateDialog(result);
                        } else {
                            if (NEWEST_TOAST)
                                LibToast.show(context, "当前已是最新版本");
                        }
                    }
                } catch (Exception ex) {
                    Logger.e(TAG, ex.getMessage(), ex);
                }
            }
        }

    }

    static class VersionBean implements Serializable {

        private static final long serialVersionUID = 1L;

        public String versioncode;
        public String desc;
        public String url;

    }
}
