/*
 * Robolectric test of SobreActivity: it starts the activity with a Radio extra, checks the
 * developer's email, site, version text and logo bitmap, then clicks the email and site views and
 * reads the intents they start. Finally it calls voltar and checks that the activity is finishing.
 */
package com.uc.App94;

import static com.uc.App94.PlayerActivityTest.espera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SobreActivityTest {

    @Test
    public void mostraODesenvolvedorEAbreSeusEnderecos() throws Exception {
        SobreActivity activity = Robolectric.buildActivity(SobreActivity.class,
                new Intent().putExtra("Radio", new Radio())).setup().get();
        TextView email = activity.findViewById(R.id.tvEmailDev);
        TextView site = activity.findViewById(R.id.tvSiteDev);
        // The email text is compared only after espera is given the condition that the view holds
        // text.
        espera(() -> email.length() > 0);
        assertEquals(activity.getString(R.string.emailDev), email.getText().toString());
        assertEquals(activity.getString(R.string.siteDev), site.getText().toString());
        assertEquals("Versão 1.0", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivLogoDev)).getDrawable()).getBitmap());

        email.performClick();
        // getNextStartedActivity takes intents off a queue, so this one belongs to the email click
        // and the later call gets the site's intent.
        Intent escolha = shadowOf(activity).getNextStartedActivity();
        // The email click starts a chooser, and the message intent sits inside it under
        // EXTRA_INTENT.
        Intent mensagem = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mensagem.getAction());
        assertEquals(activity.getString(R.string.emailDev), mensagem.getData().getSchemeSpecificPart());

        site.performClick();
        Intent pagina = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pagina.getAction());
        assertEquals(activity.getString(R.string.siteDev), pagina.getDataString());

        // voltar is passed null as its argument, and that alone must make the activity finish.
        activity.voltar(null);
        assertTrue(activity.isFinishing());
    }
}
