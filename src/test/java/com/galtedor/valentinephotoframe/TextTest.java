/*
 * Robolectric tests of adding text to the frame editor. addText clicks the editor's Text view and
 * starts TextEditActivity from the intent the editor recorded. It then lets the caller's lambda
 * set up the text, presses Done, and feeds the result back to the editor. addText returns the
 * TextInfo carried under "textinfo", which the tests check alongside the FrameView's stickers.
 */
package com.galtedor.valentinephotoframe;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtedor.valentinephotoframe.frames.FrameView;
import com.galtedor.valentinephotoframe.frames.MainScreenFrame;
import com.peltafen.text.ResourceIds;
import com.peltafen.text.TextEditActivity;
import com.peltafen.text.TextInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galtedor.valentinephotoframe.DrawingTest.pickColour;
import static com.galtedor.valentinephotoframe.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

    private MainScreenFrame editor;
    private FrameView frameView;

    @Before
    public void openEditor() throws Exception {
        editor = FramesTest.openFramesEditor();
        // The frame view is looked up once per test, after the editor has opened.
        frameView = editor.findViewById(R.id.frameview);
    }

    /** Opens the text editor from the editor's Text button, lets edit work on it, and presses Done. */
    private TextInfo addText(java.util.function.Consumer<TextEditActivity> edit) {
        TestSupport.findViewWithText(editor, "Text").performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        TextEditActivity textEditor = start(TextEditActivity.class, intent);
        edit.accept(textEditor);
        textEditor.findViewById(ResourceIds.ViewIds.imageview_done_textart).performClick();
        // Every call expects Done to succeed, including the empty-text test, which therefore
        // checks the sticker list rather than the result code.
        assertEquals(Activity.RESULT_OK, shadowOf(textEditor).getResultCode());
        Intent result = shadowOf(textEditor).getResultIntent();
        // Delivers the result under the editor's original request intent, as if the text editor
        // had just returned.
        shadowOf(editor).receiveResult(intent, Activity.RESULT_OK, result);
        return (TextInfo) result.getSerializableExtra("textinfo");
    }

    @Test
    public void typedTextInPickedColourSizeAndFontBecomesASticker() {
        TextInfo info = addText(textEditor -> {
            ((EditText) textEditor.findViewById(ResourceIds.ViewIds.edittext_textart)).setText("Happy");
            ((SeekBar) textEditor.findViewById(ResourceIds.ViewIds.seekbar_textsize_textart)).setProgress(80);
            // Whatever this picks, the test then expects Color.RED in both the preview and the
            // returned info.
            pickColour(textEditor, 1, 0, DialogInterface.BUTTON_POSITIVE);
            ListView fonts = textEditor.findViewById(ResourceIds.ViewIds.listview_fonts);
            // Font row 1 is expected to come back as "serif" in the info.
            fonts.performItemClick(fonts.getChildAt(1), 1, 1);
            TextView preview = textEditor.findViewById(ResourceIds.ViewIds.textview_preview_textart);
            assertEquals("Happy", preview.getText().toString());
            assertEquals(Color.RED, preview.getCurrentTextColor());
            assertEquals(80, preview.getTextSize(), 0.01);
        });
        assertEquals("Happy", info.text);
        assertEquals(Color.RED, info.color);
        assertEquals("serif", info.font);
        assertEquals(1, frameView.getStickers().size());
        float[] center = frameView.getStickers().get(0).getCenter();
        // The integer division can drop half a pixel (a width of 481 gives 240 against a centre of
        // 240.5), which the one-pixel tolerance absorbs.
        assertEquals(frameView.getWidth() / 2, center[0], 1);
        assertEquals(frameView.getHeight() / 2, center[1], 1);
    }

    @Test
    public void emptyTextAddsNoSticker() {
        // Presses Done without typing anything; addText still requires RESULT_OK.
        addText(textEditor -> { });
        assertTrue(frameView.getStickers().isEmpty());
    }
}
