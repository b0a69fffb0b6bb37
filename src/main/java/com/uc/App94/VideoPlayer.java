/*
 * Builds an ExoPlayer for an HLS live URL, starts it and hands it to the caller, which keeps it
 * for display. One instance holds one player at a time, so exit must follow a prepare call, since
 * it uses the stored player without checking.
 */
package com.uc.App94;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

public class VideoPlayer {

    private ExoPlayer player;
    private Context ctx;

    public ExoPlayer prepare(Context ctx, String url){
        this.ctx=ctx;
        Uri uri = Uri.parse(url);

        HlsMediaSource mediaSource;

        // The default HTTP data source fetches the playlists and the media segments.
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();

        // A 5000 ms target offset keeps live playback about five seconds behind the live edge.
        MediaItem mi = new MediaItem.Builder().setUri(uri).setLiveConfiguration(
                new MediaItem.LiveConfiguration.Builder().setTargetOffsetMs(5000).build()).build();

        mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mi);

        // The 5000 ms live offset is set on the media item too, as setMediaSource below bypasses
        // the default factory.
        player = new ExoPlayer.Builder(ctx)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(ctx)
                        .setLiveTargetOffsetMs(5000))
                .build();

        player.setMediaSource(mediaSource);
        // Positions playback at item index 0, position 0, before preparing.
        player.seekTo(0,0);
        player.prepare();
        // Passing true lets the player manage audio focus, so it pauses when another app takes
        // focus.
        player.setAudioAttributes(AudioAttributes.DEFAULT,true);
        // Playback starts as soon as enough is buffered, without any further call from the
        // fragment.
        player.setPlayWhenReady(true);
        player.play();
        return player;
    }

    public void exit(){
        // Stops and releases the player, then drops the reference so the instance holds no player.
        player.stop();
        player.release();
        player=null;
    }
}
