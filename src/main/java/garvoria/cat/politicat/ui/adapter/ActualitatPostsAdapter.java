/*
 * Shows ActualitatPost entries as rows with a title, a relative time and an optional featured
 * image, and lets a caller add more posts at the end. Both constructors leave one mutable list
 * held by both the base ArrayAdapter and the actualitats field. appendElements adds to that list
 * directly, and notifyDataSetChanged then redraws the view with the new rows. Rows are recycled
 * through a ViewHolder kept in each view's tag.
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
import garvoria.cat.politicat.model.ActualitatPost;
import garvoria.cat.politicat.ui.utils.MyDateUtils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActualitatPostsAdapter extends ArrayAdapter<ActualitatPost> {

    private LayoutInflater mInflater;
    private Context ctx;
    /**
     * This is the same list object the base adapter reads from, so changes here change what
     * getCount and getItem return.
     */
    private List<ActualitatPost> actualitats;

    public ActualitatPostsAdapter(Context context, List<ActualitatPost> objects) {
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
        ctx = context;
        // With this constructor the caller's own list is stored and later grown by appendElements.
        actualitats = objects;
    }

    public ActualitatPostsAdapter(Context context, ActualitatPost[] objects) {
        // The array is copied into an ArrayList because Arrays.asList is fixed-size, and
        // appendElements' addAll would throw UnsupportedOperationException on it.
        this(context, new ArrayList<>(Arrays.asList(objects)));
    }

    public void appendElements(List<ActualitatPost> actualitats) {
        this.actualitats.addAll(actualitats);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            View view = mInflater.inflate(R.layout.layout_actualitat_post, parent, false);
            vh = ViewHolder.create((LinearLayout) view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        ActualitatPost item = getItem(position);

        vh.tvActualitatPostTitle.setText(item.getPost_title());
        // getTime gives the post date in milliseconds since the epoch, which is the form handed to
        // MyDateUtils.getTimeAgo along with the context.
        vh.tvActualitatPostTime.setText(MyDateUtils.getTimeAgo(item.getPost_dateDate().getTime(), ctx));
        // A null or empty image address hides the image with GONE so the row collapses to text.
        // Visibility is reset on every bind because a recycled row may come from a post that had
        // an image.
        if (item.getImatgeDestacada() != null && !"".equals(item.getImatgeDestacada())) {
            vh.ivActualitatPostImage.setVisibility(View.VISIBLE);
            Picasso.with(ctx).load(item.getImatgeDestacada()).into(vh.ivActualitatPostImage);
        } else {
            vh.ivActualitatPostImage.setVisibility(View.GONE);
        }

        return vh.rootView;
    }

    private static class ViewHolder {
        public final LinearLayout rootView;
        public final TextView tvActualitatPostTime;
        public final TextView tvActualitatPostTitle;
        public final ImageView ivActualitatPostImage;

        private ViewHolder(LinearLayout rootView, TextView tvActualitatPostTime, TextView tvActualitatPostTitle, ImageView ivActualitatPostImage) {
            this.rootView = rootView;
            this.tvActualitatPostTime = tvActualitatPostTime;
            this.tvActualitatPostTitle = tvActualitatPostTitle;
            this.ivActualitatPostImage = ivActualitatPostImage;
        }

        public static ViewHolder create(LinearLayout rootView) {
            TextView tvActualitatPostTime = (TextView) rootView.findViewById(R.id.tv_actualitat_post_time);
            TextView tvActualitatPostTitle = (TextView) rootView.findViewById(R.id.tv_actualitat_post_title);
            ImageView ivActualitatPostImage = (ImageView) rootView.findViewById(R.id.iv_actualitat_post_image);
            return new ViewHolder(rootView, tvActualitatPostTime, tvActualitatPostTitle, ivActualitatPostImage);
        }
    }
}
