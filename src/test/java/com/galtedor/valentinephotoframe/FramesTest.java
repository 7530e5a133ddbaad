/*
 * Robolectric tests for the frames editor and its frame repository. openFramesEditor creates a red
 * 200×300 picture and a blue 300×200 picture, starts the home screen, picks both through the
 * Frames mode and waits until the FrameView holds a frame; other tests in this package build on
 * it. Results are read as pixels of FrameView's saved bitmap at the centre of each photo's place,
 * and helpers feed in drags and a two-finger pinch. The tests cover switching frames and textures,
 * moving and zooming a photo, a late thumbnail on a rebound row, and which frames the repository
 * lists.
 */
package com.galtedor.valentinephotoframe;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galtedor.valentinephotoframe.frames.FrameAdapter;
import com.galtedor.valentinephotoframe.frames.FrameView;
import com.galtedor.valentinephotoframe.frames.MainScreenFrame;
import com.galtedor.valentinephotoframe.model.FrameObject;
import com.galtedor.valentinephotoframe.util.FrameRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.galtedor.valentinephotoframe.TestSupport.drag;
import static com.galtedor.valentinephotoframe.TestSupport.findViewWithText;
import static com.galtedor.valentinephotoframe.TestSupport.pickFromHome;
import static com.galtedor.valentinephotoframe.TestSupport.picture;
import static com.galtedor.valentinephotoframe.TestSupport.start;
import static com.galtedor.valentinephotoframe.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    /** The frames editor on a red and a blue picture, its first frame applied. */
    static MainScreenFrame openFramesEditor() throws Exception {
        picture("a_red.png", Color.RED, 200, 300);
        picture("b_blue.png", Color.BLUE, 300, 200);
        MainActivity home = start(MainActivity.class, null);
        MainScreenFrame editor = pickFromHome(home, "Frames", MainScreenFrame.class, 0, 1);
        FrameView frameView = editor.findViewById(R.id.frameview);
        // Callers may read photos only after getmFrameObject is set, so the helper waits for it
        // before returning.
        waitFor(() -> frameView.getmFrameObject() != null);
        return editor;
    }

    static int pixelAt(FrameView frameView, float x, float y) {
        // The whole frame is rendered through getBitmapForSave, and the float point is truncated
        // to pixel indexes, so (150.7, 20.2) reads pixel (150, 20).
        return frameView.getBitmapForSave().getPixel((int) x, (int) y);
    }

    static void assertPhotoColours(FrameView frameView, int... colours) {
        List<FrameObject.Photo> photos = frameView.getmFrameObject().getPhotos();
        // The frame must have exactly one photo slot per colour given.
        assertEquals(colours.length, photos.size());
        for (int i = 0; i < colours.length; i++) {
            RectF place = photos.get(i).place;
            // Only the centre pixel of each place is checked, and the picture's flat colour is
            // expected to cover it.
            assertEquals(colours[i], pixelAt(frameView, place.centerX(), place.centerY()));
        }
    }

    @Test
    public void framesShowTwoPicturesInTheFirstFrameAndAnotherFrameOnTap() throws Exception {
        MainScreenFrame editor = openFramesEditor();
        FrameView frameView = editor.findViewById(R.id.frameview);
        assertEquals("Two Hearts", frameView.getmFrameObject().getName());
        assertPhotoColours(frameView, Color.RED, Color.BLUE);

        findViewWithText(editor, "Frames").performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_frame_list).getVisibility());
        RecyclerView list = editor.findViewById(R.id.recyclerview_framwe_list);
        // The rows appear only once the list has laid out, so the test waits for both before
        // tapping the second.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        assertEquals("Love Letters", frameView.getmFrameObject().getName());
        assertPhotoColours(frameView, Color.RED, Color.BLUE);
    }

    @Test
    public void photoFrameShowsOnePictureInTheFirstOnePhotoFrame() throws Exception {
        picture("b_blue.png", Color.BLUE, 300, 200);
        MainActivity home = start(MainActivity.class, null);
        MainScreenFrame editor = pickFromHome(home, "Photo Frame", MainScreenFrame.class, 0);
        FrameView frameView = editor.findViewById(R.id.frameview);
        waitFor(() -> frameView.getmFrameObject() != null);
        assertEquals("Red Rose", frameView.getmFrameObject().getName());
        assertPhotoColours(frameView, Color.BLUE);
    }

    @Test
    public void textureListStartsWithT2AndATapChangesTheBackground() throws Exception {
        MainScreenFrame editor = openFramesEditor();
        FrameView frameView = editor.findViewById(R.id.frameview);
        // The top-left pixels of textures t2 and t5 serve as fingerprints for the background at
        // (0, 0).
        int t2 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.t2).getPixel(0, 0);
        int t5 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.t5).getPixel(0, 0);
        assertEquals(t2, pixelAt(frameView, 0, 0));

        findViewWithText(editor, "Texture").performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_texture).getVisibility());
        RecyclerView list = editor.findViewById(R.id.recyclerview_texture);
        assertEquals(12, list.getAdapter().getItemCount());
        // With 12 textures starting at t2, position 3 is expected to apply t5.
        list.getChildAt(3).performClick();
        assertEquals(t5, pixelAt(frameView, 0, 0));
    }

    @Test
    public void oneFingerMovesAPhotoAndTwoFingersZoomIt() throws Exception {
        MainScreenFrame editor = openFramesEditor();
        FrameView frameView = editor.findViewById(R.id.frameview);
        FrameObject.Photo photo = frameView.getmFrameObject().getPhotos().get(0);
        float x = photo.place.centerX();
        float y = photo.place.centerY();
        float[] before = new float[9];
        photo.matrix.getValues(before);

        drag(frameView, x, y, x + 20, y + 10);
        float[] moved = new float[9];
        photo.matrix.getValues(moved);
        // A drag of (20, 10) must shift the translation by exactly that amount, within 0.01.
        assertEquals(before[Matrix.MTRANS_X] + 20, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 10, moved[Matrix.MTRANS_Y], 0.01);

        pinch(frameView, x, y, 10, 30);
        float[] zoomed = new float[9];
        photo.matrix.getValues(zoomed);
        // Spreading the fingers from 10 to 30 px triples their distance, so the x scale must
        // triple, for example from 0.5 to 1.5.
        assertEquals(moved[Matrix.MSCALE_X] * 3, zoomed[Matrix.MSCALE_X], 0.01);
        // The other photo stays as it was.
        assertEquals(Color.BLUE, pixelAt(frameView, frameView.getmFrameObject().getPhotos().get(1).place.centerX(),
                frameView.getmFrameObject().getPhotos().get(1).place.centerY()));
    }

    /** Two fingers around (x, y), spreading from distance apart to distance to apart. */
    static void pinch(View view, float x, float y, float from, float to) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        // The first finger goes down alone, at the left end of the starting spread.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - from / 2, y, 0));
        float[] spreads = {from, to};
        // The pointer index is shifted into the action so that pointer 1 is the one going down;
        // the following MOVE spreads both pointers to the final distance.
        int[] actions = {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE};
        for (int i = 0; i < 2; i++) {
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = x - spreads[i] / 2;
            coords[0].y = y;
            coords[1].x = x + spreads[i] / 2;
            coords[1].y = y;
            // Each event comes 10 ms after the previous one and carries both pointers at their
            // current spread.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * (i + 1), actions[i], 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // A single-pointer UP at the centre ends the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aThumbnailThatArrivesAfterTheRowIsReboundIsNotShown() throws Exception {
        // Loads the repository's first two frames, for start number 0 and two photos.
        List<FrameObject> frames = FrameRepository.loadFrames(RuntimeEnvironment.getApplication(), 0, 2);
        FrameAdapter adapter = new FrameAdapter(RuntimeEnvironment.getApplication(), frames, frame -> { });
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 1);
        // The row is bound to frame 1 and then rebound to frame 0 before any load can finish, so a
        // load started for frame 1 can finish on a row that now shows frame 0.
        adapter.onBindViewHolder(row, 0);
        AtomicBoolean loaded = new AtomicBoolean();
        // AsyncTask.SERIAL_EXECUTOR runs tasks in order, so once this marker has run, every
        // thumbnail task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> loaded.set(true));
        waitFor(loaded::get);
        // Idling the main looper then delivers those tasks' results to the row.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = row.itemView.findViewById(R.id.imageview_frame);
        // The row must still show frame 0's own thumbnail, the very same bitmap object.
        assertSame(frames.get(0).getThumbnail(), ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void repositoryListsFramesFromTheirNumberForTheirPhotoCount() throws Exception {
        List<FrameObject> regular = FrameRepository.loadFrames(RuntimeEnvironment.getApplication(), 0, 2);
        assertEquals("Two Hearts", regular.get(0).getName());
        assertEquals("Love Letters", regular.get(1).getName());
        // Start number 0 with two photos lists Two Hearts and then Love Letters, and only the
        // first of these comes with its thumbnail.
        assertEquals(2, regular.size());
        assertNotNull("local frames come with their thumbnail", regular.get(0).getThumbnail());
        assertNull(regular.get(1).getThumbnail());
        // Start number 28 with one photo also lists two frames, the second being Golden Heart.
        List<FrameObject> extra = FrameRepository.loadFrames(RuntimeEnvironment.getApplication(), 28, 1);
        assertEquals(2, extra.size());
        assertEquals("Golden Heart", extra.get(1).getName());
        // A thumbnail loaded on demand is at most 150 px wide.
        assertTrue(FrameRepository.loadThumbnail(RuntimeEnvironment.getApplication(), extra.get(1).getPath()).getWidth() <= 150);
    }
}
