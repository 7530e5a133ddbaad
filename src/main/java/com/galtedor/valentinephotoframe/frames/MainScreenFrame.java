/*
 * Hosts the photo-frame editor: a FrameView canvas plus three panels for frames, textures and the
 * drawing tool, switched by the menu handlers. onCreate resolves the picked image paths from the
 * launching Intent and asks FrameLoader for a frame list sized to them. Each chosen frame is
 * copied, given those paths and prepared at the canvas size. Text and stickers come back from
 * other activities through onActivityResult and are added as BitmapStickers at the canvas center.
 * Saving takes a bitmap from the canvas and hands it to SaveBitmapTask after a naming dialog.
 */
package com.galtedor.valentinephotoframe.frames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galtedor.colorpicker.ColorPickerDialog;
import com.galtedor.remotegallery.RemoteStickers;
import com.galtedor.valentinephotoframe.R;
import com.galtedor.valentinephotoframe.ads.AdManager;
import com.galtedor.valentinephotoframe.util.SaveBitmapTask;
import com.galtedor.valentinephotoframe.util.StorageFolder;
import com.galtedor.valentinephotoframe.util.UriPathResolver;
import com.galtedor.valentinephotoframe.util.ViewVisibility;
import com.galtedor.valentinephotoframe.model.BitmapSticker;
import com.galtedor.valentinephotoframe.model.FrameObject;
import com.peltafen.text.TextEditActivity;
import com.peltafen.text.TextInfo;
import com.peltafen.text.TextRenderer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainScreenFrame extends Activity implements FrameSelectListener {


    /**
     * Paths of the photos that fill the frame; set once in onCreate and attached to every frame
     * chosen later. Null when the Intent carried none.
     */
    List<String> imagePaths;
    private FrameView frameView;

    private View drawingToolLayout;
    private View textureLayout;

    private SeekBar eraseSeekBar;
    private RecyclerView textureList;

    private RecyclerView frameList;
    private View frameListLayout;

    /**
     * Accepts two Intent shapes: a Parcelable array under "uris", each element turned into a file
     * path by UriPathResolver, or a single string under "imgpath". Returns null when neither is
     * present, so callers must check; an Intent with only imgpath yields a one-element list.
     */
    private List<String> resolveImagePaths(Intent data) {
        List<String> paths = null;

        Parcelable[] parcelables = data
                .getParcelableArrayExtra("uris");
        if (parcelables == null) {
            String imgPath = data.getStringExtra("imgpath");
            if (imgPath != null) {
                paths = new ArrayList<>();
                paths.add(imgPath);
            }
        } else {
            Uri[] uris = new Uri[parcelables.length];
            // A Parcelable[] cannot simply be cast to Uri[]; arraycopy type-checks each element,
            // so an entry that is not a Uri throws ArrayStoreException.
            System.arraycopy(parcelables, 0, uris, 0, uris.length);

            paths = new ArrayList<>();
            for (Uri uri : uris) {
                String str = UriPathResolver.getPath(this, uri);
                paths.add(str);
            }

        }
        return paths;
    }

    /**
     * Must run after frameView is assigned: populateTextures selects the first texture
     * immediately, which calls into frameView.
     */
    private void setupTextureList() {
        this.textureList = (RecyclerView) findViewById(R.id.recyclerview_texture);
        this.textureLayout = findViewById(R.id.layout_texture);
        // Panels start hidden; the menu handlers later show at most one at a time.
        textureLayout.setVisibility(View.INVISIBLE);
        this.textureList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        TextureListener listener = new TextureListener() {
            @Override
            public void onTextureSelected(int id) {
                frameView.setBackgroundTexture(id);
            }
        };
        TextureHelper.populateTextures(this, this.textureList, listener);
    }

    /**
     * Each URL loads asynchronously, so stickers may arrive in any order; failed or cancelled
     * loads are dropped without notice.
     */
    private void loadStickers(ArrayList<String> urls) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        for (String imgUrl : urls) {
            imageLoader.loadImage(imgUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    BitmapSticker sticker = new BitmapSticker(
                            bitmap, MainScreenFrame.this.getResources());
                    MainScreenFrame.this.frameView.addSticker(sticker);
                    // Stickers go to the canvas center using integer halves: a 1080 by 1500 view
                    // gives (540, 750).
                    int[] center = new int[2];
                    center[0] = (MainScreenFrame.this.frameView.getWidth() / 2);
                    center[1] = (MainScreenFrame.this.frameView.getHeight() / 2);
                    MainScreenFrame.this.frameView.placeSticker(MainScreenFrame.this, true, center);
                    MainScreenFrame.this.frameView.invalidate();
                    Toast.makeText(MainScreenFrame.this, "Double tap over sticker to delete!", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }
    }

    /**
     * No adapter is set here; FrameLoader attaches one once the frames have loaded.
     */
    private void setupFrameList() {
        this.frameList = (RecyclerView) findViewById(R.id.recyclerview_framwe_list);
        this.frameListLayout = findViewById(R.id.layout_frame_list);
        this.frameListLayout.setVisibility(View.INVISIBLE);
        this.frameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    private void setupDrawingTool() {
        this.drawingToolLayout = findViewById(R.id.layout_drawing_tool);
        this.eraseSeekBar = ((SeekBar) findViewById(R.id.seekbar_erase_stroke));
        drawingToolLayout.setVisibility(View.INVISIBLE);
        this.eraseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                frameView.setStrokeWidth(progress);
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        this.eraseSeekBar.setMax(50);
        // setProgress fires the listener attached above with fromUser false, so frameView starts
        // with a stroke width of 10, out of at most 50.
        this.eraseSeekBar.setProgress(10);
    }

    public void showSaveDialog(final Context context, final Bitmap bitmap) {

        Calendar c = Calendar.getInstance();
        // Fields are joined without zero padding and Calendar.MONTH counts from 0, so February
        // contributes 1 and a time of 9:05:03 gives "9-5-3".
        final String name = c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DATE) + "-" + c.get(Calendar.HOUR_OF_DAY) + "-" + c.get(Calendar.MINUTE) + "-" + c.get(Calendar.SECOND);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("File Save");
        builder.setMessage("You can rename file. Image will save at below given path ");
        LayoutInflater inflater = getLayoutInflater();

        builder.setCancelable(true);
        // Inflated without a parent because the dialog supplies its own container through setView.
        View layout = inflater.inflate(R.layout.pip_d_save_textview, null);
        final EditText editText = (EditText) layout.findViewById(R.id.save_edittext);
        editText.setText(name);

        TextView folderText = (TextView) layout.findViewById(R.id.textview_folder);
        folderText.setText(StorageFolder.getFolder().toString());

        builder.setView(layout);
        builder.setPositiveButton(
                "SAVE",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the possibly edited text, shadowing the default name; an empty
                        // entry skips saving but still closes the dialog.
                        String name = editText.getText().toString();

                        if (name != null && name.length() > 0) {
                            if (bitmap != null) {
                                // The final flag is false here and true for SAVE TO GALLERY below;
                                // it is the only difference between the two buttons.
                                new SaveBitmapTask(MainScreenFrame.this, bitmap, name, false).execute();
                            }
                        }
                        dialog.dismiss();

                    }
                });
        builder.setNegativeButton("SAVE TO GALLERY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = editText.getText().toString();

                if (name != null && name.length() > 0) {
                    if (bitmap != null) {
                        new SaveBitmapTask(MainScreenFrame.this, bitmap, name, true).execute();
                    }
                }
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();

    }


    @Override
    public void onFrameSelected(FrameObject frameObject) {
        Log.e("frame object", frameObject.getName() + "");
        // setImagePaths and prepare act on a new object built from the selection, not on the entry
        // the adapter lists. prepare receives the canvas's current width and height, so the result
        // depends on the canvas having its laid-out size when this runs.
        FrameObject copy = new FrameObject(frameObject);
        copy.setImagePaths(this.imagePaths);
        copy.prepare(this, null, frameView.getWidth(), frameView.getHeight());
        frameView.setFrameObject(copy);
        frameView.invalidate();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; a cancelled text editor or sticker picker changes
        // nothing.
        if (resultCode == RESULT_OK) {
            // 1001 matches the TextEditActivity launch in onClickOptionMainMenuText and 1002 the
            // RemoteStickers launch in onClickOptionMainMenuStickers.
            if (requestCode == 1001) {
                TextInfo info = (TextInfo) data.getSerializableExtra("textinfo");
                if (info != null) {
                    // Text is rendered to a bitmap and then placed exactly like a sticker; a null
                    // bitmap adds nothing.
                    Bitmap b = TextRenderer.createBitmap(this, info);
                    if (b != null) {
                        BitmapSticker sticker = new BitmapSticker(b,
                                MainScreenFrame.this.getResources());
                        frameView.addSticker(sticker);
                        int[] center = new int[2];
                        center[0] = (frameView.getWidth() / 2);
                        center[1] = (frameView.getHeight() / 2);
                        frameView.placeSticker(this, true, center);
                        frameView.invalidate();
                    }
                }
            } else if (requestCode == 1002) {
                // Only a non-empty list starts loading; each URL becomes its own sticker.
                ArrayList<String> urls = data.getStringArrayListExtra("selected_stickers");
                if (urls != null && urls.size() > 0) {
                    this.loadStickers(urls);
                }
            }
        }
    }

    public void onClickColor(View view) {
        // The dialog opens on the current drawing color; cancelling leaves that color unchanged.
        new ColorPickerDialog(
                this,
                frameView.getDrawingColor(),
                new ColorPickerDialog.ColorPickedListener() {
                    @Override
                    public void onCancel(ColorPickerDialog colorPickerDialog) {
                    }

                    @Override
                    public void onColorPicked(ColorPickerDialog colorPickerDialog, int color) {
                        frameView.setDrawingColor(color);
                    }
                }).show();
    }

    /**
     * Each menu handler sets all three panels, showing at most one. Drawing mode is switched on
     * only here, and every other handler switches it off.
     */
    public void onClickOptionMainMenuDraw(View view) {
        ViewVisibility.setVisible(this, frameListLayout, false);
        ViewVisibility.setVisible(this, drawingToolLayout, true);
        ViewVisibility.setVisible(this, textureLayout, false);
        frameView.setDrawingMode(true);
    }

    public void onClickOptionMainMenuFrames(View view) {
        ViewVisibility.setVisible(this, frameListLayout, true);
        ViewVisibility.setVisible(this, drawingToolLayout, false);
        ViewVisibility.setVisible(this, textureLayout, false);
        frameView.setDrawingMode(false);
    }

    public void onClickOptionMainMenuSave(View view) {
        ViewVisibility.setVisible(this, frameListLayout, false);
        ViewVisibility.setVisible(this, drawingToolLayout, false);
        ViewVisibility.setVisible(this, textureLayout, false);
        // Drawing mode is turned off before the bitmap is taken; no dialog appears if the canvas
        // returns null.
        frameView.setDrawingMode(false);
        Bitmap b = frameView.getBitmapForSave();
        if(b != null)
            showSaveDialog(this, b);
    }

    public void onClickOptionMainMenuStickers(View view) {
        ViewVisibility.setVisible(this, frameListLayout, false);
        ViewVisibility.setVisible(this, drawingToolLayout, false);
        ViewVisibility.setVisible(this, textureLayout, false);
        frameView.setDrawingMode(false);
        startActivityForResult(new Intent(this, RemoteStickers.class), 1002);
    }

    public void onClickOptionMainMenuText(View view) {
        ViewVisibility.setVisible(this, frameListLayout, false);
        ViewVisibility.setVisible(this, drawingToolLayout, false);
        ViewVisibility.setVisible(this, textureLayout, false);
        frameView.setDrawingMode(false);
        startActivityForResult(new Intent(this, TextEditActivity.class), 1001);
    }

    public void onClickOptionMainMenuTexture(View view) {
        ViewVisibility.setVisible(this, frameListLayout, false);
        ViewVisibility.setVisible(this, drawingToolLayout, false);
        ViewVisibility.setVisible(this, textureLayout, true);
        frameView.setDrawingMode(false);
    }

    /**
     * Undo and redo history is kept entirely by FrameView.
     */
    public void onClickRedo(View view) {
        frameView.redo();
    }

    public void onClickUndo(View view) {
        frameView.undo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_screen_frame);

        // The setup steps below need frameView: the texture list and the erase seek bar both call
        // into it while being set up.
        frameView = (FrameView) findViewById(R.id.frameview);
        setupFrameList();
        setupTextureList();
        setupDrawingTool();

        final Intent intent = getIntent();
        {
            this.imagePaths = resolveImagePaths(intent);
            // A single photo loads the list through loadExtraFrameList and several photos through
            // loadFrameList, with the photo count as the count. No photos means no frame list is
            // loaded.
            if (imagePaths != null && imagePaths.size() > 0) {
                if(imagePaths.size()==1)
                    new FrameLoader().loadExtraFrameList(this,imagePaths.size(), frameList, this);
                else
                    new FrameLoader().loadFrameList(this,imagePaths.size(), frameList, this);

            }
        }
        // Ads are requested after the editor is set up, whether or not any images were passed.
        AdManager.getInstance(this).showInterstitial(this);
        AdManager.getInstance(this).showNativeBanner(this, (LinearLayout) findViewById(R.id.layout_native_banner_ads));
    }
}
