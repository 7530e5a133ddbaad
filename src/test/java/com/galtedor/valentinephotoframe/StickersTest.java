/*
 * Robolectric tests of adding stickers to the frame editor through the RemoteStickers gallery.
 * openGallery clicks the editor's Stickers view and starts, by hand, the activity the editor asked
 * for. The first test serves stickers from a local StickerServer, picks two of them and passes the
 * gallery's result back to the editor as if the gallery had returned. It then checks placement,
 * dragging and double-tap removal on the FrameView. The second test starts no server and expects
 * an error toast and a cancelled result.
 */
package com.galtedor.valentinephotoframe;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;

import com.galtedor.remotegallery.RemoteStickers;
import com.galtedor.valentinephotoframe.frames.FrameView;
import com.galtedor.valentinephotoframe.frames.MainScreenFrame;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stickerserver.StickerServer;

import static com.galtedor.valentinephotoframe.TestSupport.drag;
import static com.galtedor.valentinephotoframe.TestSupport.findFirst;
import static com.galtedor.valentinephotoframe.TestSupport.findViewWithText;
import static com.galtedor.valentinephotoframe.TestSupport.start;
import static com.galtedor.valentinephotoframe.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    private MainScreenFrame editor;
    /**
     * Stays null in tests that start no server; stopServer checks for this.
     */
    private HttpServer server;

    @Before
    public void openEditor() throws Exception {
        editor = FramesTest.openFramesEditor();
    }

    @After
    public void stopServer() {
        // stop(0) closes the server without waiting for open exchanges, which frees port 8089 for
        // the next test.
        if (server != null)
            server.stop(0);
    }

    private RemoteStickers openGallery() {
        findViewWithText(editor, "Stickers").performClick();
        // Robolectric only records the started intent, so the gallery has to be built and started
        // from that recorded intent.
        return start(RemoteStickers.class, shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void chosenStickersStandAtTheCentreMoveAndGoOnDoubleTap() throws Exception {
        // The gallery is expected to reach this server on port 8089; it serves the files in the
        // given stubs folder.
        server = StickerServer.start(8089, new File("stubs/stickerserver/stickers"));
        RemoteStickers gallery = openGallery();
        GridView grid = findFirst(gallery.getWindow().getDecorView(), GridView.class);
        // The sticker list arrives asynchronously, so the test polls until the three expected
        // entries are shown.
        waitFor(() -> grid.getChildCount() == 3);
        // Selects the first and third entries; the result must then carry exactly these two.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        findViewWithText(gallery, "Done").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Intent result = shadowOf(gallery).getResultIntent();
        assertEquals(2, result.getStringArrayListExtra("selected_stickers").size());
        // receiveResult calls the editor's result handling with this result, as if the gallery had
        // just finished.
        shadowOf(editor).receiveResult(new Intent(editor, RemoteStickers.class), Activity.RESULT_OK, result);

        FrameView frameView = editor.findViewById(R.id.frameview);
        // Both chosen stickers must appear at the view's centre, within one pixel; for example, a
        // 480 by 640 view puts them at (240, 320).
        waitFor(() -> frameView.getStickers().size() == 2);
        float x = frameView.getWidth() / 2f;
        float y = frameView.getHeight() / 2f;
        for (int i = 0; i < 2; i++) {
            assertEquals(x, frameView.getStickers().get(i).getCenter()[0], 1);
            assertEquals(y, frameView.getStickers().get(i).getCenter()[1], 1);
        }

        // Both stickers lie under the starting point, but only the one at index 1 follows the drag
        // by (50, 40), while index 0 stays at the centre.
        drag(frameView, x, y, x + 50, y + 40);
        assertEquals(x + 50, frameView.getStickers().get(1).getCenter()[0], 1);
        assertEquals(y + 40, frameView.getStickers().get(1).getCenter()[1], 1);
        assertEquals(x, frameView.getStickers().get(0).getCenter()[0], 1);

        // Two taps at the centre: events at t, t+60, t+120 and t+180 ms, all sharing down time t.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++)
            frameView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, actions[i], x, y, 0));
        assertEquals(1, frameView.getStickers().size());
        assertEquals(x + 50, frameView.getStickers().get(0).getCenter()[0], 1);
    }

    @Test
    public void withTheServerDownTheGallerySaysSoAndDoneCancels() {
        RemoteStickers gallery = openGallery();
        // Nothing listens on the port in this test, so the gallery is expected to report this with
        // a toast.
        waitFor(() -> "The sticker server does not answer".equals(ShadowToast.getTextOfLatestToast()));
        GridView grid = findFirst(gallery.getWindow().getDecorView(), GridView.class);
        // A failed fetch must leave the grid with no items.
        assertEquals(0, grid.getCount());
        findViewWithText(gallery, "Done").performClick();
        // Done with nothing loaded finishes the gallery with RESULT_CANCELED.
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
    }
}
