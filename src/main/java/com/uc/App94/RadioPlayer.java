/*
 * Creates and starts an ExoPlayer for a progressive HTTP stream and listens to it, sending each
 * status word as a broadcast action. RadioUpdateReceiver turns Tocando into the pause icon and the
 * other words into the play icon. No player reference is kept, so stopping and releasing what
 * prepare returns is left to the caller.
 */
package com.uc.App94;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

/**
 * Builds an ExoPlayer for the radio's audio stream, as VideoPlayer does for the video, and
 * broadcasts its state under the action names that PlayerActivity registers.
 */
public class RadioPlayer implements Player.Listener {

    private Context ctx;

    public RadioPlayer(Context ctx) {
        this.ctx = ctx;
    }

    public ExoPlayer prepare(String url) {
        MediaItem mi = MediaItem.fromUri(Uri.parse(url));

        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(new DefaultHttpDataSource.Factory())
                .createMediaSource(mi);

        ExoPlayer player = new ExoPlayer.Builder(ctx).build();
        player.addListener(this);
        player.setMediaSource(mediaSource);
        // Sent before prepare, so the button shows play until a buffering or playing callback
        // arrives.
        avisa("Conectando...");
        player.prepare();
        // Passing true lets ExoPlayer handle audio focus; a focus loss that clears playWhenReady
        // is reported as Pausado.
        player.setAudioAttributes(AudioAttributes.DEFAULT, true);
        player.setPlayWhenReady(true);
        return player;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_BUFFERING) {
            avisa("Carregando...");
        } else if (state == Player.STATE_IDLE || state == Player.STATE_ENDED) {
            avisa("Parado");
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) avisa("Tocando");
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        if (!playWhenReady) avisa("Pausado");
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        avisa("Stream indisponível");
    }

    private void avisa(String estado) {
        // The status text is itself the action, so renaming a word here needs the same change in
        // RadioUpdateReceiver.
        ctx.sendBroadcast(new Intent(estado));
    }
}
