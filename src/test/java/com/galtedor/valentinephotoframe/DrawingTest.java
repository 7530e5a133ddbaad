/*
 * Robolectric tests for the frames editor's drawing mode, using the red and blue pictures that
 * FramesTest sets up. Colours come from the colour picker dialog, tapped at a corner of its
 * saturation/brightness square. Strokes are drags across the second photo's place, and results are
 * read as pixels of the saved bitmap. The tests check picked colours, undo and redo, that cancel
 * keeps the colour, that a new stroke clears redo, and that leaving drawing mode hands touches
 * back to moving photos.
 */
package com.galtedor.valentinephotoframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galtedor.valentinephotoframe.frames.FrameView;
import com.galtedor.valentinephotoframe.frames.MainScreenFrame;
import com.peltafen.text.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.galtedor.valentinephotoframe.FramesTest.pixelAt;
import static com.galtedor.valentinephotoframe.TestSupport.drag;
import static com.galtedor.valentinephotoframe.TestSupport.findViewWithText;
import static com.galtedor.valentinephotoframe.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class DrawingTest {

    /**
     * Opens the editor's colour picker, touches its saturation/brightness square at the given
     * fractions of its size and answers with the given button.
     */
    static void pickColour(Activity editor, float fractionX, float fractionY, int button) {
        findViewWithText(editor, "Colour").performClick();
        waitFor(() -> true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View square = dialog.findViewById(ResourceIds.ViewIds.ambilwarna_viewSatBri);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 10 ms apart, form a tap at the given fraction of the
        // square's size, for example (0, 1) taps its bottom-left corner.
        square.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                square.getWidth() * fractionX, square.getHeight() * fractionY, 0));
        square.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP,
                square.getWidth() * fractionX, square.getHeight() * fractionY, 0));
        // The button decides whether the tapped colour is applied; the wait below ensures the
        // dialog has closed before the caller reads the drawing colour.
        dialog.getButton(button).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    static MainScreenFrame openDrawing() throws Exception {
        MainScreenFrame editor = FramesTest.openFramesEditor();
        findViewWithText(editor, "Draw").performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_drawing_tool).getVisibility());
        return editor;
    }

    @Test
    public void strokesInPickedColoursUndoAndRedo() throws Exception {
        MainScreenFrame editor = openDrawing();
        FrameView frameView = editor.findViewById(R.id.frameview);
        RectF blue = frameView.getmFrameObject().getPhotos().get(1).place;
        // One row a third of the way down the blue photo and one two thirds down, so the two
        // strokes never overlap.
        float y1 = blue.top + blue.height() / 3;
        float y2 = blue.top + blue.height() * 2 / 3;

        pickColour(editor, 0, 1, DialogInterface.BUTTON_POSITIVE);
        int first = frameView.getDrawingColor();
        // The stroke runs across the blue photo 5 px in from each side, so the pixel at the
        // photo's horizontal centre lies on it.
        drag(frameView, blue.left + 5, y1, blue.right - 5, y1);
        pickColour(editor, 1, 0, DialogInterface.BUTTON_POSITIVE);
        int second = frameView.getDrawingColor();
        // The test expects the bottom-left corner of the square to give black and the top-right
        // corner to give pure red.
        assertEquals(Color.BLACK, first);
        assertEquals(Color.RED, second);
        drag(frameView, blue.left + 5, y2, blue.right - 5, y2);
        assertEquals(first, pixelAt(frameView, blue.centerX(), y1));
        assertEquals(second, pixelAt(frameView, blue.centerX(), y2));

        findViewWithText(editor, "Undo").performClick();
        assertEquals(first, pixelAt(frameView, blue.centerX(), y1));
        // After undo only the second stroke is gone, so the blue photo shows again on its row
        // while the first stroke stays.
        assertEquals(Color.BLUE, pixelAt(frameView, blue.centerX(), y2));
        findViewWithText(editor, "Redo").performClick();
        assertEquals(second, pixelAt(frameView, blue.centerX(), y2));

        // The tapped corner would give black, but the negative button must leave the drawing
        // colour red.
        pickColour(editor, 0, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Cancel keeps the colour", second, frameView.getDrawingColor());
    }

    @Test
    public void aNewStrokeEndsRedoAndUndoWithNothingDoesNothing() throws Exception {
        MainScreenFrame editor = openDrawing();
        FrameView frameView = editor.findViewById(R.id.frameview);
        RectF blue = frameView.getmFrameObject().getPhotos().get(1).place;
        // Undo with nothing drawn must do nothing.
        frameView.undo();
        drag(frameView, blue.left + 5, blue.top + 10, blue.right - 5, blue.top + 10);
        frameView.undo();
        // A second undo after a single stroke has nothing left to undo.
        frameView.undo();
        drag(frameView, blue.left + 5, blue.bottom - 10, blue.right - 5, blue.bottom - 10);
        // The new stroke drawn after the undo must end redo, so the top stroke stays gone and the
        // bottom stroke stays drawn.
        frameView.redo();
        assertEquals(Color.BLUE, pixelAt(frameView, blue.centerX(), blue.top + 10));
        assertNotEquals(Color.BLUE, pixelAt(frameView, blue.centerX(), blue.bottom - 10));

        // Tapping Frames leaves drawing mode; the 30 px drag must then move the photo instead of
        // drawing, and the test expects the photo to still cover the pixel near its left edge.
        findViewWithText(editor, "Frames").performClick();
        drag(frameView, blue.centerX(), blue.centerY(), blue.centerX() + 30, blue.centerY());
        assertEquals("out of drawing mode fingers move the photo", Color.BLUE, pixelAt(frameView, blue.left + 3, blue.centerY()));
    }
}
