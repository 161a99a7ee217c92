/*
 * Shows an upgrade prompt built from a version JSON object, downloads the package on a background
 * thread into the app's external files "download" folder, and hands it to the system package
 * installer. The download thread writes the shared progress field and save path, then posts
 * message codes to UpgradeHandler. UpgradeHandler updates the progress bar, starts the install or
 * shows errors on the thread that built the dialog. Cancelling either dismisses the dialog and
 * records the server version, or exits the process when the "isUp" value is nonzero.
 */
package com.wellebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.application.AppConfig;
import com.wellebex.wzgryy.R;
import com.medutilities.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class UpgradeDialog extends Dialog implements View.OnClickListener
{

    /**
     * Message codes posted by the download thread; each one selects a single case in
     * UpgradeHandler.handleMessage.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int EXTERNAL_STORAGE_UNAVAILABLE = 3;
    private static final int DOWNLOAD_FAILED = 4;

    private TextView txtRemark;
    private Button btnOk;
    private Button btnCancel;
    public ProgressBar mProgress;
    /**
     * Checked by the download loop after each chunk is written, so a running download stops within
     * one 1024-byte buffer of the cancel press.
     */
    private boolean cancelUpgrade = false;
    private String mApkUrl;
    /**
     * Percent from 0 to 100, written by the download thread and read by the handler when a
     * DOWNLOAD message arrives.
     */
    public int progress;
    private Context mContext;
    /**
     * Set by the download thread before the file is created; installApk rebuilds the same path
     * from it.
     */
    private String mSavePath;
    private int serverVersion;
    /**
     * Taken from "isUp": 0 lets cancel dismiss the dialog, and any other value makes cancel end
     * the process.
     */
    private int nMust = 0;

    /**
     * Built during field initialisation with no Looper argument, so it binds to the looper of the
     * thread constructing the dialog.
     */
    private UpgradeHandler mHandler = new UpgradeHandler(this);

    /**
     * Static and holding only a weak reference, so queued messages do not keep the dialog strongly
     * reachable.
     */
    static class UpgradeHandler extends Handler
    {
        WeakReference<UpgradeDialog> mDialog;

        UpgradeHandler(UpgradeDialog dialog)
        {
            this.mDialog = new WeakReference<UpgradeDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg)
        {
            UpgradeDialog theDialog = mDialog.get();
            switch (msg.what)
            {
                case DOWNLOAD:
                    theDialog.mProgress.setProgress(theDialog.progress);
                    break;
                case DOWNLOAD_FINISH:
                    theDialog.installApk();
                    break;
                case EXTERNAL_STORAGE_UNAVAILABLE:
                    MessageUtils.showMessage(theDialog.mContext,
                            theDialog.mContext.getString(R.string.external_storage_alert));
                    break;
                case DOWNLOAD_FAILED:
                    MessageUtils.showMessage(theDialog.mContext, theDialog.mContext.getString(R.string.request_fail));
                    // Re-enabled only here, so after a failure the user can press OK again and
                    // start a new download thread.
                    theDialog.btnOk.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    }

    public UpgradeDialog(Context context, JSONObject versionJson)
    {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.dialog_upgrade);
        mContext = context;
        txtRemark = (TextView) findViewById(R.id.dialog_upgrade_remark_text);
        btnOk = (Button) findViewById(R.id.dialog_upgrade_ok_button);
        btnCancel = (Button) findViewById(R.id.dialog_upgrade_cancel_button);
        mProgress = (ProgressBar) findViewById(R.id.dialog_upgrade_progress);

        // The four JSON keys read here drive the remark text, the mandatory flag, the download URL
        // and the version stored on cancel.
        txtRemark.setText(JsonUtils.getStr(versionJson, "remark"));
        nMust = JsonUtils.getInt(versionJson, "isUp");
        mApkUrl = JsonUtils.getStr(versionJson, "url");
        serverVersion = JsonUtils.getInt(versionJson, "curUpVersion");
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The first back press is consumed so the dialog cannot be closed that way; repeated key
        // events fall through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void onClick(View v)
    {
        if (v == btnOk)
        {
            mProgress.setVisibility(View.VISIBLE);
            // Disabling OK stops a second press from starting another download thread while one is
            // running.
            btnOk.setEnabled(false);
            downloadApk();
        }
        else if (v == btnCancel)
        {
            // Set before dismissing so a download already in progress stops at its next loop
            // check.
            cancelUpgrade = true;
            if (nMust == 0)
            {
                this.dismiss();
                AppConfig.setServerVersion(mContext, serverVersion);
            }
            else
            {
                System.exit(0);
            }
        }
    }

    private class downloadApkThread extends Thread
    {

        @Override
        public void run()
        {
            URL url;
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try
            {
                // If storage is not mounted, only EXTERNAL_STORAGE_UNAVAILABLE is posted, and the
                // dialog is still dismissed at the end of run.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                {
                    String sdpath = mContext.getExternalFilesDir(null) + "/";
                    mSavePath = sdpath + "download";
                    url = new URL(mApkUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // This is -1 when the server sends no length, and in that case progress stays
                    // at 0 for the whole download.
                    int length = conn.getContentLength();
                    is = conn.getInputStream();
                    File file = new File(mSavePath);
                    if (!file.exists())
                    {
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, getFileName(mApkUrl));

                    fos = new FileOutputStream(apkFile);
                    int numread;
                    int count = 0;
                    byte buf[] = new byte[1024];
                    // Each pass reads up to 1024 bytes and posts a progress update. A read of 0 or
                    // -1 posts DOWNLOAD_FINISH and ends the loop. A cancel ends the loop after
                    // writing the chunk, without posting a finish.
                    do
                    {
                        numread = is.read(buf);
                        // Clamped so the final -1 read does not lower the byte count.
                        count += Math.max(numread, 0);

                        // Float division, e.g. count 512000 of length 1024000 gives 0.5 * 100 =
                        // 50.
                        progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        if (numread <= 0)
                        {
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    }
                    while (!cancelUpgrade);
                    fos.close();
                    is.close();
                }
                else
                {
                    mHandler.sendEmptyMessage(EXTERNAL_STORAGE_UNAVAILABLE);
                }
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                return;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                return;
            }
            finally
            {
                try
                {
                    if (fos != null)
                        fos.close();
                    if (is != null)
                        is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                if (conn != null)
                    conn.disconnect();
            }
            // Reached after a finished download, a cancel, or unmounted storage, but not after an
            // exception.
            UpgradeDialog.this.dismiss();
        }

    }

    private void downloadApk()
    {
        new downloadApkThread().start();
    }

    private String getFileName(String pathName)
    {

        int start = pathName.lastIndexOf("/");
        int end = pathName.lastIndexOf(".");
        if (start != -1 && end > start)
        {
            return pathName.substring(start + 1, end);
        }
        else if (start != -1)
        {
            return pathName.substring(start + 1);
        }
        else
        {
            return null;
        }
    }

    private void installApk()
    {
        // Rebuilds the exact path the download thread wrote; if the file is missing the method
        // returns and the dialog stays open.
        File apkfile = new File(mSavePath, getFileName(mApkUrl));
        if (!apkfile.exists())
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because starting an activity from a Context that is not an Activity requires a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
        this.dismiss();
    }
}
