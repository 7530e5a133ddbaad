/*
 * Lets the user pick stickers from a remote list. onCreate builds a grid over urls and a Done
 * button, then starts ListTask, which downloads and parses the list off the main thread and, on
 * success, appends the resolved addresses to urls. Each tap toggles one URL in selected and
 * redraws the grid, where selected cells get a yellow background. Done returns the selection, or
 * cancels when it is empty. urls and selected are changed only on the main thread, since ListTask
 * hands its list over in onPostExecute.
 */
package com.galtedor.remotegallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galtedor.valentinephotoframe.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The sticker gallery: fetches the sticker list from the sticker server, shows the stickers in a
 * grid, and answers the chosen URLs under "selected_stickers" (RESULT_CANCELED for none).
 */
public class RemoteStickers extends Activity {
    /**
     * Edge of a cell in pixels, used both as the grid's column width and as each ImageView's size,
     * so that one cell holds one image.
     */
    private static final int CELL_SIZE = 120;

    private final List<String> urls = new ArrayList<>();
    /**
     * An ArrayList because putStringArrayListExtra takes that type. It holds each chosen URL once,
     * because a second tap removes it.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView grid = new GridView(this);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(CELL_SIZE);
        // The resource id 0 is never used, because getView builds its own ImageViews instead of
        // inflating a layout.
        adapter = new ArrayAdapter<String>(this, 0, urls) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is; the background and the image are both set
                // again below for each position, so no cell keeps another sticker's highlight.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(RemoteStickers.this);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(CELL_SIZE, CELL_SIZE));
                    imageView.setPadding(8, 8, 8, 8);
                }
                String url = getItem(position);
                imageView.setBackgroundColor(selected.contains(url) ? Color.YELLOW : Color.TRANSPARENT);
                ImageLoader.getInstance().displayImage(url, imageView);
                return imageView;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = urls.get(position);
                // remove returns false when the URL was not selected, so one call both unselects
                // and decides whether to add. A first tap on a sticker adds it, and a second tap
                // removes it.
                if (!selected.remove(url))
                    selected.add(url);
                // Redraws every cell so that the highlights follow the selection.
                adapter.notifyDataSetChanged();
            }
        });
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.isEmpty())
                    setResult(RESULT_CANCELED);
                else
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra("selected_stickers", selected));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // A height of 0 with a weight of 1 lets the grid take all the space left above the button.
        layout.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(done);
        setContentView(layout);
        // Started last, once adapter exists, because onPostExecute calls
        // adapter.notifyDataSetChanged.
        new ListTask().execute(getString(R.string.sticker_server_url));
    }

    /**
     * Fetches the list: a JSON array of sticker image addresses, relative to the list's own.
     * Answers null when the server does not answer with one.
     */
    private class ListTask extends AsyncTask<String, Void, List<String>> {
        @Override
        protected List<String> doInBackground(String... params) {
            try {
                URL listUrl = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) listUrl.openConnection();
                // With both timeouts at 5 seconds, a server that does not respond ends in an
                // IOException and the toast instead of a task that waits indefinitely.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // read returns -1 at the end of the stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; )
                        bytes.write(buffer, 0, n);
                } finally {
                    connection.disconnect();
                }
                JSONArray list = new JSONArray(bytes.toString("UTF-8"));
                List<String> result = new ArrayList<>();
                for (int i = 0; i < list.length(); i++)
                    result.add(new URL(listUrl, list.getString(i)).toString());
                return result;
            } catch (IOException | JSONException e) {
                // Any read or parse failure collapses to null, which onPostExecute reports with a
                // toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<String> result) {
            if (result == null) {
                Toast.makeText(RemoteStickers.this, "The sticker server does not answer", Toast.LENGTH_LONG).show();
                return;
            }
            // Appending happens here on the main thread, where the adapter reads urls.
            urls.addAll(result);
            adapter.notifyDataSetChanged();
        }
    }
}
