/*
 * Binds a horizontal list of top navigation buttons from pairs of title and link. Each button's
 * label comes from `makeTopNavTitle`, using the session's title style and city settings. A tap on
 * a city-picker entry asks the MainActivity host to show its city dialog. A tap on any other entry
 * sends an ACTION_VIEW intent for the link.
 */
package com.sytelor.app.charsoogh.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sytelor.app.charsoogh.R;
import com.sytelor.app.charsoogh.activity.MainActivity;
import com.sytelor.app.charsoogh.utils.Session;

import java.util.List;

import org.json.JSONArray;

public class TopNavAdapter extends RecyclerView.Adapter<TopNavAdapter.VHTN> {
    Context context;
    /**
     * Each array must have at least two elements: [0] is the title, and [1] is a link or the
     * marker "select_city_app".
     */
    List<String[]> data;

    public TopNavAdapter(Context context, List<String[]> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public VHTN onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopNavAdapter.VHTN(LayoutInflater.from(context).inflate(R.layout.top_nav_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TopNavAdapter.VHTN holder, int position) {
        final String[] choice = data.get(position);

        String title = makeTopNavTitle(choice[0], choice[1]);

        holder.title_tv.setText(title);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Opens the city dialog with all cities from the session. This assumes the
                    // context is a MainActivity; a failed cast or bad JSON is swallowed by the
                    // catch.
                    if (choice[1].equalsIgnoreCase("select_city_app")) {
                        String cities = new Session(context).getAllCities();

                        ((MainActivity) context).showCityDialog(new JSONArray(cities), true, "select_city");
                    } else {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String url = choice[1];

                        // Non-http links go only to a fixed app package. If no app can handle the
                        // link, the thrown exception is swallowed and the tap does nothing.
                        if (!choice[1].startsWith("http")) {
                            intent.setPackage("ir.kokzan.app.android");
                        }

                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    public String makeTopNavTitle(String title, String url) {

        Session session = new Session(context);

        if (url.startsWith("chr_cat://")) {
            if (session.getTopNavTitleStyle().equalsIgnoreCase("full_name")) {
                return title;
            } else if (session.getTopNavTitleStyle().equalsIgnoreCase("single_name")) {
                String[] titleSplit = title.split("-");
                title = titleSplit[titleSplit.length - 1];
            } else if (session.getTopNavTitleStyle().equalsIgnoreCase("top_parent")) {
                String[] titleSplit = title.split("-");
                if (titleSplit.length > 1) {
                    title = titleSplit[0] + "-" + titleSplit[titleSplit.length - 1];
                }

            }
        } else if (url.equalsIgnoreCase("select_city_app")) {
            title = session.getSelectCityBtn() + " : " + session.getCityName();
        }

        return title;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class VHTN extends RecyclerView.ViewHolder {
        TextView title_tv;
        CardView cardView;

        public VHTN(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_item);
            title_tv = itemView.findViewById(R.id.title_tv);
        }
    }
}
