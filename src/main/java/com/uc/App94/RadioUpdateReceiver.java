package com.uc.App94;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Without an activity, as VideoFragment registers it, it pauses the video on "MUTE". With
 * PlayerActivity it turns RadioPlayer's states into the play button's icon and carries out the
 * fragments' requests.
 */
public class RadioUpdateReceiver extends BroadcastReceiver {

    private PlayerActivity activity;

    /**
     * Used when registered without an activity. Only MUTE and play may reach it then, because the
     * other actions call into activity.
     */
    public RadioUpdateReceiver() {
    }

    public RadioUpdateReceiver(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions are the strings RadioPlayer.avisa sends. Only Tocando shows the pause icon, and
        // every other state shows play. Unknown actions are ignored.
        switch (intent.getAction()) {
            case "MUTE":
            case "play":
                if (VideoFragment.player != null) VideoFragment.player.pause();
                break;
            case "Update_Player_Audio":
                activity.player(intent.getBooleanExtra("status", false));
                break;
            case "Exit_To_Music_Fragment":
                activity.navigateToMusicFragment();
                break;
            case "Tocando":
                activity.atualizaBtn(true);
                break;
            case "Conectando...":
            case "Carregando...":
            case "Pausado":
            case "Parado":
            case "Stream indisponível":
                activity.atualizaBtn(false);
                break;
        }
    }
}
