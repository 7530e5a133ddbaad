/*
 * Robolectric tests for the home screen: which screen each mode button starts, the promotion wall
 * and native banner, an empty picker result, the interstitial ad in the editor, and the
 * back-button dialog. Before each test, AdManager's static instance field is cleared through
 * reflection so that no test sees ad state left by another. Started activities are read back from
 * the shadow activity rather than launched, and picker results are fed in with receiveResult.
 */
package com.galtedor.valentinephotoframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtedor.valentinephotoframe.ads.AdManager;
import com.galtedor.valentinephotoframe.frames.MainScreenFrame;
import com.galtedor.valentinephotoframe.photoviewer.PhotoGridScreen;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import nl.changer.polypicker.ImagePickerActivity;

import static com.galtedor.valentinephotoframe.TestSupport.findFirst;
import static com.galtedor.valentinephotoframe.TestSupport.findViewWithText;
import static com.galtedor.valentinephotoframe.TestSupport.start;
import static com.galtedor.valentinephotoframe.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void clearAdManager() throws Exception {
        // AdManager is a process-wide singleton; each test starts as a new process would.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is private, so access must be opened first; the null target means the static
        // field is written.
        instance.set(null, null);
    }

    @Test
    public void homeScreenShowsModesPromotionsAndBanner() {
        MainActivity home = start(MainActivity.class, null);
        // Each pair holds a button's text and the activity class it must start: three modes open
        // the image picker, and My Photos opens the photo grid.
        String[][] buttons = {{"Frames", ImagePickerActivity.class.getName()}, {"Photo Frame", ImagePickerActivity.class.getName()},
                {"Shapes", ImagePickerActivity.class.getName()}, {"My Photos", PhotoGridScreen.class.getName()}};
        for (String[] button : buttons) {
            findViewWithText(home, button[0]).performClick();
            // getNextStartedActivity takes each intent off the queue, so every click is checked
            // against its own intent.
            assertEquals(button[1], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        LinearLayout wall = home.findViewById(R.id.layout_start_wall);
        // The wall must hold six promotions, the first one labelled Photo Background Changer Plus.
        assertEquals(6, wall.getChildCount());
        assertEquals("Photo Background Changer Plus", ((TextView) wall.getChildAt(0)).getText().toString());
        LinearLayout banner = home.findViewById(R.id.layout_native_banner_ads);
        // The banner becomes visible only after an ad loads, so the test waits before looking for
        // the ad view inside it.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertNotNull(findFirst(banner, NativeExpressAdView.class));
    }

    @Test
    public void shapesWithAnEmptySelectionOpensNothing() {
        MainActivity home = start(MainActivity.class, null);
        findViewWithText(home, "Shapes").performClick();
        Intent pickerIntent = shadowOf(home).getNextStartedActivity();
        // A RESULT_OK carrying an empty array under the picker's selected-image key must start no
        // screen.
        shadowOf(home).receiveResult(pickerIntent, Activity.RESULT_OK,
                new Intent().putExtra("nl.changer.polypicker.extra.selected_image_uris", new Uri[0]));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void interstitialShowsInTheEditorOnceLoadedAndLoadsAgainOnceClosed() throws Exception {
        start(MainActivity.class, null);
        Field field = AdManager.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        // The static field is read with a null target.
        InterstitialAd ad = (InterstitialAd) field.get(null);
        waitFor(ad::isLoaded);
        Robolectric.buildActivity(MainScreenFrame.class).create();
        // Creating the editor must show the loaded ad, after which the ad is no longer loaded; the
        // test then waits for a load that brings it back.
        assertFalse("the editor showed the loaded ad", ad.isLoaded());
        waitFor(ad::isLoaded);
    }

    @Test
    public void backOpensMoreAppsDialogWhoseButtonEndsTheHomeScreen() {
        MainActivity home = start(MainActivity.class, null);
        // Back must not finish the screen at once but show a dialog, and only that dialog's
        // positive button finishes it.
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Try our more attractive apps", shadowOf(dialog).getTitle().toString());
        assertFalse(home.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(home::isFinishing);
    }
}
