/*
 * Lets the user view and change the folder used by the status saver on Android 11+. Tapping rl_wa
 * opens the system tree picker at mediaPath. onActivityResult keeps a picked media folder as a
 * persistent read grant and a saved route in SettingsManager, and shows its relative path in
 * dirText. onCreate rebuilds mediaPath from that saved route, so the picker reopens at the last
 * accepted folder.
 */
package com.lorbevel.browser.activity.StatusSaver;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.lorbevel.browser.database.SettingsManager;
import com.lorbevel.browser.handler.ActionHandler;
import com.venus.browser.R;

public class StatusSaverSplash12 extends AppCompatActivity implements View.OnClickListener {

    SettingsManager settingsManager;

    /**
     * Starts as the external storage directory and is replaced by each picker result, accepted or
     * not.
     */
    private Uri selectedUri = Uri.parse(String.valueOf(Environment.getExternalStorageDirectory()));
    private TextView dirText;
    /**
     * Relative, unencoded folder path such as "Android/media"; onClick percent-encodes its slashes
     * when it builds the picker's start location.
     */
    private String mediaPath;
    public static final int defaultFlag = 0;

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == (R.id.rl_wa & 0xffff)) {
            if (data != null) {
                selectedUri = data.getData();
                // Same acceptance rule as the splash screen: the decoded tree path must end in
                // "media", or nothing is stored.
                if (selectedUri.getPath().endsWith("media")) {
                    int takeFlags = data.getFlags();
                    takeFlags &= Intent.FLAG_GRANT_READ_URI_PERMISSION;

                    getContentResolver().takePersistableUriPermission(selectedUri, takeFlags);

                    settingsManager.markScopePermissionGranted();
                    settingsManager.setSavedRoute(selectedUri.toString());

                    // Shows the part after the colon of the decoded path; for example,
                    // "/tree/primary:Android/media" gives "Android/media".
                    dirText.setText(selectedUri.getPath().split(":")[1].replace("%2F", "/"));
                } else {
                    Toast.makeText(this, "Wrong Path or Permission Required", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // rl_wa opens the picker and save_folders closes the screen; other views that use this
        // listener do nothing.
        switch (v.getId()) {
            case R.id.rl_wa:
                StorageManager sm = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
                Intent intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
                String uri = ((Uri) intent.getParcelableExtra("android.provider.extra.INITIAL_URI")).toString();
                uri = uri.replace("/root/", "/document/");
                // The colon and slashes are percent-encoded so the whole relative path fits in one
                // document ID; "Android/media" becomes "%3AAndroid%2Fmedia".
                uri = uri + "%3A" + mediaPath.replace("/", "%2F");

                Uri initialUri = Uri.parse(uri);

                intent.putExtra("android.provider.extra.INITIAL_URI", initialUri);


                try {
                    startActivityForResult(intent, R.id.rl_wa & 0xffff);
                }
                catch (ActivityNotFoundException e) {
                    // no folder picker available
                }
                break;
            case R.id.save_folders:
                // Closing is all that saving does here, because onActivityResult has already
                // persisted the choice.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_saver_splash12);
        settingsManager = SettingsManager.getInstance(this.getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        RelativeLayout toolBarCustomView = (RelativeLayout) toolbar.findViewById(R.id.download_back_button);
        toolBarCustomView.setOnClickListener(new ActionHandler(this, 6));

        ((RelativeLayout) findViewById(R.id.rl_wa)).setOnClickListener(this);
        findViewById(R.id.save_folders).setOnClickListener(this);
        dirText = (TextView) findViewById(R.id.dir_wa);

        mediaPath = "Android/media";
        // After a grant, the saved route's folder replaces the default path, and the next picker
        // launch is built from it. The route is a tree URI such as ".../tree/primary%3AAndroid%2Fmedia".
        if (settingsManager.isScopePermissionGranted()) {
            // getPath decodes the route, so the text after the colon is a plain relative path such
            // as "Android/media", which onClick encodes again.
            mediaPath = Uri.parse(settingsManager.getSavedRoute()).getPath().split(":")[1];
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
