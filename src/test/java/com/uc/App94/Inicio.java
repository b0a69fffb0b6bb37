/*
 * Runs the whole app once and reports instead of asserting. It serves stubs/ over local HTTP,
 * prepares the device with PlayerActivityTest's helper, launches PlayerActivity with the launcher
 * intent and lets four seconds pass. It then prints the tab, the status lines, the button icon,
 * the visible drawer and tab titles and the notification title, and draws the window to a PNG.
 */
package com.uc.App94;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Path;

import stubs.ServidorRadio;

/**
 * The start (README: mvn -q test -Dtest=Inicio): with the stand-in server of stubs/ and Robolectric
 * for the Android host, opens the app as the launcher does, lets it run a few seconds, prints what
 * the radio screen shows and saves the window as target/inicio.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

    @Test
    public void inicia() throws Exception {
        HttpServer servidor = ServidorRadio.inicia(Path.of("stubs"));
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Must come before building the activity, since the activity binds to the service during
        // setup.
        RadioService servico = PlayerActivityTest.preparaAparelho();
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, launcher).setup().get();
        // Robolectric records service starts but does not run them, so the activity's start
        // request is delivered by hand; otherwise there is no foreground notification to print.
        servico.onStartCommand(shadowOf(activity).getNextStartedService(), 0, 1);
        long fim = System.currentTimeMillis() + 4000;
        // espera pumps the main looper in 100 ms steps while real time passes, so the player and
        // info threads get about four seconds.
        PlayerActivityTest.espera(() -> System.currentTimeMillis() > fim);

        System.out.println("Tela: " + PlayerActivityTest.nav(activity).getCurrentDestination().getLabel());
        System.out.println("Linha 1: " + ((TextView) activity.findViewById(R.id.textostatus1)).getText());
        System.out.println("Linha 2: " + ((TextView) activity.findViewById(R.id.textostatus2)).getText());
        System.out.println("Botão: " + (PlayerActivityTest.icone(activity) == R.mipmap.pause ? "pausa (tocando)" : "play (parado)"));
        System.out.println("Menu: " + visiveis(((NavigationView) activity.findViewById(R.id.navView)).getMenu()));
        System.out.println("Abas: " + visiveis(((BottomNavigationView) activity.findViewById(R.id.nav_view)).getMenu()));
        System.out.println("Notificação: " + shadowOf(shadowOf(servico).getLastForegroundNotification()).getContentTitle());

        View tela = activity.getWindow().getDecorView();
        // The decor view was laid out during setup; a zero width or height would make createBitmap
        // throw IllegalArgumentException.
        Bitmap imagem = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(imagem));
        try (FileOutputStream arquivo = new FileOutputStream("target/inicio.png")) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, arquivo);
        }
        servidor.stop(0);
    }

    /**
     * Joins the titles of visible items, each followed by a semicolon and a space; a menu with
     * every item hidden gives an empty string.
     */
    private static String visiveis(Menu menu) {
        StringBuilder titulos = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) titulos.append(menu.getItem(i).getTitle()).append("; ");
        }
        return titulos.toString();
    }
}
