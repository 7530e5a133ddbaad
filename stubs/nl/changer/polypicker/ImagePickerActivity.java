// Stand-in for the image picker library: lists the image files in the device's public Pictures
// folder; a tap selects or unselects one, at most the asked maximum, and Done answers with the
// chosen files' Uris, or says how many are needed while fewer than the minimum are chosen.
package nl.changer.polypicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike the library, whose picker also lets the user take a new photo with the camera, this stub
 * offers no camera and lists existing files by name only.
 */
public class ImagePickerActivity extends Activity {
    public static final String EXTRA_SELECTED_URIS = "nl.changer.polypicker.extra.selected_image_uris";
    public static final String EXTRA_MIN_IMAGES = "nl.changer.polypicker.extra.min_images";
    public static final String EXTRA_MAX_IMAGES = "nl.changer.polypicker.extra.max_images";

    private final List<File> images = new ArrayList<>();
    private ListView list;
    private int min;
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        min = getIntent().getIntExtra(EXTRA_MIN_IMAGES, 1);
        max = getIntent().getIntExtra(EXTRA_MAX_IMAGES, 1);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        List<String> names = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                    images.add(file);
                    names.add(file.getName());
                }
            }
        }
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.getCheckedItemCount() > max)
                    list.setItemChecked(position, false);
            }
        });
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(done);
        setContentView(layout);
    }

    private void onDone() {
        SparseBooleanArray checked = list.getCheckedItemPositions();
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            if (checked.get(i))
                uris.add(Uri.fromFile(images.get(i)));
        }
        if (uris.size() < min) {
            Toast.makeText(this, "Pick " + min + " picture(s)", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SELECTED_URIS, uris.toArray(new Uri[0])));
        finish();
    }
}
