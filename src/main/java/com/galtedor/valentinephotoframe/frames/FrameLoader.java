/*
 * Loads a batch of FrameObjects from FrameRepository in the background, installs them in a
 * RecyclerView through a new FrameAdapter, then selects the first frame through the listener. A
 * progress dialog that cannot be cancelled is shown on the UI thread before the load and dismissed
 * when it ends, so the screen is blocked until the list arrives. The two methods differ only in
 * the starting value they pass to loadFrames.
 */
package com.galtedor.valentinephotoframe.frames;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;

import com.galtedor.valentinephotoframe.util.FrameRepository;
import com.galtedor.valentinephotoframe.model.FrameObject;

import java.util.List;

public class FrameLoader {
	public void loadFrameList(final Context context,
			final int count, final RecyclerView recyclerView,
                              final FrameSelectListener listener) {
		new AsyncTask<Integer, Integer, List<FrameObject>>() {
			ProgressDialog progressDialog;

			@Override
			protected List<FrameObject> doInBackground(Integer... params) {
				return FrameRepository.loadFrames(context, 0, count);
			}

			@Override
			protected void onPreExecute() {
				// Built in onPreExecute so it runs on the UI thread; a ProgressDialog needs a
				// context that can host a window, such as an Activity.
				progressDialog = new ProgressDialog(context);
				progressDialog.setCancelable(false);
				progressDialog.show();
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(List<FrameObject> result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				// A null result leaves the RecyclerView without an adapter and selects nothing.
				if (result != null) {
					FrameAdapter adapter = new FrameAdapter(context, result, listener);
					recyclerView.setAdapter(adapter);
					// Selecting the first entry right away puts a frame on the canvas as soon as
					// the list appears.
					listener.onFrameSelected(result.get(0));

				}
			}
		}.execute(count);
	}

        public void loadExtraFrameList(final Context context,
                                  final int count, final RecyclerView recyclerView,
                                  final FrameSelectListener listener) {
            new AsyncTask<Integer, Integer, List<FrameObject>>() {
                ProgressDialog progressDialog;

                @Override
                protected List<FrameObject> doInBackground(Integer... params) {
                    // Same flow as loadFrameList, except the repository is asked for frames
                    // starting at 28 instead of 0.
                    return FrameRepository.loadFrames(context, 28, count);
                }

                @Override
                protected void onPreExecute() {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(List<FrameObject> result) {
                    super.onPostExecute(result);
                    progressDialog.dismiss();
                    if (result != null) {
                        FrameAdapter adapter = new FrameAdapter(context, result, listener);
                        recyclerView.setAdapter(adapter);
                        listener.onFrameSelected(result.get(0));

                    }
                }
            }.execute(count);
        }


}
