/*
 * Runs the photo-frame montage screen. It reads image paths from the launching intent (a "uris"
 * parcelable array, or else a single "imgpath" string) and loads a horizontal frame list. When a
 * frame is picked, it prepares a new FrameObject holding those paths and sized to the FrameView.
 * Toolbar handlers switch between the frame-list and drawing-tool panels and launch the text
 * editor (request 1001) and the sticker picker (request 1002). Both return through
 * onActivityResult as bitmap stickers centred on the view. The shared saved flag, cleared on frame
 * selection and set by a plain save, decides whether Back asks to save first.
 */
package com.galtedor.montage.frames;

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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galtedor.colorpicker.ColorPickerDialog;
import com.galtedor.remotegallery.RemoteStickers;
import com.galtedor.valentinephotoframe.R;
import com.galtedor.valentinephotoframe.util.StorageFolder;
import com.galtedor.valentinephotoframe.util.SaveBitmapTask;
import com.galtedor.valentinephotoframe.util.UriPathResolver;
import com.galtedor.valentinephotoframe.util.ViewVisibility;
import com.galtedor.valentinephotoframe.model.BitmapSticker;
import com.galtedor.valentinephotoframe.model.FrameObject;
import com.galtedor.valentinephotoframe.frames.FrameLoader;
import com.galtedor.valentinephotoframe.frames.FrameSelectListener;
import com.galtedor.valentinephotoframe.frames.FrameView;
import com.peltafen.text.TextEditActivity;
import com.peltafen.text.TextInfo;
import com.peltafen.text.TextRenderer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the FrameSelectListener passed to FrameLoader, so picking a frame in the list calls
 * onFrameSelected here.
 */
public class MainScreenFrameMontage extends Activity implements FrameSelectListener {
    private FrameView frameView;
    private View drawingToolsLayout;
    private View frameListLayout;
    private RecyclerView frameListView;
    private SeekBar eraseStrokeSeekBar;
    /**
     * Starts false, so Back asks to save until a plain SAVE has been started.
     */
    private boolean saved;
    /**
     * Set once in onCreate and read by onFrameSelected, so every frame chosen shows the same
     * images.
     */
    List<String> frameImagePaths;

    /**
     * Returns null when the intent has no "uris" extra, which lets onCreate fall back to
     * "imgpath". Otherwise it resolves each Uri to a path in the same order. The arraycopy stores
     * each element into a Uri array, so an element that is not a Uri throws ArrayStoreException.
     */
    private List<String> parseUris(Intent data) {
        Parcelable[] parcelables = data.getParcelableArrayExtra("uris");
        if (parcelables == null) {
            return null;
        }
        Uri[] uris = new Uri[parcelables.length];
        System.arraycopy(parcelables, 0, uris, 0, parcelables.length);
        List<String> tempList = new ArrayList<>();
        for (Uri tempUri : uris) {
            tempList.add(UriPathResolver.getPath(this, tempUri));
        }
        return tempList;
    }

