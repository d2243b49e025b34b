/*
 * Builds ExoPlayer instances that play a single progressive media file from a URL string, each
 * prepared and left paused so the caller decides when playback starts. The two methods share the
 * same track selector and load control setup and differ in how bytes are fetched. The first uses a
 * general data source factory with a fixed user-agent string. The second uses an HTTP-only factory
 * that follows redirects between http and https and logs playback errors. Nothing here releases a
 * player, so the caller holds each returned instance.
 */
package com.sytelor.app.charsoogh.utils;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.sytelor.app.charsoogh.R;

public class ExoPlayerUtils {

    /**
     * Parses the URL, creates a player and prepares it with an extractor-based source, so the
     * container format is detected from the stream rather than declared.
     */
    public ExoPlayer prepareExoPlayerFromURL(Context context, String mediaFileUrl) {
        Uri uri = Uri.parse(mediaFileUrl);
        ExoPlayer player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(), new DefaultLoadControl());
        //Creating a media source for playing mediaFileUrl
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "ir.kokzan.app.android"), null);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // The two nulls leave the source with no event handler or listener, so load errors reach
        // only the player.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);
        player.prepare(mediaSource);


        // Preparation still starts buffering, but nothing plays until the caller sets
        // play-when-ready to true.
        player.setPlayWhenReady(false);
        return player;
    }

    /**
     * The final true in the factory call allows redirects that switch between http and https,
     * which a plain HTTP source would otherwise refuse.
     */
    public ExoPlayer prepareExoPlayerForVideoUrl(Context context, String videoURL) {
        Uri mp4VideoUri = Uri.parse(videoURL);
        ExoPlayer player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(), new DefaultLoadControl());
        //Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, context.getString(R.string.app_name)), null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
        //This is the MediaSource representing the media to be played.
        MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(mp4VideoUri);
        // Prepare the player with the source.
        player.prepare(videoSource);



        player.setPlayWhenReady(false);

        // Playback errors are only printed, so the player stays in its error state until the
        // caller prepares it again.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                error.printStackTrace();
            }
        });

        return player;
    }
}
