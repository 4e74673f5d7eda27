/*
 * Gates entry to the status saver screen, StatusSaverMain, on storage access, and passes along the
 * incognito flag from its own launch extras each time it starts that screen. onCreate calls
 * checkStoragePermission without prompting, which either forwards at once or shows the selector
 * layout; the allow views then call it again with prompting on. Below Android 11 a granted runtime
 * storage permission is enough. On Android 11 and later the user must also pick the media folder
 * in the system tree picker, and onActivityResult persists that choice through SettingsManager.
 */
package com.lorbevel.browser.activity.StatusSaver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.lorbevel.browser.activity.Download.DownloadActionListener;
import com.lorbevel.browser.database.SettingsManager;
import com.lorbevel.browser.listener.ActionListener;
import com.lorbevel.browser.permission.PermissionCallback;
import com.lorbevel.browser.permission.PermissionResultListener;
import com.venus.browser.R;

import java.util.Map;

public class StatusSaverSplash extends AppCompatActivity implements PermissionResultListener {

    /**
     * Holds the scope-granted flag and the saved tree route; both are read here to skip the picker
     * once a folder has been accepted.
     */
    SettingsManager settingsManager;

    private RelativeLayout selectorLayout;
    private RelativeLayout mediaLayout;
    private RelativeLayout allowLayout;
    private Button allowButton;

    private LinearLayout folderLayout;
    private Button confirmButton;
    private Button cancelButton;

    /**
     * Relative folder that openFolderPicker encodes into the picker's starting location; it is set
     * in onCreate before any click can open the picker.
     */
    private String mediaPath;

    /**
     * Read from the "IsIncognito" launch extra and copied into every intent that starts
     * StatusSaverMain; it also picks the light-mode status bar colour.
     */
    public boolean isIncognito;
    public static final int defaultFlag = 0;

