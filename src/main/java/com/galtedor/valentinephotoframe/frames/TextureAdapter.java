/*
 * Lists background textures as drawable resource ids, one RecyclerView row each, and reports the
 * tapped id through TextureListener. Images are set synchronously from resources at bind time, so
 * there is no loading state or stale-row check like the one FrameAdapter needs.
 */
package com.galtedor.valentinephotoframe.frames;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galtedor.valentinephotoframe.R;

import java.util.List;

public class TextureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; each entry is a drawable resource id passed straight to setImageResource.
     */
    private List<Integer> textureIds;
    private final Context context;
    private TextureListener clickListener;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public TextureAdapter(Context context, List<Integer> textureIds, TextureListener clickListener) {

        this.textureIds = textureIds;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return textureIds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One layout for every row, so a single view type.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_recyleview_item_texture, parent, false);
        // Empty anonymous subclass because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, int position) {
        Log.e("lp", "onBindViewHolder");
        final Integer textureId = textureIds.get(position);

        //simple sync load
        View itemview = vh.itemView;
        ImageView imageView = (ImageView) itemview.findViewById(R.id.imageview_frame);
        imageView.setImageResource(textureId);
        // Rebinding replaces the listener, so a recycled row reports the id it shows now.
        itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onTextureSelected(textureId);

            }
        });
    }
}
