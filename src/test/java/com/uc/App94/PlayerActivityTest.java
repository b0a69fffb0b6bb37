/*
 * Drives PlayerActivity end to end under Robolectric against a local HTTP server, with a fresh
 * activity for each test. The server runs once for the class over a temporary copy of stubs/, so a
 * test that rewrites info.json there must restore it. Each test calls preparaAparelho before
 * building the activity, so the service bind succeeds and ExoPlayer finds an MP3 decoder. espera
 * pumps the main looper while the player and timer threads run.
 */
package com.uc.App94;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.ServidorRadio;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private static Path pasta;
    private static HttpServer servidor;

    /** The stand-in server serves a copy of stubs/, whose info file a test may change. */
    @BeforeClass
    public static void iniciaServidor() throws Exception {
        pasta = Files.createTempDirectory("stubs");
        // Only the top-level entries of stubs/ are copied, so served files must sit directly in
        // it.
        for (File arquivo : new File("stubs").listFiles()) Files.copy(arquivo.toPath(), pasta.resolve(arquivo.getName()));
        servidor = ServidorRadio.inicia(pasta);
    }

    @AfterClass
    public static void paraServidor() {
        // Stops whichever server servidor holds now, since informacaoDaProgramacao replaces it
        // with a new one.
        servidor.stop(0);
    }

    /** Stand-in for what the device gives the app: the service's binder, and a silent MP3 decoder. */
    static RadioService preparaAparelho() {
        Application app = RuntimeEnvironment.getApplication();
        RadioService servico = Robolectric.setupService(RadioService.class);
        // Robolectric does not bind services itself. Registering this binder lets the activity's
        // bindService connect to this very instance, which iniciaComTudoNoLugar checks.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class), servico.onBind(null));
        // A codec named mp3 that accepts audio/mpeg at 44100 Hz mono, so ExoPlayer's decoder
        // lookup for the stream succeeds.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("mp3").setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                .newBuilder().setMediaFormat(MediaFormat.createAudioFormat("audio/mpeg", 44100, 1)).build()).build());
        // Input buffers are 8192 bytes and output buffers 4608. Each call marks all input consumed
        // and writes 2304 zero bytes, so playback advances while producing only silence.
        ShadowMediaCodec.addDecoder("mp3", new ShadowMediaCodec.CodecConfig(8192, 4608, (entrada, saida) -> {
            entrada.position(entrada.limit());
            saida.put(new byte[2304]);
        }));
        return servico;
    }

    static ActivityController<PlayerActivity> abre() {
        preparaAparelho();
        // setup runs create, start, postCreate, resume and visible, so the controller holds a
        // running, shown activity.
        return Robolectric.buildActivity(PlayerActivity.class).setup();
    }

    /** Runs the main looper, while the player's and the timer's threads work, until it holds. */
    static void espera(BooleanSupplier condicao) throws InterruptedException {
        // At most 100 rounds, each moving the looper clock 100 ms and sleeping 50 ms of real time
        // for background threads. That gives about 10 s of looper time and 5 s of wall time before
        // the final assert fails.
        for (int i = 0; i < 100 && !condicao.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condicao.getAsBoolean());
    }

    static int icone(PlayerActivity activity) {
        // Reads the resource the button's current drawable was made from, so tests can compare
        // with R.mipmap.play or pause without drawing.
        return shadowOf(((ImageView) activity.findViewById(R.id.btnPlayPause)).getDrawable()).getCreatedFromResId();
    }

    static NavController nav(PlayerActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    static Player radio(PlayerActivity activity) {
        // The audio player is reached through the PlayerView it is attached to.
        return ((PlayerView) activity.findViewById(R.id.exoplayer)).getPlayer();
    }

    @Test
    public void iniciaComTudoNoLugar() {
        RadioService servico = preparaAparelho();
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // Idling delivers posted work, such as the service connection, before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.findViewById(R.id.nav_view).isShown());
        assertEquals(R.id.navigation_radio, nav(activity).getCurrentDestination().getId());
        // Radio defines no equals, so the loop demands the very same instance as each other tab's
        // default argument.
        Radio radio = (Radio) nav(activity).getCurrentBackStackEntry().getArguments().getSerializable("Radio");
        for (int destino : new int[]{R.id.navigation_video, R.id.navigation_pedir_musica, R.id.navigation_noticias, R.id.navigation_chat}) {
            assertEquals(radio, nav(activity).getGraph().findNode(destino).getArguments().get("Radio").getDefaultValue());
        }
        assertEquals(activity.getString(R.string.urlStream), radio(activity).getCurrentMediaItem().localConfiguration.uri.toString());

        assertEquals(servico, activity.radioService);
        servico.onStartCommand(shadowOf(activity).getNextStartedService(), 0, 1);
        assertEquals("Rádio 94", shadowOf(shadowOf(servico).getLastForegroundNotification()).getContentTitle());
        // The latest wake lock taken is still held.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // A first launch on an empty preference file stores a count of 1.
        assertEquals(1, activity.getSharedPreferences("EvaluationCount", 0).getInt("EvaluationCount", 0));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void botaoTocaEPausaARadio() throws Exception {
        PlayerActivity activity = abre().get();
        // Autoplay reaches Tocando through the silent decoder, which turns the icon to pause. Each
        // click toggles, and espera covers the broadcast round trip.
        espera(() -> icone(activity) == R.mipmap.pause);
        activity.findViewById(R.id.btnPlayPause).performClick();
        espera(() -> icone(activity) == R.mipmap.play);
        activity.findViewById(R.id.btnPlayPause).performClick();
        espera(() -> icone(activity) == R.mipmap.pause);
    }

    @Test
    public void informacaoDaProgramacao() throws Exception {
        Path info = pasta.resolve("info.json");
        Files.writeString(info, "{'display': 'programacao', 'nomePrograma': 'Tarde', 'nomeLocutor': 'Rui', 'fotoLocutor': 'http://127.0.0.1:8094/foto.png'}");
        PlayerActivity activity = abre().get();
        TextView linha1 = activity.findViewById(R.id.textostatus1);
        TextView linha2 = activity.findViewById(R.id.textostatus2);
        espera(() -> linha1.getText().toString().equals("Programa: Tarde"));
        assertEquals("Com Rui", linha2.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgProg).getVisibility());

        // With display site, the lines show nomeSite and sloganSite and the photo view is GONE.
        Files.writeString(info, "{'display': 'site', 'nomeSite': 'Rádio', 'sloganSite': 'A sua rádio'}");
        // getInfo fetches at once instead of waiting for the timer.
        activity.getInfo();
        espera(() -> linha1.getText().toString().equals("Rádio"));
        assertEquals("A sua rádio", linha2.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.imgProg).getVisibility());

        Files.writeString(info, "{'display': 'Sem conexão', 'musicaAtual': 'Tom', 'fotoLocutor': 'http://127.0.0.1:8094/foto.png'}");
        activity.getInfo();
        espera(() -> linha1.getText().toString().equals("Tom"));
        assertEquals("A sua rádio", linha2.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgProg).getVisibility());

        // With the server stopped, the connection is refused and pegaInfo returns null. The stock
        // info.json and a new server are then put back for later tests.
        servidor.stop(0);
        assertNull(new RadioDAO(activity).pegaInfo());
        Files.copy(Path.of("stubs/info.json"), info, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        servidor = ServidorRadio.inicia(pasta);
    }

    private static String pagina(PlayerActivity activity) {
        // Idling lets the navigation commit. The page is the WebView that PaginaFragment returns
        // as the primary navigation fragment's view.
        shadowOf(Looper.getMainLooper()).idle();
        View pagina = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment().getView();
        return shadowOf((WebView) pagina).getLastLoadedUrl();
    }

    @Test
    public void paginasDaRadio() {
        PlayerActivity activity = abre().get();
        BottomNavigationView abas = activity.findViewById(R.id.nav_view);
        abas.setSelectedItemId(R.id.navigation_pedir_musica);
        assertEquals(activity.getString(R.string.urlPedirMusica), pagina(activity));
        abas.setSelectedItemId(R.id.navigation_noticias);
        assertEquals(activity.getString(R.string.urlNoticias), pagina(activity));
        activity.abrirChat(null);
        assertEquals(activity.getString(R.string.urlChat), pagina(activity));
    }

    @Test
    public void videoTomaOLugarDaRadio() throws Exception {
        ActivityController<PlayerActivity> controller = abre();
        PlayerActivity activity = controller.get();
        BottomNavigationView abas = activity.findViewById(R.id.nav_view);

        abas.setSelectedItemId(R.id.navigation_video);
        // VideoFragment.player is static; a non-empty timeline means the video stream was
        // prepared.
        espera(() -> VideoFragment.player != null && !VideoFragment.player.getCurrentTimeline().isEmpty());
        assertEquals(activity.getString(R.string.urlStreamVideo), VideoFragment.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertFalse(radio(activity).getPlayWhenReady());

        // Turning to landscape on the video tab shows a dialog, and turning back to portrait
        // dismisses it.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        Dialog telaCheia = ShadowDialog.getLatestDialog();
        assertTrue(telaCheia.isShowing());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertFalse(telaCheia.isShowing());

        abas.setSelectedItemId(R.id.navigation_radio);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(radio(activity).getPlayWhenReady());

        // Entering the video tab while already in landscape still plays the video. After portrait,
        // the play/pause button pauses the video as well.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        abas.setSelectedItemId(R.id.navigation_video);
        espera(() -> VideoFragment.player.getPlayWhenReady());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        activity.findViewById(R.id.btnPlayPause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VideoFragment.player.getPlayWhenReady());
    }

    @Test
    public void voltaParaARadio() {
        ActivityController<PlayerActivity> controller = abre();
        PlayerActivity activity = controller.get();
        activity.abrirChat(null);
        // The activity's RadioUpdateReceiver handles this broadcast and navigates back to the
        // radio tab.
        activity.sendBroadcast(new Intent("Exit_To_Music_Fragment"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_radio, nav(activity).getCurrentDestination().getId());

        activity.abrirChat(null);
        // Stopping and restarting the activity also brings it back to the radio tab.
        controller.pause().stop().restart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_radio, nav(activity).getCurrentDestination().getId());
    }

    @Test
    public void sairParaTudo() {
        RadioService servico = preparaAparelho();
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExoPlayer player = (ExoPlayer) radio(activity);

        // The exit item releases the player at once and shows the msg_saida dialog.
        shadowOf(activity).clickMenuItem(R.id.menu_btn_sair);
        assertTrue(player.isReleased());
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msg_saida), shadowOf(aviso).getMessage().toString());

        // After 3 s of looper time the dialog is gone, the activity is finishing, and the service
        // is stopped and out of the foreground.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(aviso.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(RadioService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(servico).isForegroundStopped());
    }

    static long timers() {
        // java.util.Timer names its threads Timer- plus a serial number, so this counts the live
        // timer threads in the JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void fecharLiberaPlayerTimerEWifi() throws Exception {
        long antes = timers();
        ActivityController<PlayerActivity> controller = abre();
        ExoPlayer player = (ExoPlayer) radio(controller.get());
        // Destroying releases the player and leaves no Wi-Fi lock active.
        controller.pause().stop().destroy();
        assertTrue(player.isReleased());
        assertEquals(0, shadowOf(controller.get().getApplicationContext().getSystemService(WifiManager.class)).getActiveLockCount());
        // A cancelled timer thread ends on its own schedule, so the count is polled until it falls
        // back.
        espera(() -> timers() == antes);
    }

    @Test
    public void receptorSegueOEstadoDoPlayer() {
        PlayerActivity activity = abre().get();
        RadioUpdateReceiver receptor = new RadioUpdateReceiver(activity);
        // Tocando is sent before each stopped state, so a state that left the icon at pause would
        // fail.
        for (String parado : new String[]{"Conectando...", "Carregando...", "Pausado", "Parado", "Stream indisponível"}) {
            receptor.onReceive(activity, new Intent("Tocando"));
            assertEquals(R.mipmap.pause, icone(activity));
            receptor.onReceive(activity, new Intent(parado));
            assertEquals(parado, R.mipmap.play, icone(activity));
        }
        VideoFragment.player = null;
        // With no video player, MUTE sent to a receiver without an activity must not throw.
        new RadioUpdateReceiver().onReceive(activity, new Intent("MUTE"));
    }
}
