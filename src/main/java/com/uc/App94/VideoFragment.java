/*
 * Plays the video stream of the Radio given in the fragment arguments in a PlayerView that moves
 * into a fullscreen dialog in landscape and back into the layout in portrait. The ExoPlayer comes
 * from VideoPlayer, is also published in a static field, and is released in onDestroy. The
 * fragment coordinates with the app's audio playback through broadcasts: onStart sends
 * "Update_Player_Audio" with status false, onDestroy sends it with true, and onDestroyView sends
 * "play". While resumed it listens for "MUTE" through RadioUpdateReceiver. The fullScreen flag
 * survives recreation through the saved state.
 */
package com.uc.App94;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

public class VideoFragment extends Fragment {
    private PlayerView playerView;
    private Dialog mFullScreenDialog;
    private View view;
    private boolean fullScreen = false;
    private VideoPlayer vPlayer;
    /**
     * Static so code outside the fragment can reach the current player; each view creation with a
     * non-empty URL replaces it.
     */
    public static ExoPlayer player;
    private Bundle bundle;
    private Radio radio;
    private RadioUpdateReceiver rReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        bundle = getArguments();
        // Lets the sensor turn the screen in any direction, and those orientation changes are what
        // onConfigurationChanged reacts to.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        // The arguments must hold a Serializable Radio under the key "Radio", or this line throws.
        radio = (Radio) bundle.getSerializable("Radio");

        view = inflater.inflate(R.layout.video_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Reads the flag written under the same key in onSaveInstanceState.
        if(savedInstanceState!=null){
            fullScreen = savedInstanceState.getBoolean("fullScreen");
        }

        playerView = view.findViewById(R.id.exoplayerV);
        vPlayer = new VideoPlayer();

        // With an empty URL no player is built and the view stays without a player, though vPlayer
        // still exists.
        if(!radio.getUrlStreamVideo().isEmpty()){
            player = vPlayer.prepare(getContext(),radio.getUrlStreamVideo());
            playerView.setPlayer(player);
            playerView.setKeepScreenOn(true);
        }

        super.onViewCreated(view, savedInstanceState);
    }
    private void openFullScreen() {

        // Back in fullscreen locks the activity to portrait before the dialog is dismissed, so the
        // layout returns to portrait.
        mFullScreenDialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen){
            @Override
            public void onBackPressed() {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                super.onBackPressed();
            }
        };

        ((ViewGroup)playerView.getParent()).removeView(playerView);

        // The view is removed from its parent first because a View that already has a parent
        // cannot be added to another container.
        mFullScreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreen = true;
        // FILL stretches the video over the whole dialog without keeping its aspect ratio;
        // closeFullscreenDialog restores FIT.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        mFullScreenDialog.show();
        // These immersive flags hide the status and navigation bars of the activity window while
        // the dialog is shown.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Reverses openFullScreen by moving the view back into main_media_frame, so it assumes the
     * view is still inside the dialog.
     */
    private void closeFullscreenDialog() {
        ((ViewGroup)playerView.getParent()).removeView(playerView);
        ((FrameLayout)view.findViewById(R.id.main_media_frame)).addView(playerView);
        fullScreen = false;
        mFullScreenDialog.dismiss();
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        // SYSTEM_UI_FLAG_VISIBLE clears every flag that openFullScreen set.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("fullScreen",fullScreen);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

        // Landscape always opens the dialog, while portrait closes it only once a dialog has been
        // created.
        if(newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE){
            openFullScreen();
        }
        if(newConfig.orientation== Configuration.ORIENTATION_PORTRAIT && mFullScreenDialog != null){
            closeFullscreenDialog();
        }
        super.onConfigurationChanged(newConfig);
    }



    @Override
    public void onPause() {
        // Pairs with the registration made in onResume.
        getActivity().unregisterReceiver(rReceiver);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // desliga o play quando sai do fragment
        getActivity().sendBroadcast(new Intent("play"));

        super.onDestroyView();
    }

    @Override
    public void onStart() {

        // ANTES DE ABRIR O FRAGMENT, CHAMA A FUNCAO MUTE PARA DESLIGAR O SOM
        getActivity().sendBroadcast(new Intent("Update_Player_Audio").putExtra("status", false));

        super.onStart();
    }

    /**
     * The receiver is created once and kept across pauses, but it is registered again on every
     * resume.
     */
    @Override
    public void onResume() {

        // SE O BROADCAST ESTIVER NULO, CHAME NOVAMENTE
        if(rReceiver == null)
            rReceiver = new RadioUpdateReceiver();

        // CADA VEZ QUE ABRIR O FRAGMENT, FAZ A ESCUTA PARA DESLIGAR O STREAMING DE VIDEO
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // SO COMEÇA A PARTIR DO 26
            getActivity().registerReceiver(rReceiver, new IntentFilter("MUTE"),Context.RECEIVER_EXPORTED);
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Detaches the player from the view before VideoPlayer releases it.
        playerView.setPlayer(null);
        playerView = null;
        // Status true undoes the audio mute broadcast sent in onStart.
        getActivity().sendBroadcast(new Intent("Update_Player_Audio").putExtra("status", true));
        vPlayer.exit();
        vPlayer = null;
        super.onDestroy();
    }
}
