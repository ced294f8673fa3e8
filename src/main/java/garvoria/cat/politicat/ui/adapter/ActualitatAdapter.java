/*
 * Binds a list of ActualitatItem objects to list rows, showing each item's title and a marker that
 * is visible only for items not yet viewed. getView inflates a row once and caches its child views
 * in a ViewHolder stored as the row's tag. Later calls reuse the recycled row through that tag and
 * rebind both the title and the marker each time.
 */
package garvoria.cat.politicat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garvoria.cat.politicat.R;
import garvoria.cat.politicat.model.ActualitatItem;

import java.util.List;

public class ActualitatAdapter extends ArrayAdapter<ActualitatItem> {

    private LayoutInflater mInflater;

    /**
     * Layout id 0 goes to ArrayAdapter because getView inflates its own row layout and never
     * relies on the base one.
     */
    public ActualitatAdapter(Context context, List<ActualitatItem> objects) {
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
    }

    public ActualitatAdapter(Context context, ActualitatItem[] objects) {
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            View view = mInflater.inflate(R.layout.layout_actualitat_tiem, parent, false);
            // The cast requires the row layout's root to be a LinearLayout; ViewHolder.create
            // looks the children up once so recycled rows skip findViewById.
            vh = ViewHolder.create((LinearLayout) view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        ActualitatItem item = getItem(position);

        vh.tvActualitatItemName.setText(item.getPost_title());

        // Both branches are needed because a recycled row keeps the previous item's visibility.
        // INVISIBLE rather than GONE keeps the marker's space so titles stay aligned.
        if(item.isViewed()){
            vh.ivActualitatItemViewed.setVisibility(View.INVISIBLE);
        } else {
            vh.ivActualitatItemViewed.setVisibility(View.VISIBLE);
        }


        return vh.rootView;
    }

    private static class ViewHolder {
        public final LinearLayout rootView;
        public final TextView tvActualitatItemName;
        public final ImageView ivActualitatItemViewed;

        private ViewHolder(LinearLayout rootView, TextView tvActualitatItemName, ImageView ivActualitatItemViewed) {
            this.rootView = rootView;
            this.tvActualitatItemName = tvActualitatItemName;
            this.ivActualitatItemViewed = ivActualitatItemViewed;
        }

        public static ViewHolder create(LinearLayout rootView) {
            TextView tvActualitatItemName = (TextView) rootView.findViewById(R.id.tv_actualitat_item_name);
            ImageView ivActualitatItemViewed = (ImageView) rootView.findViewById(R.id.iv_actualitat_item_viewed);
            return new ViewHolder(rootView, tvActualitatItemName, ivActualitatItemViewed);
        }
    }
}
