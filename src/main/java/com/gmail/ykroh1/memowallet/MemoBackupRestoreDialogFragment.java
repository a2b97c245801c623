/*
 * Lets the user back up the app's MemoDB database to a document they choose, or restore it from
 * one, through a dialog with backup and restore radio buttons. OK checks that external storage is
 * mounted and writable, then launches a system document picker with a request code.
 * onActivityResult branches on that code and copies bytes between the internal database file and
 * the picked document with CopyMemoDB. A restore is first staged into a temporary BackupDB file
 * and is copied over MemoDB only if it opens and its memos table has at least one row. Whatever
 * the outcome, the dialog is dismissed and the host activity's OnRestoreListener is told to
 * refresh its screen.
 */
package com.gmail.ykroh1.memowallet;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MemoBackupRestoreDialogFragment extends DialogFragment {

    /**
     * Host activity callback set in onAttach; onActivityResult calls it after every picker result,
     * so the host must implement OnRestoreListener or onAttach throws.
     */
    private OnRestoreListener mListener;
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares the returned code
     * against them to tell a backup result (1) from a restore result (2).
     */
    private static final int CREATE_FILE = 1;
    private static final int PICK_FILE = 2;
    private View rootView;
    private Context context;


    /**
     * Implemented by the host activity so it can reload its memo data after the database file may
     * have been replaced.
     */
    public interface OnRestoreListener {
        public void onRestoreCompleted();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnRestoreListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnRestoreListener");
        }
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_dialog_backuprestore,
                container, false);
        // The context cached here is used later by onActivityResult for the content resolver, the
        // database paths and the toasts, so those paths rely on onCreateView having run first.
        context = getActivity();

        MemoBackupRestoreDialogFragment.this.getDialog()
                .setTitle(getString(R.string.action_backuprestore));

        Button cancel = rootView.findViewById(R.id.brCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemoBackupRestoreDialogFragment.this.getDialog().dismiss();
                Toast.makeText(context,
                        getString(R.string.string_cancelled),
                        Toast.LENGTH_SHORT).show();
            }
        });

        Button ok = rootView.findViewById(R.id.brOK);
        ok.setOnClickListener(new View.OnClickListener() {
            private RadioButton rbBackup = rootView.findViewById(R.id.radioBackup);
            private RadioButton rbRestore = rootView.findViewById(R.id.radioRestore);

            @Override
            // backup or restore the DB according to radio button selection
            public void onClick(View v) {
                // Only a fully writable state passes; with read-only or absent storage the dialog
                // closes with a cancelled message and no picker opens. If neither radio button is
                // checked, nothing happens and the dialog stays open.
                if (IsExternalStorageAvailableAndWritable()) {
                    if (rbBackup.isChecked()) {
                        // Both branches give the picker the same starting location hint; the user
                        // can still choose any document.
                        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:MemoWallet");
                        createFile(uri);
                    } else if (rbRestore.isChecked()) {
                        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:MemoWallet");
                        openFile(uri);
                    }
                } else {
                    MemoBackupRestoreDialogFragment.this.getDialog().dismiss();
                    Toast.makeText(context,
                            getString(R.string.string_cancelled) + " " + getString(R.string.sdcard_unavailable),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        return rootView;
    }

    /**
     * Asks the system to create a new openable document of any MIME type with the suggested name
     * MemoDB; the chosen destination URI comes back in onActivityResult under CREATE_FILE.
     */
    private void createFile(Uri pickerInitialUri) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TITLE, "MemoDB");

        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickerInitialUri);
        startActivityForResult(intent, CREATE_FILE);
    }

    /**
     * Lets the user pick an existing openable document of any type; its URI comes back in
     * onActivityResult under PICK_FILE.
     */
    private void openFile(Uri pickerInitialUri) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickerInitialUri);
        startActivityForResult(intent, PICK_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // A cancelled picker fails the RESULT_OK test and skips both branches, but it still
        // reaches the dismiss and listener call at the end.
        if (requestCode == CREATE_FILE && resultCode == Activity.RESULT_OK) {
            // The result data contains a URI for the document or directory that
            // the user selected.
            if (resultData != null) {

                // Gets internal files path and name
                File srcFile = context.getDatabasePath("MemoDB");

                // The destination is a document URI granted by the picker, not a file path, so it
                // is written through the content resolver.
                Uri destFileUri = resultData.getData();

                // Copies a DB file to the external dir
                try (InputStream in = new FileInputStream(srcFile);
                     OutputStream out = context.getContentResolver().openOutputStream(destFileUri)) {
                    // CopyMemoDB leaves both streams open, so the caller closes them after the
                    // copy, before the backup is reported done.
                    CopyMemoDB(in, out);
                    in.close();
                    out.close();

                    Toast.makeText(context,
                            getString(R.string.backup_completed),
                            Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, getString(R.string.string_cancelled), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == PICK_FILE && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                // Gets internal files path and name
                File destFile = context.getDatabasePath("MemoDB");

                // Gets a backup temp DB path and name
                File backupFile = context.getDatabasePath("BackupDB");

                // The picked document is read through the content resolver and written to the
                // staging file, not straight over the live database.
                Uri srcFileUri = resultData.getData();

                // A temporary backup DB Copies an external DB file to the internal dir
                try (InputStream in = context.getContentResolver().openInputStream(srcFileUri);
                     OutputStream out = new FileOutputStream(backupFile)) {
                    CopyMemoDB(in, out);
                    in.close();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Checks if copied DB is valid for restoring DB
                int numRows = 0;
                SQLiteDatabase backupDB = null;
                try {
                    // Opened read-only so the check cannot modify the staged file. A file that is
                    // not an SQLite database, or that has no memos table, throws SQLiteException
                    // and leaves numRows at 0.
                    backupDB = SQLiteDatabase.openDatabase(
                            backupFile.toString(), null, SQLiteDatabase.OPEN_READONLY);

                    // Lists all memos
                    Cursor c = backupDB.query("memos", new String[]{
                                    "_id", "title",
                                    "content", "_date"},
                            null, null, null, null,
                            "datetime(_date) desc");

                    // Example: a backup holding 12 memos gives numRows 12 and is restored; one
                    // whose memos table is empty gives 0 and is rejected exactly like an invalid
                    // file.
                    numRows = c.getCount();
                    c.close();
                    backupDB.close();

                } catch (SQLiteException e) {
                    e.printStackTrace();
                    if (backupDB != null) {
                        backupDB.close();
                    }
                }

                if (numRows > 0) {
                    // Overwrites the current DB by the backup file
                    try (InputStream in = new FileInputStream(backupFile);
                         OutputStream out = new FileOutputStream(destFile)) {
                        // Overwrites the live database file byte for byte with the staged copy
                        // that passed the check.
                        CopyMemoDB(in, out);
                        in.close();
                        out.close();
                        // Display the restore succeeded msg
                        Toast.makeText(context,
                                getString(R.string.restore_completed),
                                Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, getString(R.string.string_cancelled), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Display the DB is not a proper backup one
                    Toast.makeText(context,
                            getString(R.string.string_cancelled) + " " + getString(R.string.wrong_backup),
                            Toast.LENGTH_SHORT).show();
                }
                // Delete the temporary backup DB in the internal storage
                backupFile.delete();
            }
        }
        // Runs for every result, including cancellations and unmatched request codes, so the
        // dialog always closes and the listener is always told to refresh once the picker returns.
        MemoBackupRestoreDialogFragment.this.getDialog().dismiss();

        // Update the screen after backup/restore is done
        mListener.onRestoreCompleted();
    }

    // A generic DB copy method
    public void CopyMemoDB(InputStream in, OutputStream out) throws IOException {
        // Reads up to 1024 bytes at a time and writes exactly the count that was read, stopping
        // when read returns -1 at end of stream (or 0). Example: a 2500-byte file is written as
        // 1024, 1024 and 452 bytes.
        int length;
        byte[] buffer = new byte[1024];
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
    }

    // Checks if external storage is avaialble for read and write
    public boolean IsExternalStorageAvailableAndWritable() {
        String state = Environment.getExternalStorageState();

        boolean externalStorageAvailable = false;
        boolean externalStorageWriteable = false;
        // Only MEDIA_MOUNTED makes both flags true; MEDIA_MOUNTED_READ_ONLY marks the media
        // available but not writable, so the method still returns false for it.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            externalStorageAvailable = externalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            externalStorageAvailable = true;
            externalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            // to know is we can neither read nor write
            externalStorageAvailable = externalStorageWriteable = false;
        }
        return externalStorageAvailable && externalStorageWriteable;
    }
}
