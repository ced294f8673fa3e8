/*
 * Builds one authenticated Twitter client from the API base URL and the four OAuth values held as
 * string resources. It hands that client to the search and timeline tasks through getTwitter.
 */
package garvoria.cat.politicat.service;

import android.content.Context;

import garvoria.cat.politicat.R;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The Twitter client that the tweet tasks use, set up from the app's settings. The actions name
 * the two kinds of feed; they are in lower case because Linkify lowercases the scheme part of the
 * links that carry them.
 */
public class TweetHelper {

    public static final String SEARCH_ACTION = "search";
    public static final String TIMELINE_ACTION = "timeline";

    private final Twitter twitter;

    public TweetHelper(Context context) {
        // All five values are read once, here. A changed resource affects only a TweetHelper built
        // afterwards.
        ConfigurationBuilder configuration = new ConfigurationBuilder()
                .setRestBaseURL(context.getString(R.string.twitter_api_url))
                .setOAuthConsumerKey(context.getString(R.string.twitter_consumer_key))
                .setOAuthConsumerSecret(context.getString(R.string.twitter_consumer_secret))
                .setOAuthAccessToken(context.getString(R.string.twitter_access_token))
                .setOAuthAccessTokenSecret(context.getString(R.string.twitter_access_token_secret));
        // Each TweetHelper gets its own client instance from a new factory.
        twitter = new TwitterFactory(configuration.build()).getInstance();
    }

    public Twitter getTwitter() {
        return twitter;
    }
}
