/*
 * Checks the app's outgoing intents and its rating prompt on a PlayerActivity built by
 * PlayerActivityTest.abre. Each check triggers the real menu item, button or activity method, then
 * takes the intent Robolectric recorded with getNextStartedActivity, which consumes the recorded
 * starts in order. Rating cases are chosen by writing the EvaluationCount and Avaliar preference
 * files before a launch.
 */
package com.uc.App94;

import static com.uc.App94.PlayerActivityTest.abre;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    @Test
    public void menuAbreCadaEndereco() {
        PlayerActivity activity = abre().get();
        Menu menu = ((NavigationView) activity.findViewById(R.id.navView)).getMenu();
        // Each row holds the menu id, the expected action and the expected decoded data. The tel
        // and mailto rows add the scheme that Uri.fromParts puts in front.
        Object[][] casos = {
                {R.id.nav_item_site, Intent.ACTION_VIEW, activity.getString(R.string.urlSite)},
                {R.id.nav_item_face, Intent.ACTION_VIEW, activity.getString(R.string.urlFace)},
                {R.id.nav_item_twitter, Intent.ACTION_VIEW, activity.getString(R.string.urlTwitter)},
                {R.id.nav_item_insta, Intent.ACTION_VIEW, activity.getString(R.string.urlInsta)},
                {R.id.nav_item_messenger, Intent.ACTION_VIEW, activity.getString(R.string.urlMessenger)},
                {R.id.nav_item_tel, Intent.ACTION_DIAL, "tel:" + activity.getString(R.string.telefone)},
                {R.id.nav_item_mail, Intent.ACTION_SENDTO, "mailto:" + activity.getString(R.string.urlContato)},
                {R.id.nav_item_maps, Intent.ACTION_VIEW, "geo:0,0?q=" + activity.getString(R.string.location)},
        };
        for (Object[] caso : casos) {
            menu.performIdentifierAction((int) caso[0], 0);
            Intent aberto = shadowOf(activity).getNextStartedActivity();
            assertEquals(caso[1], aberto.getAction());
            // Uri.decode undoes the escaping done by fromParts and Uri.encode, so values with
            // spaces or symbols still match the raw resource.
            assertEquals(caso[2], Uri.decode(aberto.getDataString()));
        }

        menu.performIdentifierAction(R.id.nav_item_sobre_app, 0);
        Intent sobre = shadowOf(activity).getNextStartedActivity();
        assertEquals(SobreActivity.class.getName(), sobre.getComponent().getClassName());
        assertNotNull(sobre.getSerializableExtra("Radio"));
    }

    @Test
    public void campoVazioEscondeSuaEntrada() {
        PlayerActivity activity = abre().get();
        // Takes the activity's own Radio by reflection, blanks three fields and reruns
        // verificaButtons, so the change shows without a relaunch.
        Radio radio = ReflectionHelpers.getField(activity, "radio");
        radio.setUrlFace("");
        radio.setUrlWhats("");
        radio.setUrlPedirMusica("");
        ReflectionHelpers.callInstanceMethod(activity, "verificaButtons");

        Menu menu = ((NavigationView) activity.findViewById(R.id.navView)).getMenu();
        Menu abas = ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Each blank field hides only its own control: the facebook entry, the WhatsApp button
        // (INVISIBLE, so it keeps its layout space) and the request tab. The site entry and the
        // video tab stay.
        assertFalse(menu.findItem(R.id.nav_item_face).isVisible());
        assertTrue(menu.findItem(R.id.nav_item_site).isVisible());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fabWhats).getVisibility());
        assertFalse(abas.findItem(R.id.navigation_pedir_musica).isVisible());
        assertTrue(abas.findItem(R.id.navigation_video).isVisible());
    }

    @Test
    public void whatsProcuraQuemAbra() {
        PlayerActivity activity = abre().get();
        String whats = activity.getString(R.string.urlWhats);
        String alternativo = activity.getString(R.string.urlWhatsAlt);
        ShadowPackageManager pacotes = shadowOf(activity.getPackageManager());

        // With no WhatsApp package and nothing resolving urlWhats, the button opens urlWhatsAlt
        // with no package set.
        activity.findViewById(R.id.fabWhats).performClick();
        Intent aberto = shadowOf(activity).getNextStartedActivity();
        assertEquals(alternativo, aberto.getDataString());
        assertNull(aberto.getPackage());

        // w4b is installed first and targeted. Once com.whatsapp is also installed it becomes the
        // target, so the regular app wins when both exist.
        for (String pacote : new String[]{"com.whatsapp.w4b", "com.whatsapp"}) {
            PackageInfo instalado = new PackageInfo();
            instalado.packageName = pacote;
            pacotes.installPackage(instalado);
            activity.abrirWhats(null);
            aberto = shadowOf(activity).getNextStartedActivity();
            assertEquals(alternativo, aberto.getDataString());
            assertEquals(pacote, aberto.getPackage());
        }

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.navegador";
        app.activityInfo.name = "Navegador";
        // Once an activity resolves a view of urlWhats, a chooser for it is offered instead, even
        // with both packages installed.
        pacotes.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(whats)), app);
        activity.abrirWhats(null);
        aberto = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, aberto.getAction());
        assertEquals("Whatsapp", aberto.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(whats, ((Intent) aberto.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    /**
     * Resetting first makes a null result mean this launch showed no dialog, rather than that an
     * older one was found.
     */
    private static AlertDialog abreOApp() {
        ShadowAlertDialog.reset();
        abre();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void responde(AlertDialog pergunta, int botao) {
        pergunta.getButton(botao).performClick();
        // Idling runs the click's follow-up work, so preference writes and started activities are
        // in place for the next checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog abreNaVez(int contagem) {
        // commit writes synchronously, so the count is stored before the launch reads it.
        contagem().edit().putInt("EvaluationCount", contagem).commit();
        return abreOApp();
    }

    private static SharedPreferences contagem() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("EvaluationCount", Context.MODE_PRIVATE);
    }

    @Test
    public void avaliacaoACadaOitavaAbertura() {
        SharedPreferences avaliar = RuntimeEnvironment.getApplication().getSharedPreferences("Avaliar", Context.MODE_PRIVATE);
        // Each launch adds one to the count: 6 becomes 7, and no prompt shows.
        assertNull(abreNaVez(6));
        // This launch reaches 8, shows the prompt and stores 0.
        AlertDialog pergunta = abreOApp();
        assertTrue(pergunta.isShowing());
        assertEquals(0, contagem().getInt("EvaluationCount", -1));

        // The positive button keeps NotAvaliable true, so the prompt shows again when the count
        // next reaches 8.
        responde(pergunta, AlertDialog.BUTTON_POSITIVE);
        assertTrue(avaliar.getBoolean("NotAvaliable", false));
        pergunta = abreNaVez(7);
        // The neutral button sets NotAvaliable false and opens the store page, which is
        // compartilhar_part2 followed by the package name. After that, reaching 8 shows nothing.
        responde(pergunta, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(avaliar.getBoolean("NotAvaliable", true));
        Intent loja = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.compartilhar_part2) + "com.uc.App94", loja.getDataString());
        assertNull(abreNaVez(7));

        // Setting true again re-enables the prompt; the negative button then turns it off, as
        // neutral does.
        avaliar.edit().putBoolean("NotAvaliable", true).commit();
        responde(abreNaVez(7), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(avaliar.getBoolean("NotAvaliable", true));
        assertNull(abreNaVez(7));
    }
}