    // Hides the selector and asks for storage access; on Android 11+ the allow screen is shown first.
    public static void showStoragePrompt(StatusSaverSplash splash) {
        splash.selectorLayout.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            splash.allowLayout.setVisibility(View.VISIBLE);
        } else {
            // Below Android 11 there is no allow screen, so the runtime permission dialog is
            // requested directly.
            splash.checkStoragePermission(Boolean.TRUE);
        }
    }

    /**
     * Forwards only request code 998 to the supplied callback, on API 23 and later; other codes
     * and older versions are dropped without calling back.
     */
    @Override
    public void OnPermissionResult(int requestCode, boolean granted, PermissionCallback callBack, Map<String, Object> params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (requestCode) {
                case 998:
                    callBack.onResult(requestCode, granted, params);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish() plays this slide pair; the paths that go on to StatusSaverMain call
        // overridePendingTransition again right after finish() with their own pair.
        overridePendingTransition(R.anim.left_to_right_activity, R.anim.right_to_left_activity);
    }


    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The lower 16 bits of the view id R.id.rl_wa (all the support library takes) double as
        // the request code and must match the one passed in openFolderPicker.
        if (resultCode == RESULT_OK && requestCode == (R.id.rl_wa & 0xffff)) {
            if (data != null) {
                Uri treeUri = data.getData();

                // getPath returns the decoded path, so only a tree that ends in the media folder
                // is accepted; choosing its parent folder or any other folder gives the toast
                // instead.
                if (treeUri.getPath().endsWith("media")) {
                    int takeFlags = data.getFlags();
                    // Masks the returned flags down to the read grant, so only read access is made
                    // persistent and kept across restarts.
                    takeFlags &= Intent.FLAG_GRANT_READ_URI_PERMISSION;
                    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                    // Once the flag and route are stored, later runs of checkStoragePermission
                    // forward straight to StatusSaverMain, and StatusSaverSplash12 rebuilds its
                    // picker path from the route.
                    settingsManager.markScopePermissionGranted();
                    settingsManager.setSavedRoute(treeUri.toString());

                    Intent intent = new Intent(getApplicationContext(), StatusSaverMain.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IsIncognito", isIncognito);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Wrong Path or Permission Required", Toast.LENGTH_SHORT).show();
                }
            }
            // Finishes after any OK result for this code, whether the path was accepted, rejected
            // or came back with no data.
            finish();
            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
        } else if (resultCode != RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            {
                // A cancelled picker on Android 11+ only shows a toast when all-files access is
                // also missing; the activity stays open so the user can try again.
                try {
                    if (!Environment.isExternalStorageManager()) {
                        Toast.makeText(getApplicationContext(), "Permission Required", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shared by the allow screen, the folder layout and the allow button: it starts the prompting
     * permission flow, then hides the allow screen.
     */
    private View.OnClickListener onGrantClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            checkStoragePermission(true);
            allowLayout.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_saver_splash);
        // Settings and the incognito extra are loaded first because checkStoragePermission, called
        // below, reads both.
        settingsManager = SettingsManager.getInstance(this.getApplicationContext());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isIncognito = extras.getBoolean("IsIncognito");
        }

        mediaPath = "Android/media";

        selectorLayout = findViewById(R.id.waSelector);
        mediaLayout = findViewById(R.id.waSelector2);
        mediaLayout.setClickable(true);
        allowLayout = findViewById(R.id.waSelector3);
        allowLayout.setClickable(true);
        folderLayout = findViewById(R.id.waSelector4);
        folderLayout.setClickable(true);
        allowButton = findViewById(R.id.button_allow);
        allowButton.setClickable(true);

        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setClickable(true);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setClickable(true);

        confirmButton.setOnClickListener(new com.lorbevel.browser.activity.ActivityActionListener(this, 9));
        cancelButton.setOnClickListener(new ActionListener(this, 7));
        mediaLayout.setOnClickListener(new DownloadActionListener(this, 7));

        allowLayout.setOnClickListener(onGrantClickListener);
        folderLayout.setOnClickListener(onGrantClickListener);
        allowButton.setOnClickListener(onGrantClickListener);

        // With prompting off, this either forwards straight to StatusSaverMain or makes the
        // selector visible; it never opens a dialog or the picker.
        checkStoragePermission(false);

        // Status bar styling follows the night-mode bits; a value other than YES or NO leaves the
        // theme default.
        switch (getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                if (isIncognito) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                }
                break;
        }

    }

    /**
     * Request code 1 comes from checkStoragePermission. On Android 11+ the grant result is
     * ignored: a stored scope grant forwards, and otherwise the folder picker opens. Below that, a
     * grant forwards, a denial shows a toast and finishes, and an empty result array changes
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && settingsManager.isScopePermissionGranted()) {
                Intent intent = new Intent(this.getApplicationContext(), StatusSaverMain.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsIncognito", isIncognito);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                openFolderPicker();
            } else {
                if ((grantResults.length > 0) && (grantResults[0]
                        == PackageManager.PERMISSION_GRANTED)) {
                    Intent intent = new Intent(this.getApplicationContext(), StatusSaverMain.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IsIncognito", isIncognito);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                } else if (grantResults.length > 0) {
                    Toast.makeText(this, "Permission Required", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
        // Runs for every request code, after this class's own handling.
        super.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
    }

    /**
     * prompt decides between asking the user and only showing the selector. The storage permission
     * counts as missing only when both READ and WRITE are denied. For example, on Android 11 with
     * READ granted but no stored scope grant, prompt=false shows the selector and prompt=true
     * opens the folder picker.
     */
    public void checkStoragePermission(Boolean prompt) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Uri uri = Uri.fromParts("package", getPackageName(), null);

            if ((ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)) {

                if (prompt) {
                    // Only WRITE is requested; the answer arrives in onRequestPermissionsResult
                    // under request code 1.
                    requestPermissions(
                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                            1);
                } else {
                    selectorLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (!settingsManager.isScopePermissionGranted()) {
                    if (prompt) {
                        openFolderPicker();
                    } else {
                        selectorLayout.setVisibility(View.VISIBLE);

                    }
                } else {
                    Intent intent = new Intent(this.getApplicationContext(), StatusSaverMain.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IsIncognito", isIncognito);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    finish();
                    overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                }
            }

        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            // Same both-denied rule as above.
            if ((ContextCompat.checkSelfPermission(this.getApplicationContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)) {

                if (prompt) {
                    requestPermissions(
                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                            1);
                } else {
                    selectorLayout.setVisibility(View.VISIBLE);
                }
            } else {
                Intent intent = new Intent(this.getApplicationContext(), StatusSaverMain.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsIncognito", isIncognito);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        } else {
            Intent intent = new Intent(this.getApplicationContext(), StatusSaverMain.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsIncognito", isIncognito);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            finish();
            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
        }
    }


    /**
     * Starts from the primary volume's tree-picker intent and changes its initial URI from a root
     * form to a document form. For example, a value ending in /root/X becomes
     * /document/X%3AAndroid%2fmedia, so the picker opens inside the media folder.
     */
    public void openFolderPicker() {
        StorageManager sm = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        Intent intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
        String uri = ((Uri) intent.getParcelableExtra("android.provider.extra.INITIAL_URI")).toString();
        String documentUri = uri.replace("/root/", "/document/");
        Uri initialUri = Uri.parse(documentUri + "%3A" + mediaPath.replace("/", "%2f"));
        intent.putExtra("android.provider.extra.INITIAL_URI", initialUri);
        try {
            // This request code must match the one onActivityResult tests for, or the picked tree
            // is ignored.
            startActivityForResult(intent, R.id.rl_wa & 0xffff);
        }
        catch (ActivityNotFoundException e) {
            // no folder picker available
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
