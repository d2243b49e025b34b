/*
 * Supplies pages to an auto-cycling SliderView. In main mode, each page loads one `SliderData` url
 * scaled to screen width by half that height, and a tap opens the item's target link through an
 * ACTION_VIEW intent. In gallery mode, each page loads one `stringList` url at height width/2+100.
 * A tap there opens PinchZoom with the main image, the whole gallery JSON and the tapped position.
 * `getCount` uses the same mode test as binding, so page count and page content come from the same
 * list.
 */
package com.sytelor.app.charsoogh.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.sytelor.app.charsoogh.R;
import com.sytelor.app.charsoogh.activity.PinchZoom;
import com.sytelor.app.charsoogh.data.SliderData;
import com.sytelor.app.charsoogh.utils.Session;

import java.util.List;

import org.json.JSONArray;

/**
 * This adapter works in two modes, chosen by whether mainImage is null: main slider mode uses data,
 * and gallery mode uses stringList plus galleryArr.
 */
public class SliderAdapterMain extends
        SliderViewAdapter<SliderAdapterMain.SliderAdapterVH> {

    private Context context;
    List<SliderData> data;
    List<String> stringList;
    JSONArray galleryArr;
    String mainImage;
    /**
     * Leaves `mainImage` null, which selects main mode.
     */
    public SliderAdapterMain(Context context, List<SliderData> data) {
        this.context = context;
        this.data = data;
    }
    /**
     * A non-null `image` selects gallery mode. `galleryArr` is later sent whole to the zoom
     * screen.
     */
    public SliderAdapterMain(Context context, List<String> stringList,JSONArray galleryArr,String image) {
        this.context = context;
        this.stringList= stringList;
        this.galleryArr = galleryArr;
        this.mainImage = image;
    }
    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Inflated without a parent, so layout params come from the bind step rather than the XML
        // root.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {
        // In gallery mode an empty mainImage shows only the default image and sets no click listener,
        // even though getCount still returns stringList.size().
        if(mainImage!=null){
            if(mainImage.equalsIgnoreCase("")){
                Glide.with(context)
                        .load(new Session(context).getDefaultImage())
                        .into(viewHolder.imageViewBackground);
            }else{
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // Gallery pages are width/2+100 pixels tall: a 1080 px wide screen gives 1080x640.
                float width = displayMetrics.widthPixels;
                final String image = stringList.get(position);
                Glide.with(context)
                        .load(image)
                        .apply(new RequestOptions().override((int) width, (int) (width/2)+100))
                        .into(viewHolder.imageViewBackground);

                viewHolder.imageViewBackground.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width/2)+100));

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PinchZoom.class);
                        intent.putExtra("image",mainImage);
                        intent.putExtra("gallery",galleryArr.toString());
                        // The position is passed as a string, together with the full gallery, so
                        // the zoom screen can open on the tapped image.
                        intent.putExtra("pos",position+"");
                        context.startActivity(intent);
                    }
                });
            }
        }else{
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            final SliderData sliderItem = data.get(position);
            float width = displayMetrics.widthPixels;
            // Main pages are half the screen width tall, matching the height
            // RecyclerItemsWithSlider gives the slider: 1080 px wide gives 540 px.
            viewHolder.imageViewBackground.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width/2)));

            Glide.with(context)
                    .load(sliderItem.url)
                    .apply(new RequestOptions().override((int) width, (int) (width/2)))
                    .into(viewHolder.imageViewBackground);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Links of 7 characters or fewer are ignored. Links that do not start with
                    // "http" are opened only in the named app package; with no app for a link, the
                    // tap does nothing.
                    if(sliderItem.targetLink.length()>7){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String url = sliderItem.targetLink;
                        if(!sliderItem.targetLink.startsWith("http")){
                            intent.setPackage("ir.kokzan.app.android");
                        }
                        intent.setData(Uri.parse(url));
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }

                }
            });
        }


    }

    @Override
    public int getCount() {
        // Gallery mode counts `stringList`; main mode counts `data`. Both lists must be set for
        // their mode, or counting fails.
        if(mainImage!=null){
            return  stringList.size();
        }else{
            //slider view count could be dynamic size
            return  data.size();
        }


    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.imageView);
            this.itemView = itemView;
        }
    }
}
