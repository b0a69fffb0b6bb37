package com.uc.App94;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Runs in the foreground, with a notification naming the radio, from PlayerActivity's start until
 * sair() stops it, so the radio keeps playing with the screen off.
 */
public class RadioService extends Service {

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Creating a channel that already exists changes nothing, so repeating this on each start
        // is harmless. Low importance keeps the notification silent.
        manager.createNotificationChannel(new NotificationChannel("radio", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        Notification notificacao = new Notification.Builder(this, "radio")
                .setSmallIcon(R.mipmap.play)
                .setContentTitle(getString(R.string.app_name))
                .build();
        // START_NOT_STICKY keeps the system from recreating the service after it kills the
        // process.
        startForeground(1, notificacao);
        return START_NOT_STICKY;
    }
}
