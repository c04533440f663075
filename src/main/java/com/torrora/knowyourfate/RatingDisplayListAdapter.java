/*
 * Binds a list of RatingDisplay items to rows inflated from rating_display_list_view, each showing
 * a name, the percentage text and an image loaded by Picasso. getView reuses recycled rows and
 * keeps their child views in a ViewHolder stored as the row's tag, so each inflated row looks up
 * its children only once.
 */
package com.torrora.knowyourfate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RatingDisplayListAdapter extends ArrayAdapter<RatingDisplay> {
    private ArrayList<RatingDisplay> dataSet;
    Context mContext;
    // View lookup cache
    private static class ViewHolder {
        TextView personName;
        TextView personPercentage;
        ImageView personIcon;
    }

    public RatingDisplayListAdapter(ArrayList<RatingDisplay> data, Context context) {
        super(context, R.layout.rating_display_list_view, data);
        this.dataSet = data;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        RatingDisplay dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // A null convertView means no recycled row is offered, so one is inflated and its three
        // child views are looked up once and stored as the tag; a recycled row just reads them
        // back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.rating_display_list_view, parent, false);
            viewHolder.personName = (TextView) convertView.findViewById(R.id.personName);
            viewHolder.personPercentage = (TextView) convertView.findViewById(R.id.personPercentage);
            viewHolder.personIcon = (ImageView) convertView.findViewById(R.id.personImage);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.personName.setText(dataModel.getRating_for());
        viewHolder.personPercentage.setText(dataModel.getRating_given());

        // Each call starts a new image load, recycled rows included, resized to 200 by 200 into
        // the row's icon.
        Picasso.with(ApplicationContextProvider.getContext())
                .load(dataModel.getImageURL())
                .resize(200,200)
                .into(viewHolder.personIcon);

        // Return the completed view to render on screen
        return convertView;
    }

}
