/*
 * Robolectric tests for the Shapes path. Before each test, a red 200×300 picture picked from the
 * home screen opens CropImage; pressing Crop writes the cropped file and passes its path under
 * imgpath in the intent for the montage editor. The tests check the default and dragged crop
 * sizes, that the montage's first frame holds the picture, stepping through textures, and how back
 * first closes the drawing tools and then asks to save until a save with a non-empty name
 * succeeds.
 */
package com.galtedor.valentinephotoframe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.galtedor.montage.frames.MainScreenFrameMontage;
import com.galtedor.valentinephotoframe.cropthirdparty.CropImage;
import com.galtedor.valentinephotoframe.frames.FrameView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.galtedor.valentinephotoframe.FramesTest.assertPhotoColours;
import static com.galtedor.valentinephotoframe.FramesTest.pixelAt;
import static com.galtedor.valentinephotoframe.TestSupport.drag;
import static com.galtedor.valentinephotoframe.TestSupport.findViewWithText;
import static com.galtedor.valentinephotoframe.TestSupport.pickFromHome;
import static com.galtedor.valentinephotoframe.TestSupport.picture;
import static com.galtedor.valentinephotoframe.TestSupport.start;
import static com.galtedor.valentinephotoframe.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MontageTest {

    private CropImage crop;

    @Before
    public void openCrop() throws Exception {
        picture("a_red.png", Color.RED, 200, 300);
        crop = pickFromHome(start(MainActivity.class, null), "Shapes", CropImage.class, 0);
    }

    /** Presses Crop and starts the montage editor that it opens, its first frame applied. */
    private MainScreenFrameMontage cropAndOpenMontage(int width, int height) {
        findViewWithText(crop, "Crop").performClick();
        // Crop must finish the crop screen and only queue the montage intent; the test starts the
        // montage itself from that intent.
        assertTrue(crop.isFinishing());
        Intent intent = shadowOf(crop).getNextStartedActivity();
        Bitmap cropped = BitmapFactory.decodeFile(intent.getStringExtra("imgpath"));
        assertEquals(width, cropped.getWidth());
        // The file at imgpath must have exactly the expected size, for example 150×225 for the
        // default crop, three quarters of 200×300.
        assertEquals(height, cropped.getHeight());
        MainScreenFrameMontage montage = start(MainScreenFrameMontage.class, intent);
        FrameView frameView = montage.findViewById(R.id.frameview);
        waitFor(() -> frameView.getmFrameObject() != null);
        return montage;
    }

    @Test
    public void shapesCropThePictureIntoTheMontagesFirstFrame() {
        MainScreenFrameMontage montage = cropAndOpenMontage(150, 225);
        FrameView frameView = montage.findViewById(R.id.frameview);
        assertEquals("Red Rose", frameView.getmFrameObject().getName());
        assertPhotoColours(frameView, Color.RED);
    }

    @Test
    public void aCornerDraggedResizesTheCrop() {
        View cropView = ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        // The crop view is the first child of the first child of the content view.
        cropView = ((ViewGroup) cropView).getChildAt(0);
        // The picture is fitted inside the view at the smaller of the two scale factors and
        // centred, which gives the left and top margins.
        float scale = Math.min(cropView.getWidth() / 200f, cropView.getHeight() / 300f);
        float left = (cropView.getWidth() - 200 * scale) / 2;
        float top = (cropView.getHeight() - 300 * scale) / 2;
        // The default 150×225 crop, centred on the 200×300 picture, has its bottom-right corner at
        // (175, 262.5) in picture pixels; dragging that corner to (125, 187.5) leaves a 100×150
        // crop.
        drag(cropView, left + 175 * scale, top + 262.5f * scale, left + 125 * scale, top + 187.5f * scale);
        cropAndOpenMontage(100, 150);
    }

    @Test
    public void textureStepsAndBackAsksToSaveUntilSaved() {
        MainScreenFrameMontage montage = cropAndOpenMontage(150, 225);
        FrameView frameView = montage.findViewById(R.id.frameview);
        // Each Texture tap steps to the next texture, first t2 and then t3, checked by the
        // top-left pixel.
        for (int texture : new int[]{R.drawable.t2, R.drawable.t3}) {
            findViewWithText(montage, "Texture").performClick();
            assertEquals(BitmapFactory.decodeResource(montage.getResources(), texture).getPixel(0, 0), pixelAt(frameView, 0, 0));
        }

        findViewWithText(montage, "Draw").performClick();
        // The first back only hides the drawing tools.
        montage.onBackPressed();
        assertEquals("back closes the drawing tools first", View.INVISIBLE, montage.findViewById(R.id.layout_drawing_tool).getVisibility());
        // The empty name saves nothing, so back must ask again, and the second round with the name
        // montage is needed; the editor stays open after each round.
        for (String name : new String[]{"", "montage"}) {
            montage.onBackPressed();
            AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("an empty name saves nothing, so back asks again", "Confirmation!", shadowOf(confirmation).getTitle().toString());
            confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits until the save dialog has replaced the confirmation before answering it.
            waitFor(() -> ShadowDialog.getLatestDialog() != confirmation);
            SaveTest.saveDialogAnswer(montage, name, DialogInterface.BUTTON_POSITIVE);
            assertFalse(montage.isFinishing());
        }
        // Once a save has succeeded, back finishes the editor without asking.
        montage.onBackPressed();
        assertTrue(montage.isFinishing());
    }
}
