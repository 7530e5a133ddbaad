/*
 * Robolectric tests of saving from the frame editor. Each test opens a new editor, saves through
 * the static save helper and then checks the result in three places: the files in StorageFolder's
 * folder, Robolectric's toast and media-scanner shadows, and the photo grid screen. save must
 * click Save before saveDialogAnswer runs, because saveDialogAnswer works on whichever dialog was
 * shown last. The tests expect the positive button to write the file only, and the negative button
 * to also hand it to the media scanner.
 */
package com.galtedor.valentinephotoframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.galtedor.valentinephotoframe.frames.FrameView;
import com.galtedor.valentinephotoframe.frames.MainScreenFrame;
import com.galtedor.valentinephotoframe.photoviewer.PhotoGridScreen;
import com.galtedor.valentinephotoframe.util.StorageFolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.galtedor.valentinephotoframe.TestSupport.findFirst;
import static com.galtedor.valentinephotoframe.TestSupport.findViewWithText;
import static com.galtedor.valentinephotoframe.TestSupport.start;
import static com.galtedor.valentinephotoframe.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    private MainScreenFrame editor;

    @Before
    public void openEditor() throws Exception {
        // Runs before every test, so each test starts from a newly opened editor.
        editor = FramesTest.openFramesEditor();
    }

    /** Save from the editor's menu, the name typed, answered with the given button. */
    static void save(Activity editor, String name, int button) {
        // findViewWithText matches the text ignoring case and takes the first match, so a second
        // view reading "save" could be clicked instead.
        findViewWithText(editor, "Save").performClick();
        saveDialogAnswer(editor, name, button);
    }

    /** Types the name into the open save dialog and answers it with the given button. */
    static void saveDialogAnswer(Activity editor, String name, int button) {
        // The cast assumes the dialog shown last is the save dialog; any dialog opened after it
        // would be picked up here instead.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText nameText = dialog.findViewById(R.id.save_edittext);
        // Checks that the dialog offers a name of its own before the test overwrites it.
        assertFalse(nameText.getText().toString().isEmpty());
        nameText.setText(name);
        // The button is one of the DialogInterface.BUTTON_* constants that callers pass in.
        dialog.getButton(button).performClick();
        // waitFor idles the main looper up to 500 times with 20 ms sleeps between tries, so the
        // test fails after about ten seconds if the dialog stays open.
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void saveWritesThePictureAtTheViewsSize() {
        FrameView frameView = editor.findViewById(R.id.frameview);
        // The test expects the saved file to be the typed name plus ".png" inside the storage
        // folder.
        File file = new File(StorageFolder.getFolder(), "mine.png");
        save(editor, "mine", DialogInterface.BUTTON_POSITIVE);
        // The saving toast is the only sign the save has finished, so the test polls for it rather
        // than reading the file at once.
        waitFor(() -> ("Saved to " + file.getPath()).equals(ShadowToast.getTextOfLatestToast()));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The saved bitmap must match the frame view pixel for pixel in size; for example, a 480
        // by 640 view gives a 480 by 640 PNG.
        assertEquals(frameView.getWidth(), saved.getWidth());
        assertEquals(frameView.getHeight(), saved.getHeight());
        // A positive answer must not reach the media scanner.
        assertFalse(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
    }

    @Test
    public void saveToGalleryHandsTheFileToTheMediaScanner() {
        File file = new File(StorageFolder.getFolder(), "shared.png");
        save(editor, "shared", DialogInterface.BUTTON_NEGATIVE);
        // A negative answer passes the file's path to the media scanner, and the test waits until
        // that path appears.
        waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        assertTrue(file.exists());
    }

    @Test
    public void anEmptyNameSavesNothing() {
        save(editor, "", DialogInterface.BUTTON_POSITIVE);
        // A condition that is already true idles the main looper once, so any posted save work
        // runs before the folder is checked.
        waitFor(() -> true);
        assertEquals(0, StorageFolder.getFolder().list().length);
    }

    @Test
    public void photoGridShowsTheSavedPictures() {
        save(editor, "first", DialogInterface.BUTTON_POSITIVE);
        save(editor, "second", DialogInterface.BUTTON_POSITIVE);
        // Two toasts mean both saves have reported back.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        PhotoGridScreen grid = start(PhotoGridScreen.class, null);
        GridView view = findFirst(grid.getWindow().getDecorView(), GridView.class);
        // The grid is expected to hold one child per saved picture.
        assertEquals(2, view.getChildCount());
        for (int i = 0; i < 2; i++) {
            ImageView thumbnail = (ImageView) view.getChildAt(i);
            // Polls each thumbnail until it holds a bitmap drawable wider than 48 pixels. The
            // lambda captures the per-iteration thumbnail, so each pass waits on its own child.
            waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() > 48);
        }
    }
}
