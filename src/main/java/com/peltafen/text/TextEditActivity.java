/*
 * Lets the user compose a styled text and returns it to the caller. One TextInfo is shared by
 * every listener: each control writes its own field into it and then calls updatePreview, which
 * copies all four fields onto the preview TextView, so the preview always shows the whole current
 * state. Defaults are set before any listener is attached, and the size bar is seeded from them.
 * Done puts that TextInfo, as a Serializable extra, into the result and finishes.
 */
package com.peltafen.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtedor.colorpicker.ColorPickerDialog;

/**
 * Edits a text for the picture: the preview follows the typed text, the size from the seek bar,
 * the colour from the colour picker and the font from the list. Done answers with the TextInfo
 * under "textinfo".
 */
public class TextEditActivity extends Activity {

    /** The system's typeface families; the app ships no font files. */
    private static final String[] FONTS = {"sans-serif", "serif", "monospace", "sans-serif-condensed",
            "sans-serif-light", "cursive", "casual"};

    /**
     * The editor's only state; the listeners and the result intent all use this one instance.
     */
    private final TextInfo info = new TextInfo();
    private TextView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.activity_text_edit);
        preview = (TextView) findViewById(ResourceIds.ViewIds.textview_preview_textart);
        // Defaults must be in place before updatePreview, which reads every field; the text starts
        // empty rather than null.
        info.text = "";
        info.size = 60;
        info.color = Color.BLACK;
        info.font = FONTS[0];
        updatePreview();

        ((EditText) findViewById(ResourceIds.ViewIds.edittext_textart)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                info.text = s.toString();
                updatePreview();
            }
        });

        SeekBar sizeBar = (SeekBar) findViewById(ResourceIds.ViewIds.seekbar_textsize_textart);
        sizeBar.setMax(200);
        // The bar starts at the default size, 60 of 200, and its listener is attached only after
        // this call, so seeding it triggers no listener.
        sizeBar.setProgress((int) info.size);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is clamped to 1 so the size stays positive: dragging to 0 gives size
                // 1, while 150 gives 150.
                info.size = Math.max(1, progress);
                updatePreview();
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        findViewById(ResourceIds.ViewIds.imageview_textcolor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the current colour; cancelling leaves info.color as it was.
                new ColorPickerDialog(TextEditActivity.this, info.color, new ColorPickerDialog.ColorPickedListener() {
                    @Override
                    public void onCancel(ColorPickerDialog colorPickerDialog) {
                    }

                    @Override
                    public void onColorPicked(ColorPickerDialog colorPickerDialog, int color) {
                        info.color = color;
                        updatePreview();
                    }
                }).show();
            }
        });

        ListView fonts = (ListView) findViewById(ResourceIds.ViewIds.listview_fonts);
        fonts.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, FONTS));
        fonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list shows FONTS in array order, so the clicked position indexes the same
                // array.
                info.font = FONTS[position];
                updatePreview();
            }
        });

        findViewById(ResourceIds.ViewIds.imageview_done_textart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No other code in this class sets a result.
                setResult(RESULT_OK, new Intent().putExtra("textinfo", info));
                finish();
            }
        });
    }

    private void updatePreview() {
        preview.setText(info.text);
        // The size is applied in pixels, the same unit TextRenderer passes to Paint.setTextSize,
        // so the preview matches the rendered bitmap.
        preview.setTextSize(TypedValue.COMPLEX_UNIT_PX, info.size);
        preview.setTextColor(info.color);
        preview.setTypeface(Typeface.create(info.font, Typeface.NORMAL));
    }
}
