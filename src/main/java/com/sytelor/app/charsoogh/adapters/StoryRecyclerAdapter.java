/*
 * Binds a list of StoryData to story_item rows, showing each title, loading each image through
 * Glide and fading stories already seen. A tap records the story's id in the Session's story_seen
 * object, sets the item's seen flag and redraws that row, then opens the image in PinchZoom. The
 * list passed in is held as given, so the flag change also shows in the caller's list.
 */
package com.sytelor.app.charsoogh.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sytelor.app.charsoogh.R;
import com.sytelor.app.charsoogh.activity.PinchZoom;
import com.sytelor.app.charsoogh.data.StoryData;
import com.sytelor.app.charsoogh.utils.Session;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stories strip: each story's image and title, seen stories faded. A tap marks the story seen
 * in the Session's seen object and opens its image in PinchZoom.
 */
public class StoryRecyclerAdapter extends RecyclerView.Adapter<StoryRecyclerAdapter.VHST> {

    Context context;
    List<StoryData> data;

    public StoryRecyclerAdapter(Context context, List<StoryData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public VHST onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VHST(LayoutInflater.from(context).inflate(R.layout.story_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final VHST holder, int position) {
        final StoryData story = data.get(position);

        holder.title.setText(story.title);
        // Seen stories draw at 40% opacity and the others fully opaque; the rebind after a tap
        // applies the change.
        holder.itemView.setAlpha(story.seen ? 0.4f : 1f);
        Glide.with(context).load(story.image).into(holder.image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session session = Session.getInstance(context);
                try {
                    // Reads, updates and writes back the whole seen object; an unparsable stored
                    // value leaves the store unchanged, but the row is still marked seen in this
                    // list.
                    JSONObject seen = new JSONObject(session.getStorySeen());
                    seen.put(story.id, true);
                    session.setStorySeen(seen.toString());
                } catch (JSONException ignored) {
                }
                story.seen = true;
                // The position is read at tap time, since the bound position may have shifted
                // since binding.
                notifyItemChanged(holder.getAdapterPosition());

                Intent intent = new Intent(context, PinchZoom.class);
                intent.putExtra("image", story.image);
                // An empty gallery makes PinchZoom show the image extra.
                intent.putExtra("gallery", "[]");
                intent.putExtra("pos", "0");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class VHST extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public VHST(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.story_image);
            title = itemView.findViewById(R.id.story_title);
        }
    }
}
