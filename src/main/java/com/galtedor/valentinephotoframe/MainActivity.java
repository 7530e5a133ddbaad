/*
 * Home screen that shows ads and a wall of promoted apps, then lets the user pick photos and opens
 * an editor for them. Each click handler stores an EditMode in mode and launches the image picker
 * with request code 1001. When the picker returns, onActivityResult pulls the chosen URIs from the
 * result and hands them to openEditor, which reads mode to decide which activity receives them.
 * The mode field is the only state linking a click to its result. Pressing back shows the
 * more-apps dialog built during onCreate instead of running the default back handling.
 */
package com.galtedor.valentinephotoframe;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.example.adslibrary.AppInfo;
import com.example.adslibrary.AppWall;
import com.example.adslibrary.MoreAppsDialog;
import com.galtedor.valentinephotoframe.ads.AdManager;
import com.galtedor.valentinephotoframe.util.ImagePickerLauncher;
import com.galtedor.valentinephotoframe.util.UriPathResolver;
import com.galtedor.valentinephotoframe.cropthirdparty.CropImage;
import com.galtedor.valentinephotoframe.frames.MainScreenFrame;
import com.galtedor.valentinephotoframe.photoviewer.PhotoGridScreen;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    /**
     * Set by the click handlers and read in openEditor once the picker returns. While it is still
     * null, or holds a mode with no branch in openEditor, nothing opens.
     */
    private EditMode mode;
    /**
     * Created in setupAppPromotions during onCreate; onBackPressed calls it without a null check,
     * so onCreate must run first.
     */
    MoreAppsDialog moreAppsDialog;

    private void setupAppPromotions() {
        List<AppInfo> list = new ArrayList<AppInfo>();

        AppInfo promo = new AppInfo();
        promo.setIconUri("drawable://" + R.drawable.ic_launcher_photo_bg_plus);
        promo.setPackageName("com.galtedor.photobackgroundchangerplus");
        promo.setAppName("Photo Background Changer Plus");
        promo.setIconResId(R.drawable.ic_launcher_photo_bg_plus);
        list.add(promo);

        AppInfo promo2 = new AppInfo();
        promo2.setIconUri("drawable://" + R.drawable.ic_launcher_sketch_me);
        promo2.setPackageName("com.galtedor.sketchme");
        promo2.setAppName("Sketch Me Touch");
        promo2.setIconResId(R.drawable.ic_launcher_sketch_me);
        list.add(promo2);

        AppInfo promo3 = new AppInfo();
        promo3.setIconUri("drawable://" + R.drawable.ic_launcher_cut_paste_waterfall);
        promo3.setPackageName("com.galtedor.photocutpastewaterfallbg");
        promo3.setAppName("Waterfall Cut Paste");
        promo3.setIconResId(R.drawable.ic_launcher_cut_paste_waterfall);
        list.add(promo3);

        AppInfo promo4 = new AppInfo();
        promo4.setIconUri("drawable://" + R.drawable.ic_launcher_women_gown);
        promo4.setPackageName("com.galtedor.photomontagegown");
        promo4.setAppName("Women Evening Gown");
        promo4.setIconResId(R.drawable.ic_launcher_women_gown);
        list.add(promo4);

        AppInfo promo5 = new AppInfo();
        promo5.setIconUri("drawable://" + R.drawable.ic_launcher_billboard);
        promo5.setPackageName("com.galtedor.billboardframes1");
        promo5.setAppName("Photo Grid Collage");
        promo5.setIconResId(R.drawable.ic_launcher_billboard);
        list.add(promo5);

        AppInfo promo6 = new AppInfo();
        promo6.setIconUri("drawable://" + R.drawable.ic_launcher_sexy_sawomen_saree_photo);
        promo6.setPackageName("com.galtedor.dchanger");
        promo6.setAppName("Women Saree dress");
        promo6.setIconResId(R.drawable.ic_launcher_sexy_sawomen_saree_photo);
        list.add(promo6);


        new AppWall().show(this, (LinearLayout) findViewById(R.id.layout_start_wall), "", list, -1);

        // Loaded here so the dialog is ready by the time onBackPressed shows it.
        moreAppsDialog = new MoreAppsDialog();
        moreAppsDialog.load(this, "http://apps.example/webController/page_details_on_json/3", "Try our more attractive apps", Color.parseColor("#3F51B5"), Color.parseColor("#b00000"), -1);
    }

    /**
     * FRAMES and DESIGNER both open MainScreenFrame with the whole URI array in the "uris" extra.
     * SHAPES instead opens CropImage with a resolved file path in "imgpath" and returns early. Any
     * other mode leaves intent null.
     */
    private void openEditor(Uri[] selectedImages) {
        Intent intent = null;
        if (mode == EditMode.FRAMES)
            intent = new Intent(this, MainScreenFrame.class);
        else if (mode == EditMode.DESIGNER)
            intent = new Intent(this, MainScreenFrame.class);
        else if (mode == EditMode.SHAPES) {
            // Only the first URI is used. If there is none, or no file path can be resolved for
            // it, nothing opens.
            String path = selectedImages.length == 0 ? null : UriPathResolver.getPath(this, selectedImages[0]);
            if (path != null) {
                intent = new Intent(this, CropImage.class);
                intent.putExtra("imgpath", path);
                startActivity(intent);
            }
            return;
        }
        // Reached with a null intent when mode is null, FILM_STRIPS, FREE_COLLAGE or PIP.
        if (intent == null)
            return;
        intent.putExtra("uris", selectedImages);
        startActivity(intent);
    }

    /**
     * Copies the picker's Parcelable array into a Uri array. Returns null when the extra is absent
     * and an empty array when it holds no items. data must be non-null, and any element that is
     * not a Uri throws ClassCastException at the cast.
     */
    private Uri[] extractSelectedUris(Intent data) {

        Parcelable[] parcelables = data.getParcelableArrayExtra("nl.changer.polypicker.extra.selected_image_uris");
        Uri[] selectedImages = parcelables == null ? null : new Uri[parcelables.length];

        // The null check in the condition lets a missing extra skip the loop.
        for (int i = 0; parcelables != null && i < parcelables.length; i++) {
            selectedImages[i] = (Uri) parcelables[i];
        }

        return selectedImages;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any OK result is handled as a picker result. A null
        // URI array opens nothing, and super runs in every case.
        if (resultCode == RESULT_OK) {
            Uri[] uris = extractSelectedUris(data);
            if (uris != null) {
                openEditor(uris);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back does not run the default handling and only shows the
        // dialog.
        moreAppsDialog.show(this);
    }

    /**
     * Each picker handler sets mode before launching, because the result is routed by whatever
     * mode holds when it arrives. All three use request code 1001.
     */
    public void onClickFrames(View v) {
        mode = EditMode.FRAMES;
        ImagePickerLauncher.pickImages(this, 2, 2, 1001);
    }

    /**
     * DESIGNER opens the same MainScreenFrame editor as FRAMES.
     */
    public void onClickPhotoFrame(View v) {
        mode = EditMode.DESIGNER;
        ImagePickerLauncher.pickImages(this, 1, 1, 1001);
    }

    public void onClickShapes(View v) {
        mode = EditMode.SHAPES;
        ImagePickerLauncher.pickImages(this, 1, 1, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);
        // The first getInstance call only starts loading the interstitial, and showInterstitial
        // shows an ad only once one is loaded. On a first launch, nothing is typically shown here.
        AdManager.getInstance(this).showInterstitial(this);
        AdManager.getInstance(this).showNativeBanner(this, (LinearLayout) findViewById(R.id.layout_native_banner_ads));
        // Runs after setContentView because it looks up layout_start_wall.
        setupAppPromotions();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens PhotoGridScreen without any extras.
     */
    public void viewPhotos(View v) {
        Intent intent = new Intent(this, PhotoGridScreen.class);
        startActivity(intent);

    }



}
