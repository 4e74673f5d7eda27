/*
 * Robolectric tests for the status saver's folder flow. The splash screen asks for storage
 * permission, opens the system folder picker, and keeps a picked tree only when it ends in
 * Android/media; the folder screen lets the user pick again. setUp mounts a primary emulated
 * volume on a temporary folder, and pick answers the picker as a user would.
 * statusSaverWithGrantedMedia serves that folder through StorageDocumentsProvider so the main
 * screen lists and saves real files. Every screen is started with IsIncognito set, and the splash
 * must pass it on to the main screen.
 */
package com.lorbevel.browser.activity.StatusSaver;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbevel.browser.database.SettingsManager;
import com.venus.browser.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorbevel.browser.TestSupport.click;
import static com.lorbevel.browser.TestSupport.freshProcess;
import static com.lorbevel.browser.TestSupport.idle;
import static com.lorbevel.browser.TestSupport.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    /**
     * Tree URI the picker hands back in the accepted cases; its authority is the one
     * StorageDocumentsProvider is registered under, so the documents below it are answered from
     * the temporary folder.
     */
    private static final String MEDIA = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia";

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private Application app;
    /**
     * Store where the splash and folder screens record the granted flag and the saved route.
     */
    private SettingsManager settings;

    @Before
    public void setUp() {
        freshProcess();
        app = RuntimeEnvironment.getApplication();
        settings = SettingsManager.getInstance(app);
        StorageManager storageManager = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        // Registers the temporary folder as a mounted, primary, emulated volume with id "primary",
        // the same id the tree URIs in these tests use.
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("primary", storage.getRoot(), "Internal storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
    }

    private <T extends Activity> T start(Class<T> screen) {
        // setup() takes the activity through create, start and resume; idle then runs what those
        // steps posted before the test reads any views.
        T activity = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("IsIncognito", true)).setup().get();
        idle();
        return activity;
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Answers the folder picker the screen opened with the folder the user picked. */
    private static Intent pick(Activity activity, String tree) {
        // Takes the picker start the screen made; the action check fails if the screen opened
        // anything other than a tree picker.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        shadowOf(activity).getNextStartedActivity(); // the same start, also kept among the started screens
        // The answer carries read and persistable grant flags, which the screen needs to persist
        // its access; the first test checks that persisted permission.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(tree))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        idle();
        // Returned so a test can check where the picker was told to open.
        return picker.intent;
    }

    private static String initialUri(Intent picker) {
        return picker.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI).toString();
    }

    @Test
    public void splashAsksPermissionOpensPickerAtMediaKeepsThePickedFolderAndOpensStatusSaver() {
        StatusSaverSplash splash = start(StatusSaverSplash.class);
        // The splash opens on its first panel and has started nothing yet.
        assertEquals(View.VISIBLE, visibility(splash, R.id.waSelector));
        assertNull(next());

        // Confirm swaps the first panel for the allow panel; allow hides that panel and asks for
        // write storage with request code 1.
        click(splash, R.id.btn_confirm);
        assertEquals(View.GONE, visibility(splash, R.id.waSelector));
        assertEquals(View.VISIBLE, visibility(splash, R.id.waSelector3));
        click(splash, R.id.button_allow);
        assertEquals(View.GONE, visibility(splash, R.id.waSelector3));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is made in the shadow application and the result is delivered by hand, since
        // Robolectric shows no permission dialog.
        splash.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = pick(splash, MEDIA);
        // The picker is told to open at the document form of the media folder on the primary
        // volume.
        assertTrue(initialUri(picker), initialUri(picker).endsWith("/document/primary%3AAndroid%2fmedia"));

        // An accepted pick sets the granted flag, saves the tree URI as the route, persists the
        // URI permission and replaces the splash with StatusSaverMain.
        assertTrue(settings.isScopePermissionGranted());
        assertEquals(MEDIA, settings.getSavedRoute());
        assertEquals(Uri.parse(MEDIA), app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertTrue(splash.isFinishing());
        Activity main = next();
        assertEquals(StatusSaverMain.class, main.getClass());
        assertTrue(main.getIntent().getBooleanExtra("IsIncognito", false));
    }

    @Test
    public void aFolderNotEndingInMediaIsRefusedAndTheSplashCloses() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        StatusSaverSplash splash = start(StatusSaverSplash.class);
        assertEquals(View.VISIBLE, visibility(splash, R.id.waSelector));
        // With the storage permission, the media folder row and the allow panel go straight to the picker.
        click(splash, R.id.waSelector2);
        // No permission request may be made, because read access was granted before the screen
        // started.
        click(splash, R.id.waSelector4);
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // A tree outside Android/media is refused with a toast; the flag stays off, and the splash
        // closes without opening the main screen.
        pick(splash, "content://com.android.externalstorage.documents/tree/primary%3ADownload");

        assertEquals("Wrong Path or Permission Required", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isScopePermissionGranted());
        assertTrue(splash.isFinishing());
        assertNull(next());
    }

    @Test
    public void cancelClosesTheSplash() {
        StatusSaverSplash splash = start(StatusSaverSplash.class);
        // Cancel on the first panel closes the splash and starts nothing else.
        click(splash, R.id.btn_cancel);
        assertTrue(splash.isFinishing());
        assertNull(next());
    }

    @Test
    public void folderScreenPicksTheFolderAgainFromTheSavedOneAndShowsIt() {
        // With a route already saved, the folder screen opens the picker at that route's document,
        // even though the user then picks the same path on another volume.
        settings.markScopePermissionGranted();
        settings.setSavedRoute(MEDIA);
        StatusSaverSplash12 screen = start(StatusSaverSplash12.class);
        click(screen, R.id.rl_wa);
        String card = "content://com.android.externalstorage.documents/tree/1A2B-3C4D%3AAndroid%2Fmedia";
        Intent picker = pick(screen, card);
        assertTrue(initialUri(picker), initialUri(picker).endsWith("/document/primary%3AAndroid%2Fmedia"));

        // The pick on the other volume is still accepted because it ends in Android/media; the
        // label shows the path without the volume id, and the new URI replaces the saved route.
        assertEquals("Android/media", ((TextView) screen.findViewById(R.id.dir_wa)).getText().toString());
        assertEquals(card, settings.getSavedRoute());
        click(screen, R.id.save_folders);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void folderScreenRefusesAFolderNotEndingInMediaAndBackCloses() {
        StatusSaverSplash12 screen = start(StatusSaverSplash12.class);
        click(screen, R.id.rl_wa);
        // A refused pick leaves the folder screen open, unlike the splash; only its back button
        // closes it.
        pick(screen, "content://com.android.externalstorage.documents/tree/primary%3ADCIM");
        assertEquals("Wrong Path or Permission Required", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isScopePermissionGranted());
        assertFalse(screen.isFinishing());
        click(screen, R.id.download_back_button);
        assertTrue(screen.isFinishing());
    }

    private StatusSaverMain statusSaverWithGrantedMedia() {
        // The root must be set before the provider is registered, because its queries read this
        // static field.
        StorageDocumentsProvider.root = storage.getRoot();
        Robolectric.setupContentProvider(StorageDocumentsProvider.class, "com.android.externalstorage.documents");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission, the flag and the route already in place, the splash goes straight
        // to StatusSaverMain, which next() returns.
        settings.markScopePermissionGranted();
        settings.setSavedRoute(MEDIA);
        start(StatusSaverSplash.class);
        return (StatusSaverMain) next();
    }

    @Test
    public void statusSaverShowsTheStatusesInTheGrantedFolderAndSavesTheChosenOne() throws Exception {
        File statuses = new File(storage.getRoot(), "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        assertTrue(statuses.mkdirs());
        // Three files go in: two statuses and a .nomedia marker that must not be listed.
        Files.write(new File(statuses, "one.jpg").toPath(), new byte[]{1, 2});
        Files.write(new File(statuses, "two.mp4").toPath(), new byte[0]);
        Files.write(new File(statuses, ".nomedia").toPath(), new byte[0]);
        Uri tree = Uri.parse(MEDIA);
        // The document id uses the same "primary:path" form the provider builds, so this is the
        // URI the save reads from.
        Uri twoUri = DocumentsContract.buildDocumentUriUsingTree(tree, "primary:Android/media/com.whatsapp/WhatsApp/Media/.Statuses/two.mp4");
        // Reads of that URI return 3, 4, 5, while the file on disk is empty, so the saved bytes
        // show the copy went through the content resolver.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(twoUri, () -> new ByteArrayInputStream(new byte[]{3, 4, 5}));

        StatusSaverMain main = statusSaverWithGrantedMedia();
        ListView list = main.findViewById(R.id.status_list);
        List<String> names = new ArrayList<>();
        View two = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            String name = ((TextView) list.getChildAt(i).findViewById(R.id.status_name)).getText().toString();
            names.add(name);
            if (name.equals("two.mp4")) two = list.getChildAt(i);
        }
        // Sorted before comparing because the test does not fix the order in which rows appear.
        names.sort(null);
        assertEquals(Arrays.asList("one.jpg", "two.mp4"), names);

        two.findViewById(R.id.status_save).performClick();
        File saved = new File(StatusSaverMain.statusSaverDirectory, "two.mp4");
        assertArrayEquals(new byte[]{3, 4, 5}, Files.readAllBytes(saved.toPath()));
        // The toast names the full path of the saved file.
        assertEquals("Saved to " + saved.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusSaverWithoutAStatusesFolderSaysNoneWereFound() {
        StatusSaverMain main = statusSaverWithGrantedMedia();
        // With no statuses folder the provider answers no cursor, and the screen shows an empty
        // list with its empty view.
        assertEquals(0, ((ListView) main.findViewById(R.id.status_list)).getCount());
        assertEquals(View.VISIBLE, visibility(main, R.id.status_empty));
    }
}
