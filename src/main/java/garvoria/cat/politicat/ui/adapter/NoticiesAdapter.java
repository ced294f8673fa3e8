/*
 * Lists NoticiaItem objects by title, using the same row layout and view ids as the
 * ActualitatAdapter rows, with the viewed marker kept hidden. A ViewHolder holding the title and
 * marker views is created once per inflated row and stored as its tag. Recycled rows are then
 * rebound without repeating the findViewById lookups.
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
import garvoria.cat.politicat.model.NoticiaItem;

import java.util.List;

public class NoticiesAdapter extends ArrayAdapter<NoticiaItem> {

    private LayoutInflater mInflater;

    /**
     * The base ArrayAdapter gets layout id 0 since getView always inflates layout_actualitat_tiem
     * itself.
     */
    public NoticiesAdapter(Context context, List<NoticiaItem> objects) {
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
    }

    public NoticiesAdapter(Context context, NoticiaItem[] objects) {
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticiesAdapter.ViewHolder vh;
        if (convertView == null) {
            View view = mInflater.inflate(R.layout.layout_actualitat_tiem, parent, false);
            // The row root is cast to LinearLayout, so the layout's root element must be one.
            vh = NoticiesAdapter.ViewHolder.create((LinearLayout) view);
            view.setTag(vh);
        } else {
            vh = (NoticiesAdapter.ViewHolder) convertView.getTag();
        }

        NoticiaItem item = getItem(position);

        vh.tvActualitatItemName.setText(item.getPostTitle());

        // The viewed indicator is always hidden for news items
        vh.ivActualitatItemViewed.setVisibility(View.INVISIBLE);


        return vh.rootView;
    }

    /**
     * Holds the child views of one inflated row, so getView reaches them through the tag instead
     * of searching the view tree on every bind.
     */
    private static class ViewHolder {
        public final LinearLayout rootView;
        public final TextView tvActualitatItemName;
        public final ImageView ivActualitatItemViewed;

        private ViewHolder(LinearLayout rootView, TextView tvActualitatItemName, ImageView ivActualitatItemViewed) {
            this.rootView = rootView;
            this.tvActualitatItemName = tvActualitatItemName;
            this.ivActualitatItemViewed = ivActualitatItemViewed;
        }

        public static NoticiesAdapter.ViewHolder create(LinearLayout rootView) {
            TextView tvActualitatItemName = (TextView) rootView.findViewById(R.id.tv_actualitat_item_name);
            ImageView ivActualitatItemViewed = (ImageView) rootView.findViewById(R.id.iv_actualitat_item_viewed);
            return new NoticiesAdapter.ViewHolder(rootView, tvActualitatItemName, ivActualitatItemViewed);
        }
    }
}
