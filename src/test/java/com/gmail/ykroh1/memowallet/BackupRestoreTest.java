/*
 * Drives the backup and restore dialog of MainActivity under Robolectric and checks the toast and
 * list that follow. choose opens the dialog from the menu, selects one radio button, presses OK
 * and returns the document-picker intent the activity started. pick hands a file back as that
 * picker's result and runs the main looper so the work and toast it triggers finish. Each test
 * starts from two stored memos and mounted external storage, set up before the activity launches.
 */
package com.gmail.ykroh1.memowallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * TemporaryFolder makes a new directory for each test and removes it afterwards; every file
     * given as a picked document lives in it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void twoMemos() {
        // Storage is set as mounted before launch; storageNotMountedOpensNoPicker overrides this
        // to reach the refusal path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The two memos get distinct dates so the list order is fixed, with "new" above "old".
        Memos.add(context, "old", "a", "2024-01-01 10:00:00");
        Memos.add(context, "new", "b", "2024-03-01 10:00:00");
        activity = Memos.launch().get();
    }

    /** Chooses backup or restore in the dialog and presses OK; gives the picker's intent. */
    private Intent choose(int radioId) {
        Memos.menu(activity, R.id.action_backuprestore);
        MemoBackupRestoreDialogFragment dialog =
                (MemoBackupRestoreDialogFragment) activity.getFragmentManager().findFragmentByTag("brDialog");
        // Clicking the radio button decides which action OK carries out.
        dialog.getDialog().findViewById(radioId).performClick();
        dialog.getDialog().findViewById(R.id.brOK).performClick();
        // Returns null when no activity was started, which storageNotMountedOpensNoPicker relies
        // on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void pick(Intent picker, File document) {
        // Delivers RESULT_OK with the file's Uri as data in answer to this picker intent; idling
        // the main looper runs what the result posts, including its toast, before the caller
        // asserts.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        ShadowLooper.idleMainLooper();
    }

    private ListView list() {
        return activity.findViewById(android.R.id.list);
    }

    @Test
    public void backupRestoresItsMemosAfterTheyChange() throws Exception {
        File document = folder.newFile("MemoDB");
        Intent picker = choose(R.id.radioBackup);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        pick(picker, document);
        assertEquals(context.getString(R.string.backup_completed), ShadowToast.getTextOfLatestToast());

        // Added after the backup, so a restore that brings back the backed-up copy must drop it;
        // the expected list holds only "new" and "old".
        Memos.add(context, "newest", "c", "2024-04-01 10:00:00");
        Intent opener = choose(R.id.radioRestore);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, opener.getAction());
        pick(opener, document);

        assertEquals(context.getString(R.string.restore_completed), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("new", "old"), Memos.titles(list(), R.id.memo_list_title));
    }

    @Test
    public void backupThatCannotBeWrittenIsNotReportedDone() {
        // The directory "missing" is never created, so writing to this path fails and the toast
        // reports cancellation instead of completion.
        pick(choose(R.id.radioBackup), new File(folder.getRoot(), "missing/MemoDB"));

        assertEquals(context.getString(R.string.string_cancelled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileThatIsNoMemoDatabaseIsRefused() throws Exception {
        // A plain text file with some bytes in it, which restore must refuse, leaving both memos
        // listed.
        File text = folder.newFile("notes.txt");
        Files.write(text.toPath(), "not a database".getBytes(StandardCharsets.UTF_8));

        pick(choose(R.id.radioRestore), text);

        assertEquals(context.getString(R.string.string_cancelled) + " " + context.getString(R.string.wrong_backup),
                ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("new", "old"), Memos.titles(list(), R.id.memo_list_title));
    }

    @Test
    public void storageNotMountedOpensNoPicker() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

        // No picker is started at all, so choose returns null.
        assertNull(choose(R.id.radioBackup));
        assertEquals(context.getString(R.string.string_cancelled) + " " + context.getString(R.string.sdcard_unavailable),
                ShadowToast.getTextOfLatestToast());
    }
}
