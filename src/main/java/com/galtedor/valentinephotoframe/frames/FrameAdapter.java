/*
 * Shows one RecyclerView row per FrameObject with its thumbnail and passes taps to a
 * FrameSelectListener. Local frames display their stored thumbnail directly. Other frames without
 * a thumbnail start an AsyncTask that loads it through FrameRepository and stores it on the
 * FrameObject, then show it only if the row still displays that frame.
 */
package com.galtedor.valentinephotoframe.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galtedor.valentinephotoframe.R;
import com.galtedor.valentinephotoframe.util.FrameRepository;
import com.galtedor.valentinephotoframe.model.FrameObject;

import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FrameObject> frames;
    private final Context context;
    private FrameSelectListener clickListener;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public FrameAdapter(Context context, List<FrameObject> frames, FrameSelectListener clickListener) {

        this.frames = frames;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one view type covers all positions.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_recyclerview_frame_object_list_item, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; views are
        // looked up by id at bind time rather than kept in the holder.
        return new RecyclerView.ViewHolder(view) {
        };

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, int position) {
        Log.e("lp", "onBindViewHolder");
        final FrameObject frame = frames.get(position);
        // The row remembers its frame, so a thumbnail that arrives after a rebind is not shown.
        vh.itemView.findViewById(R.id.imageview_frame).setTag(frame);

        // Local frames skip the background load and show whatever getThumbnail returns, which may
        // be null.
        if(frame.isLocal()) {
            //simple sync load
            View itemview = vh.itemView;
            ImageView imageView = (ImageView) itemview.findViewById(R.id.imageview_frame);
            imageView.setImageBitmap(frame.getThumbnail());
            // The listener is replaced on every bind so a recycled row reports the frame it shows
            // now, not an earlier one.
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onFrameSelected(frame);

                }
            });
        }else{
            //async load
            View itemview = vh.itemView;
            final ImageView imageView = (ImageView) itemview.findViewById(R.id.imageview_frame);
            // The thumbnail kept on the FrameObject acts as a cache: null means no load has
            // finished for this frame yet.
            if (frame.getThumbnail() == null) {
                // Clear the image first so a recycled row does not keep the previous frame's
                // thumbnail while this one loads.
                imageView.setImageBitmap(null);
                new AsyncTask<String, String, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(String... params) {
                        // Runs off the UI thread; the bitmap is written onto the frame instead of
                        // being returned, so later binds of the same frame find it cached.
                        Bitmap bitmap = FrameRepository.loadThumbnail(context, frame.getPath());
                        frame.setThumbnail(bitmap);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        super.onPostExecute(result);
                        // Identity check against the tag set above: if the row was rebound to
                        // another frame meanwhile, the bitmap stays only on the frame. A null load
                        // leaves the row blank.
                        if (frame.getThumbnail() != null && imageView.getTag() == frame) {
                            imageView.setImageBitmap(frame.getThumbnail());
                        }
                    }

                }.execute();
            } else {
                imageView.setImageBitmap(frame.getThumbnail());
            }
            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onFrameSelected(frame);
                }
            });
        }
    }
}
