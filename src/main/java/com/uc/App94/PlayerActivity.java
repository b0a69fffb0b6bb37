/*
 * Runs the main screen of a streaming app. It loads the station's Radio and Sobre records and
 * binds to and starts RadioService. It builds the drawer and bottom navigation so that each
 * destination receives the Radio, and it prepares an ExoPlayer on the stream URL. A timer task
 * fills the program image and the two status lines, and a receiver registered in onResume handles
 * status broadcasts. A wake lock and a Wi-Fi lock are taken in onCreate and released in onDestroy.
 * Contact links resolve through a chooser or through package fallbacks, and sair stops playback,
 * then finishes after a short notice.
 */
package com.uc.App94;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.navigation.NavArgument;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private ImageView fabWhats, btnPlayPause, ivImgProg;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private BottomNavigationView navView;
    private AppBarConfiguration appBarConfiguration;
    private NavController navController;
    /**
     * Sobre and Radio are read once in onCreate and used by the menu checks, the info timer and
     * the link handlers.
     */
    private Sobre sobre;
    private Radio radio;

    private TextView textostatus1, textostatus2;
    private ExoPlayer player;
    private PlayerView playerView;
    private RadioUpdateReceiver rReceiver;

    private PowerManager pm;
    private WifiManager wm;
    private WifiManager.WifiLock wifilock;
    private PowerManager.WakeLock wake;

    /**
     * Carries the Radio under the key "Radio". It is passed to the graph and to most navigate
     * calls, so those destinations get the same object.
     */
    private Bundle bundle;
    /**
     * Final and shared: getInfo schedules on it and onDestroy cancels it, which stops all further
     * ticks.
     */
    private final Timer timer = new Timer();

    protected RadioService radioService;
    private Intent iService;

    /**
     * The bind is asynchronous, so radioService is null until onServiceConnected runs and again
     * after the connection drops. Callers reach the service only through this field.
     */
    private ServiceConnection sConnect = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            RadioService.LocalBinder binder = (RadioService.LocalBinder) iBinder;
            radioService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            radioService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each call builds a new RadioDAO on this activity. The two records are read before any
        // view exists, because the bundle, the service intent and the menu checks below all need
        // them.
        radio = new RadioDAO(this).pegadados();
        sobre = new RadioDAO(this).pegaSobre();

        bundle = new Bundle();
        bundle.putSerializable("Radio", radio);

        iService = new Intent(this, RadioService.class);
        iService.putExtra("Radio", radio);

        // BIND_AUTO_CREATE creates the service for the binding if needed. onStart later calls
        // startService with the same intent, so the service also runs as a started service and not
        // only while bound.
        bindService(iService, sConnect, Context.BIND_AUTO_CREATE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        fabWhats = findViewById(R.id.fabWhats);
        btnPlayPause = findViewById(R.id.btnPlayPause);
        ivImgProg = findViewById(R.id.imgProg);
        textostatus1 = findViewById(R.id.textostatus1);
        textostatus2 = findViewById(R.id.textostatus2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.open_drawer,
                R.string.close_drawer);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        navigationView = findViewById(R.id.navView);
        navigationView.setNavigationItemSelectedListener(this);

        navView = findViewById(R.id.nav_view);

        appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_radio, R.id.navigation_video, R.id.navigation_pedir_musica,
                R.id.navigation_noticias)
                .setOpenableLayout(drawerLayout)
                .build();
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        // The bundle becomes the arguments of the graph's start destination.
        navController.setGraph(R.navigation.mobile_navigation, bundle);

        // The Radio is attached as the default value of a "Radio" argument on five destinations.
        // Navigation that passes no bundle, such as a bottom-bar tap, still gives those fragments
        // the Radio.
        NavArgument navArgument = new NavArgument.Builder().setDefaultValue(radio).build();

        navController.getGraph().findNode(R.id.navigation_radio).addArgument("Radio", navArgument);

        navController.getGraph().findNode(R.id.navigation_video).addArgument("Radio", navArgument);

        navController.getGraph().findNode(R.id.navigation_pedir_musica).addArgument("Radio", navArgument);

        navController.getGraph().findNode(R.id.navigation_noticias).addArgument("Radio", navArgument);

        navController.getGraph().findNode(R.id.navigation_chat).addArgument("Radio", navArgument);

        // The four ids given to AppBarConfiguration are top-level, so the toolbar shows the drawer
        // toggle there instead of an up arrow. The chat destination is not among them.
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        powerManager();

        getInfo();

        verificaShare();

        verificaButtons();

        if (player == null) {
            // The null check guards creation. The view is looked up only once a player exists, and
            // the screen stays on while this view is shown.
            player = new RadioPlayer(this).prepare(radio.getUrlStream());
            playerView = findViewById(R.id.exoplayer);
            playerView.setPlayer(player);
            playerView.setKeepScreenOn(true);
        }

        // A button tap toggles playback rather than forcing it on, and "MUTE" stops the video.
        btnPlayPause.setOnClickListener(view -> {
            sendBroadcast(new Intent("MUTE"));
            player(false);
        });
    }

    /**
     * Hides each drawer item, bottom-bar tab or the WhatsApp button whose source value is null or
     * empty. The button becomes INVISIBLE and still takes its space, while menu items disappear.
     * If any getter or findItem throws a NullPointerException, it is printed and every check after
     * it is skipped.
     */
    private void verificaButtons() {
        try {
            if (radio.getUrlSite() == null || radio.getUrlSite().isEmpty()) {
                navigationView.getMenu().findItem(R.id.nav_item_site).setVisible(false);
            }
            if (radio.getUrlFace() == null || radio.getUrlFace().isEmpty()) {
                navigationView.getMenu().findItem(R.id.nav_item_face).setVisible(false);
            }
            if (radio.getUrlTwitter() == null || radio.getUrlTwitter().isEmpty()) {
                navigationView.getMenu().findItem(R.id.nav_item_twitter).setVisible(false);
            }
            if (radio.getUrlInsta() == null || radio.getUrlInsta().isEmpty()) {
                navigationView.getMenu().findItem(R.id.nav_item_insta).setVisible(false);
            }
            if (radio.getUrlWhats() == null || radio.getUrlWhats().isEmpty()) {
                fabWhats.setVisibility(View.INVISIBLE);
            }
            if (radio.getUrlMessenger() == null || radio.getUrlMessenger().isEmpty()) {
                navigationView.getMenu().findItem(R.id.nav_item_messenger).setVisible(false);
            }
            if (radio.getTelefone() == null || radio.getTelefone().isEmpty()) {
                navigationView.getMenu().findItem(R.id.nav_item_tel).setVisible(false);
            }
            if (radio.getUrlContato() == null || radio.getUrlContato().isEmpty()) {
                navigationView.getMenu().findItem(R.id.nav_item_mail).setVisible(false);
            }
            if (radio.getLocation() == null || radio.getLocation().isEmpty()) {
                navigationView.getMenu().findItem(R.id.nav_item_maps).setVisible(false);
            }
            // The about-app item depends on Sobre's developer email, not on a Radio field.
            if (sobre.getEmailDev() == null || sobre.getEmailDev().isEmpty()) {
                navigationView.getMenu().findItem(R.id.nav_item_sobre_app).setVisible(false);
            }

            if (radio.getUrlStreamVideo() == null || radio.getUrlStreamVideo().isEmpty()) {
                navView.getMenu().findItem(R.id.navigation_video).setVisible(false);
            }
            if (radio.getUrlPedirMusica() == null || radio.getUrlPedirMusica().isEmpty()) {
                navView.getMenu().findItem(R.id.navigation_pedir_musica).setVisible(false);
            }
            if (radio.getTituloNoticia() == null || radio.getTituloNoticia().isEmpty()) {
                navView.getMenu().findItem(R.id.navigation_noticias).setVisible(false);
            }
        } catch (NullPointerException e) {e.printStackTrace();}
    }

    @Override
    protected void onStart() {
        // super.onStart() comes first: until then the fragments' state counts as saved, and the
        // navigation below would be ignored on a restart.
        super.onStart();

        // popUpTo the same destination, inclusive, removes the earlier radio entry before pushing
        // a new one. Each start therefore leaves exactly one radio entry instead of stacking them.
        navController.navigate(R.id.navigation_radio, bundle, new NavOptions.Builder().setPopUpTo(R.id.navigation_radio, true).build());
        startService(iService);
    }

    protected void navigateToMusicFragment() {
        // No NavOptions here, so the radio destination is pushed on top of the current back stack.
        navController.navigate(R.id.navigation_radio, bundle);
    }

    /**
     * With forcar true, playback is forced on. With false it flips, so a player already set to
     * play stops and vice versa. Nothing happens after sair has released the player and set it to
     * null.
     */
    protected void player(boolean forcar) {
        if(player != null) {
            if (forcar) player.setPlayWhenReady(true);
            else player.setPlayWhenReady(!player.getPlayWhenReady());
        }

    }

    @Override
    protected void onResume() {
        // One receiver instance is reused across resumes. Each action name below is a separate
        // filter on that same receiver, registered once.
        if (rReceiver == null) {
            rReceiver = new RadioUpdateReceiver(this);

            registerReceiver(rReceiver, new IntentFilter("Conectando..."), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(rReceiver, new IntentFilter("Carregando..."), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(rReceiver, new IntentFilter("Tocando"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(rReceiver, new IntentFilter("play"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(rReceiver, new IntentFilter("Parado"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(rReceiver, new IntentFilter("Pausado"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(rReceiver, new IntentFilter("conectado"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(rReceiver, new IntentFilter("Sem conexão"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(rReceiver, new IntentFilter("Stream indisponível"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(rReceiver, new IntentFilter("UpdateTitle"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(rReceiver, new IntentFilter("Exit_To_Music_Fragment"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(rReceiver, new IntentFilter("Update_Player_Audio"), Context.RECEIVER_NOT_EXPORTED);
        }

        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated exit menu visible in the toolbar.
        getMenuInflater().inflate(R.menu.menu_sair, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the exit item is handled here. Anything else, including the drawer toggle, goes to
        // the superclass.
        if (item.getItemId() == R.id.menu_btn_sair) {
            sair();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // The drawer closes before the selection is handled. Returning true marks the item as
        // selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        new NavigationSelect(this, radio).verificaMenuSelected(menuItem, this);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Teardown order: unbind, drop the receiver, release the player, stop the timer so no more
        // info ticks run, then let go of both locks. The wake lock is checked with isHeld first
        // because its timed acquire may already have expired.
        unbindService(sConnect);
        unregisterReceiver(rReceiver);
        if (player != null) player.release();
        timer.cancel();
        wifilock.release();
        if (wake.isHeld()) wake.release();
        super.onDestroy();
    }

    /**
     * Takes a View so it fits a click-handler signature. It passes the main and alternate WhatsApp
     * URLs and a label string to chamaIntent.
     */
    public void abrirWhats(View view) {
        chamaIntent(radio.getUrlWhats(), radio.getUrlWhatsAlt(), getString(R.string.whats));
    }

    public void abrirChat(View view) {
        // Opens chat with the shared bundle. That entry is pushed on the back stack.
        navController.navigate(R.id.navigation_chat, bundle);
    }

    /**
     * The player is stopped, released and set to null at once, so player() and onDestroy skip it
     * afterwards. The dialog stays up for 3000 ms, then it is cancelled, the activity finishes and
     * the service leaves the foreground and is stopped.
     */
    protected void sair() {
        if(player != null) {
            player.stop();
            player.release();
            player = null;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        alertDialog.setMessage(getString(R.string.msg_saida));
        alertDialog.show();

        new Handler().postDelayed(() -> {
            alertDialog.cancel();
            finish();
            radioService.stopForeground(true);
            stopService(iService);
        }, 3000);
    }

    /**
     * Public so code outside this class can switch the icon. true shows the pause image and false
     * shows play.
     */
    public void atualizaBtn(boolean isPlaying) {
        if (isPlaying) {
            btnPlayPause.setImageResource(R.mipmap.pause);
        } else {
            btnPlayPause.setImageResource(R.mipmap.play);
        }
    }

    /**
     * Safe to call from the timer thread because all view work is posted to the UI thread. A null
     * image hides the view with GONE, which frees its space. A null text leaves the previous line
     * unchanged rather than clearing it.
     */
    protected void updateInfo(Bitmap imgprog, String txt1, String txt2) {

        runOnUiThread(() -> {
            if (imgprog != null) {
                ivImgProg.setImageBitmap(imgprog);
                ivImgProg.setVisibility(View.VISIBLE);
            } else ivImgProg.setVisibility(View.GONE);
            if (txt1 != null) textostatus1.setText(txt1);
            if (txt2 != null) textostatus2.setText(txt2);
        });

    }

    protected void getInfo() {
        // Runs at once and then every 120000 ms (two minutes) on the timer's thread. updateInfo
        // therefore posts its changes through runOnUiThread instead of touching views directly.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Info info = new RadioDAO(PlayerActivity.this).pegaInfo();
                    if(info != null && info.getDisplay() != null) {
                        // Only three display values are handled. Any other value, or a null Info,
                        // leaves the screen as it was.
                        switch (info.getDisplay()) {

                            case "programacao":

                                // When the presenter's name appears inside the site URL, the
                                // second line shows the bare name. Otherwise, with both names
                                // present, it is prefixed by info_part2. With program "X" and
                                // presenter "Y" not in the URL, the lines read "info_part1 X" and
                                // "info_part2 Y".
                                if (!info.getNomeLocutor().isEmpty() && radio.getUrlSite().contains(info.getNomeLocutor())) {
                                    updateInfo(info.getFotoLocutor(), getString(R.string.info_part1) + " " + info.getNomePrograma(), info.getNomeLocutor());
                                } else if (!info.getNomeLocutor().isEmpty() && !info.getNomePrograma().isEmpty()) {
                                    updateInfo(info.getFotoLocutor(), getString(R.string.info_part1) + " " + info.getNomePrograma(), getString(R.string.info_part2) + " " + info.getNomeLocutor());
                                } else {
                                    // Missing names update only the image and keep the old texts.
                                    updateInfo(info.getFotoLocutor(), null, null);
                                }

                                break;

                            case "site":

                                updateInfo(info.getFotoLocutor(), info.getNomeSite(), info.getSloganSite());

                                break;

                            case "Sem conexão":

                                updateInfo(info.getFotoLocutor(), info.getMusicaAtual(), null);

                                break;
                        }
                    }

                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, 0, 120000);
    }

    /**
     * The partial wake lock keeps the CPU running with the screen off. Its timeout of 14400000 ms
     * is four hours. The high-performance Wi-Fi lock has no timeout and is held until onDestroy.
     */
    private void powerManager() {
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wake = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myapp:MyWakeLock");
        wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifilock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "wifilock");

        wake.acquire(14400000);
        wifilock.acquire();
    }

    /**
     * Counts screen creations in "EvaluationCount". Creations 1 to 7 raise the count from 0 to 7.
     * The 8th finds 7, resets it to 0 and shows the rating dialog, so it can recur every eight
     * creations.
     */
    private void verificaShare() {
        SharedPreferences sharedPreferences = getSharedPreferences("Avaliar", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        SharedPreferences sharedPreferencesCount = getSharedPreferences("EvaluationCount", MODE_PRIVATE);
        SharedPreferences.Editor editorCount = sharedPreferencesCount.edit();

        int evaluationCount = sharedPreferencesCount.getInt("EvaluationCount", 0);

        if (evaluationCount == 7) {

            editorCount.putInt("EvaluationCount", 0);
            editorCount.apply();

            // "NotAvaliable" defaults to true, so the dialog shows until the user answers.
            // "Depois" keeps it true. The other two buttons set it false, and the dialog is never
            // shown again.
            if (sharedPreferences.getBoolean("NotAvaliable", true)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
                builder.setView(R.layout.layout_avalie);

                builder.setPositiveButton("Depois", (dialogInterface, i) -> {
                    editor.putBoolean("NotAvaliable", true);
                    editor.apply();
                });

                builder.setNeutralButton("Avaliar", (dialogInterface, i) -> {
                    editor.putBoolean("NotAvaliable", false);
                    editor.apply();
                    // The store link is a prefix from resources joined with this app's package
                    // name.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.compartilhar_part2) + getPackageName())));
                });

                builder.setNegativeButton("Não Avaliar", (dialogInterface, i) -> {
                    editor.putBoolean("NotAvaliable", false);
                    editor.apply();
                });

                builder.show();
            }

        } else {
            editorCount.putInt("EvaluationCount", evaluationCount + 1);
            editorCount.apply();
        }
    }

    /**
     * First tries url: if any activity resolves it, the user picks one through a chooser titled by
     * app. Otherwise the label picks two package names, and url2 opens in the first package if
     * installed, then in the second. If neither is installed, url2 opens with no package set.
     */
    private void chamaIntent(String url, String url2, String app) {

        // The toast is shown before any resolution, on every path.
        Toast.makeText(this, "aguarde... redirecionando...", Toast.LENGTH_LONG).show();
        // Parse the URL string and create a URI object
        Uri uri = Uri.parse(url);
        Uri uri2 = Uri.parse(url2);

        // Create an intent using the Intent.ACTION_VIEW action and the URI object
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);

        // Check if the intent can be resolved or not
        PackageManager packageManager = getPackageManager();

        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);

        // An empty result means no activity can open the first URL, which sends control to the
        // package fallback.
        boolean isIntentSafe = apps.size() > 0;

        if(isIntentSafe) {
            // Let the user pick an app for the given URL
            Intent chooser = Intent.createChooser(intent, app);
            startActivity(chooser);
        } else {
            String pacote = null, pacote2 = null;
            // Labels are compared exactly and case-sensitively. A label matching none of the three
            // leaves both package names null.
            if("Facebook".equals(app)) {
                pacote = "com.facebook.katana";
                pacote2 = "com.facebook.lite";
            }
            if("Twitter".equals(app)) {
                pacote = "com.twitter.android";
                pacote2 = "com.twitter.android.lite";
            }
            if("Whatsapp".equals(app)) {
                pacote = "com.whatsapp";
                pacote2 = "com.whatsapp.w4b";
            }

            boolean instalado = checaPackage(pacote);

            if(instalado) {
                intent2.setPackage(pacote);
                startActivity(intent2);
            } else {
                if(checaPackage(pacote2)) {
                    intent2.setPackage(pacote2);
                    startActivity(intent2);
                } else {
                    Intent intent3 = new Intent(Intent.ACTION_VIEW, uri2);
                    startActivity(intent3);
                }
            }

        }
    }

    /**
     * Installed-check by lookup: getPackageInfo throws NameNotFoundException for an unknown
     * package. That case is printed and reported as false, and any successful lookup returns true.
     */
    private boolean checaPackage(String app) {
        try {
            getPackageManager().getPackageInfo(app, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
