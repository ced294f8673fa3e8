/*
 * Shows twitter4j Status objects as tweet rows with the author name, a relative time, a round
 * avatar and tweet text in which mentions, hashtags and web addresses become links. Tapping a row
 * toggles an options panel whose open state is kept per position in optionsOpen, so the state
 * survives row recycling. The panel's share button sends the tweet text to other apps. New tweets
 * are appended through appendElements to the same list the base ArrayAdapter reads, and each
 * getView replaces the click listeners so they act on the row's current item.
 */
package garvoria.cat.politicat.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garvoria.cat.politicat.R;
import garvoria.cat.politicat.service.TweetHelper;
import garvoria.cat.politicat.ui.custom.CircularTransformation;
import garvoria.cat.politicat.ui.custom.TextWithLinks;
import garvoria.cat.politicat.ui.utils.MyDateUtils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import twitter4j.Status;

public class TwitterFeedAdapter extends ArrayAdapter<Status> {

    private LayoutInflater mInflater;
    private Context context;
    private List<Status> statusObjects;

    /**
     * Positions whose options panel is open. Because the entries are positions, they stay with the
     * same tweet as long as tweets are only appended.
     */
    private List<Integer> optionsOpen = new ArrayList<>();

    public TwitterFeedAdapter(Context context, List<Status> objects) {
        super(context, 0, objects);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        statusObjects = objects;
    }

    public TwitterFeedAdapter(Context context, Status[] objects) {
        // The array is copied into an ArrayList because a fixed-size Arrays.asList list would make
        // appendElements' addAll throw.
        this(context, new ArrayList<>(Arrays.asList(objects)));
    }

    public void appendElements(List<Status> tweets) {
        statusObjects.addAll(tweets);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            View view = mInflater.inflate(R.layout.layout_tweet, parent, false);
            vh = ViewHolder.create((LinearLayout) view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final Status item = getItem(position);

        vh.tvTweetText.setText(item.getText());
        // Returns the whole match, so the link target keeps the leading @ or # after the scheme.
        // For example, "@abc" becomes politicat.search:/ followed by TIMELINE_ACTION and "/@abc".
        Linkify.TransformFilter mentionFilter = new Linkify.TransformFilter() {
            @Override
            public final String transformUrl(final Matcher match, String url) {
                return match.group();
            }
        };
        // Only ASCII letters, digits, underscore and hyphen are matched, so in "#Política" just
        // "#Pol" becomes a link.
        Pattern userPattern = Pattern.compile("@([A-Za-z0-9_-]+)");
        String usersScheme = "politicat.search:/" + TweetHelper.TIMELINE_ACTION + "/";
        Linkify.addLinks(vh.tvTweetText, userPattern, usersScheme, null, mentionFilter);
        Pattern hashtagPattern = Pattern.compile("#([A-Za-z0-9_-]+)");
        String scheme = "politicat.search:/" + TweetHelper.SEARCH_ACTION + "/";
        Linkify.addLinks(vh.tvTweetText, hashtagPattern, scheme, null, mentionFilter);
        Pattern urlPattern = Patterns.WEB_URL;
        Linkify.addLinks(vh.tvTweetText, urlPattern, null, null, mentionFilter);
        // Linkify.addLinks installs a link movement method on the view when it adds links; this
        // line clears it again after all three passes.
        vh.tvTweetText.setMovementMethod(null);
        vh.tvTweetUsername.setText(item.getUser().getName());
        vh.tvTweetTime.setText(MyDateUtils.getTimeAgo(item.getCreatedAt().getTime(), context));

        // Picasso shows the launcher icon while loading and on failure, and scales the picture to
        // twitter_user_image_profile in both directions. It rounds the image with
        // CircularTransformation and loads it into the avatar view, replacing any request still
        // pending on a recycled view.
        Picasso.with(context)
                .load(item.getUser().getProfileImageURL())
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .resizeDimen(R.dimen.twitter_user_image_profile, R.dimen.twitter_user_image_profile)
                .transform(new CircularTransformation(10))
                .centerInside()
                .into(vh.ivTweetAvatar);

        // Visibility must come from optionsOpen on every bind, because a recycled row would
        // otherwise keep the panel state of the tweet it showed before.
        if (optionsOpen.contains(position)) {
            vh.optionsView.setVisibility(View.VISIBLE);
        } else {
            vh.optionsView.setVisibility(View.GONE);
        }

        final ViewHolder holder = vh;
        vh.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.optionsView.getVisibility() == View.VISIBLE) {
                    // Wrapping the position in an Integer selects remove(Object), which removes
                    // that value; a plain int would call remove(int) and delete by index.
                    optionsOpen.remove(new Integer(position));
                    holder.optionsView.setVisibility(View.GONE);
                } else {
                    // The position is added only when the panel was hidden, so it appears at most
                    // once while visibility matches list membership.
                    optionsOpen.add(new Integer(position));
                    holder.optionsView.setVisibility(View.VISIBLE);
                }
            }
        });

        vh.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareText(item.getText());
            }
        });

        return vh.rootView;
    }

    /**
     * Builds an implicit ACTION_SEND intent carrying the text as text/plain, so any activity that
     * handles that action and type can receive it.
     */
    private void shareText(String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");

        context.startActivity(sendIntent);
    }

    private static class ViewHolder {
        public final LinearLayout rootView;
        public final ImageView ivTweetAvatar;
        public final ImageView shareButton;
        public final TextView tvTweetUsername;
        public final TextView tvTweetTime;
        public final TextWithLinks tvTweetText;
        public final LinearLayout optionsView;

        private ViewHolder(LinearLayout rootView, ImageView ivTweetAvatar, TextView tvTweetUsername,
                           TextView tvTweetTime, TextWithLinks tvTweetText,
                           LinearLayout optionsView, ImageView shareButton) {
            this.rootView = rootView;
            this.ivTweetAvatar = ivTweetAvatar;
            this.tvTweetUsername = tvTweetUsername;
            this.tvTweetTime = tvTweetTime;
            this.tvTweetText = tvTweetText;
            this.optionsView = optionsView;
            this.shareButton = shareButton;
        }

        public static ViewHolder create(LinearLayout rootView) {
            ImageView ivTweetAvatar = (ImageView) rootView.findViewById(R.id.iv_tweet_avatar);
            TextView tvTweetUsername = (TextView) rootView.findViewById(R.id.tv_tweet_username);
            TextView tvTweetTime = (TextView) rootView.findViewById(R.id.tv_tweet_time);
            TextWithLinks tvTweetText = (TextWithLinks) rootView.findViewById(R.id.tv_tweet_text);
            LinearLayout optionsView = (LinearLayout) rootView.findViewById(R.id.ll_tweet_options);
            ImageView shareButton = (ImageView) rootView.findViewById(R.id.iv_layout_tweet_share);
            return new ViewHolder(rootView, ivTweetAvatar, tvTweetUsername, tvTweetTime, tvTweetText,
                    optionsView, shareButton);
        }
    }
}