    /**
     * Loads each path through ImageLoader, which calls back asynchronously. Stickers are therefore
     * added in the order loads finish, not list order, and a failed or cancelled load adds nothing
     * and shows nothing.
     */
    private void loadStickers(ArrayList<String> stickerPaths) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        for (String tempPath : stickerPaths) {
            imageLoader.loadImage(tempPath, new ImageLoadingListener() {
                public void onLoadingStarted(String s, View view) {
                }

                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    BitmapSticker bitmapSticker = new BitmapSticker(bitmap, MainScreenFrameMontage.this.getResources());
                    MainScreenFrameMontage.this.frameView.addSticker(bitmapSticker);
                    // The centre is read when the load completes, with integer division: a
                    // 1080x1401 view places the sticker at {540, 700}.
                    MainScreenFrameMontage.this.frameView.placeSticker(MainScreenFrameMontage.this, true, new int[]{MainScreenFrameMontage.this.frameView.getWidth() / 2, MainScreenFrameMontage.this.frameView.getHeight() / 2});
                    MainScreenFrameMontage.this.frameView.invalidate();
                    // Shown once per sticker that loads, so picking three stickers shows three
                    // toasts.
                    Toast.makeText(MainScreenFrameMontage.this, "Double tap over sticker to delete!", Toast.LENGTH_SHORT).show();
                }

                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                public void onLoadingCancelled(String s, View view) {
                }
            });
        }
    }

    private void initFrameList() {
        this.frameListView = (RecyclerView) findViewById(R.id.recyclerview_framwe_list);
        this.frameListLayout = findViewById(R.id.layout_frame_list);
        this.frameListLayout.setVisibility(View.INVISIBLE);
        // Frames scroll sideways in one row, not reversed.
        this.frameListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * The erase stroke range is 0 to 50, and the starting width is 10.
     */
    private void initDrawingTools() {
        this.drawingToolsLayout = findViewById(R.id.layout_drawing_tool);
        this.eraseStrokeSeekBar = (SeekBar) findViewById(R.id.seekbar_erase_stroke);
        this.drawingToolsLayout.setVisibility(View.INVISIBLE);
        this.eraseStrokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MainScreenFrameMontage.this.frameView.setStrokeWidth(progress);
            }
        });
        // The listener is attached before these calls, so setProgress(10) fires onProgressChanged
        // and sets FrameView's stroke width to 10 at startup. setMax comes first so that the
        // progress is clamped to the new range.
        this.eraseStrokeSeekBar.setMax(50);
        this.eraseStrokeSeekBar.setProgress(10);
    }

    /**
     * "Yes" runs the same path as the Save button, passing null because that handler ignores its
     * view. "EXIT" finishes the activity without saving. Cancelling leaves the user on the screen.
     */
    public void showSaveConfirmation() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirmation!");
        alertDialogBuilder.setMessage("Do you want to save current work ?");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                MainScreenFrameMontage.this.onClickOptionMainMenuSave(null);
            }
        });
        alertDialogBuilder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                MainScreenFrameMontage.this.finish();
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * The default file name is a timestamp the user may edit. Both buttons skip saving when the
     * name is empty or the bitmap is null, and close the dialog either way.
     */
    public void showSaveDialog(Context context, final Bitmap bitmap) {
        Calendar calendar = Calendar.getInstance();
        // Month is zero-based and nothing is zero-padded, so March 3 at 14:05:09 gives
        // "...-2-3-14-5-9".
        final String name = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DATE) + "-" + calendar.get(Calendar.HOUR_OF_DAY) + "-" + calendar.get(Calendar.MINUTE) + "-" + calendar.get(Calendar.SECOND);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("File Save");
        alertDialogBuilder.setMessage("You can rename file. Image will save at below given path on click save");
        LayoutInflater inflater = getLayoutInflater();
        alertDialogBuilder.setCancelable(true);
        View view = inflater.inflate(R.layout.pip_d_save_textview, null);
        final EditText nameEditText = (EditText) view.findViewById(R.id.save_edittext);
        nameEditText.setText(name);
        ((TextView) view.findViewById(R.id.textview_folder)).setText(StorageFolder.getFolder().toString());
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String fileName = nameEditText.getText().toString();
                if (!(fileName == null || fileName.length() <= 0 || bitmap == null)) {
                    // The last argument is false here and true for the gallery button. That flag
                    // is all that separates the two save paths in this code.
                    new SaveBitmapTask(MainScreenFrameMontage.this, bitmap, fileName, false).execute();
                    // Set as soon as the task starts, not when it finishes, so Back exits without
                    // asking even while the write is still running.
                    MainScreenFrameMontage.this.saved = true;
                }
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton("SAVE TO GALLERY", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String fileName = nameEditText.getText().toString();
                if (!(fileName == null || fileName.length() <= 0 || bitmap == null)) {
                    // This path does not set saved, so Back still shows the save confirmation
                    // afterwards.
                    new SaveBitmapTask(MainScreenFrameMontage.this, bitmap, fileName, true).execute();
                }
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Orientation and window features are set before setContentView, then the frame list and
     * drawing tools are set up, and only then are the image paths read and the frame list loaded.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_screen_frame_montage);
        this.frameView = (FrameView) findViewById(R.id.frameview);
        initFrameList();
        initDrawingTools();
        // The "uris" list takes priority. "imgpath" is used only when that list is missing or
        // empty, and becomes a one-element list.
        this.frameImagePaths = parseUris(getIntent());
        String imgPath = getIntent().getStringExtra("imgpath");
        if ((this.frameImagePaths == null || this.frameImagePaths.size() <= 0) && imgPath != null) {
            this.frameImagePaths = new ArrayList<>();
            this.frameImagePaths.add(imgPath);
        }
        // With no images from either extra, no frame list is loaded and the frame panel stays
        // empty.
        if (this.frameImagePaths != null && this.frameImagePaths.size() > 0) {
            // FrameLoader gets only the number of images, not the paths. The paths are attached
            // later in onFrameSelected.
            new FrameLoader().loadFrameList(this, this.frameImagePaths.size(), this.frameListView, this);
        }
        Toast.makeText(this, "You can adjust photo with finger gesture.", Toast.LENGTH_SHORT).show();
    }

    /**
     * A new frame counts as unsaved work, so saved is reset before the frame is applied.
     */
    public void onFrameSelected(FrameObject frameObject) {
        this.saved = false;
        Log.e("frame object", "" + frameObject.getName());
        // Image paths and sizing are applied to this new object, and the object handed in by the
        // list is not passed on to the view.
        FrameObject copy = new FrameObject(frameObject);
        copy.setImagePaths(this.frameImagePaths);
        // Uses the view's current size, so a frame selected before the FrameView is laid out would
        // be prepared with a width and height of 0.
        copy.prepare(this, null, this.frameView.getWidth(), this.frameView.getHeight());
        this.frameView.setFrameObject(copy);
        this.frameView.invalidate();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {
            // A missing "textinfo" extra or a failed render returns without changing the view. A
            // successful render is placed at the view centre, the same way loadStickers places
            // stickers.
            if (requestCode == 1001) {
                TextInfo info = (TextInfo) data.getSerializableExtra("textinfo");
                if (info != null) {
                    Bitmap bitmap = TextRenderer.createBitmap(this, info);
                    if (bitmap != null) {
                        BitmapSticker bitmapSticker = new BitmapSticker(bitmap, getResources());
                        this.frameView.addSticker(bitmapSticker);
                        this.frameView.placeSticker(this, true, new int[]{this.frameView.getWidth() / 2, this.frameView.getHeight() / 2});
                        this.frameView.invalidate();
                        return;
                    }
                    return;
                }
                return;
            }
            // Only a non-empty list of sticker paths is loaded. A missing or empty
            // "selected_stickers" extra changes nothing.
            if (requestCode == 1002) {
                ArrayList<String> stickerPaths = data.getStringArrayListExtra("selected_stickers");
                if (stickerPaths != null && stickerPaths.size() > 0) {
                    loadStickers(stickerPaths);
                }
            }
        }
    }

    public void onBackPressed() {
        // Back first closes the drawing tools, then the frame list, then asks to save unsaved
        // work, and only then exits.
        if (this.drawingToolsLayout.getVisibility() == View.VISIBLE) {
            ViewVisibility.setVisible(this, this.drawingToolsLayout, false);
        } else if (this.frameListLayout.getVisibility() == View.VISIBLE) {
            ViewVisibility.setVisible(this, this.frameListLayout, false);
        } else if (!this.saved) {
            showSaveConfirmation();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every menu action hides whichever panel it does not use, and every action except Draw turns
     * drawing mode off. As a result, at most one panel shows at a time, and drawing is on only
     * while the tools panel is open.
     */
    public void onClickOptionMainMenuFrames(View view) {
        ViewVisibility.setVisible(this, this.frameListLayout, true);
        ViewVisibility.setVisible(this, this.drawingToolsLayout, false);
        this.frameView.setDrawingMode(false);
    }

    public void onClickOptionMainMenuStickers(View view) {
        ViewVisibility.setVisible(this, this.frameListLayout, false);
        ViewVisibility.setVisible(this, this.drawingToolsLayout, false);
        this.frameView.setDrawingMode(false);
        // The request codes 1002 and 1001 must match the checks in onActivityResult, or the
        // results are ignored.
        startActivityForResult(new Intent(this, RemoteStickers.class), 1002);
    }

    public void onClickOptionMainMenuText(View view) {
        ViewVisibility.setVisible(this, this.frameListLayout, false);
        ViewVisibility.setVisible(this, this.drawingToolsLayout, false);
        this.frameView.setDrawingMode(false);
        startActivityForResult(new Intent(this, TextEditActivity.class), 1001);
    }

    public void onClickOptionMainMenuDraw(View view) {
        ViewVisibility.setVisible(this, this.frameListLayout, false);
        ViewVisibility.setVisible(this, this.drawingToolsLayout, true);
        this.frameView.setDrawingMode(true);
    }

    public void onClickOptionMainMenuTexture(View view) {
        ViewVisibility.setVisible(this, this.frameListLayout, false);
        ViewVisibility.setVisible(this, this.drawingToolsLayout, false);
        // Each tap asks FrameView to change its texture. The panels close as they do for the other
        // menu actions.
        this.frameView.changeTexture();
        this.frameView.setDrawingMode(false);
    }

    public void onClickOptionMainMenuSave(View view) {
        ViewVisibility.setVisible(this, this.frameListLayout, false);
        ViewVisibility.setVisible(this, this.drawingToolsLayout, false);
        this.frameView.setDrawingMode(false);
        // When FrameView returns no bitmap, no dialog appears and nothing is saved.
        Bitmap mainLayoutBitmap = this.frameView.getBitmapForSave();
        if (mainLayoutBitmap != null) {
            showSaveDialog(this, mainLayoutBitmap);
        }
    }

    public void onClickColor(View view) {
        // The picker opens on the current drawing colour. Cancelling leaves that colour unchanged.
        new ColorPickerDialog(this, this.frameView.getDrawingColor(), new ColorPickerDialog.ColorPickedListener() {
            public void onCancel(ColorPickerDialog cpd) {
            }

            public void onColorPicked(ColorPickerDialog cpd, int color) {
                MainScreenFrameMontage.this.frameView.setDrawingColor(color);
            }
        }).show();
    }

    /**
     * Undo and redo pass straight to FrameView, which keeps any history itself.
     */
    public void onClickUndo(View view) {
        this.frameView.undo();
    }

    public void onClickRedo(View view) {
        this.frameView.redo();
    }
}
