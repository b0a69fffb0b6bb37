/*
 * Loads the developer details on a background task, then fills the logo, email and site views and
 * adds the installed package's version name. The task is started before the layout is inflated,
 * which works because onPostExecute runs on the main thread only after onCreate has returned, so
 * the view fields are assigned by then. The email and site handlers build implicit intents from
 * the loaded Sobre, and voltar closes the screen.
 */
package com.uc.App94;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the developer's logo, email, site and app version. Its fields are filled by a background
 * load, before which the click handlers do nothing.
 */
public class SobreActivity extends AppCompatActivity {

    /**
     * Stays null until doInBackground assigns it, which is why enviarEmail and irSite return early
     * while it is null.
     */
    private Sobre sobre;
    private ImageView ivLogo;
    private TextView tvEmail;
    private TextView tvSite;
    private TextView tvVersion;
    private Radio radio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        radio = (Radio) getIntent().getSerializableExtra("Radio");

        new CarregaTask().execute();

        setContentView(R.layout.sobre);

        ivLogo = findViewById(R.id.ivLogoDev);
        tvEmail = findViewById(R.id.tvEmailDev);
        tvSite = findViewById(R.id.tvSiteDev);
        tvVersion = findViewById(R.id.tvVersion);

        setSupportActionBar(findViewById(R.id.toolbar3));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private class CarregaTask extends AsyncTask<Void, Void, Void> {

        private RadioDAO radioDAO;

        @Override
        protected void onPreExecute() {
            // Created on the UI thread with the activity as context, before doInBackground uses it
            // on a worker thread.
            radioDAO = new RadioDAO(SobreActivity.this);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread and writes the activity's field directly, so no result is
            // passed through the AsyncTask generics.
            sobre = radioDAO.pegaSobre();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            ivLogo.setImageBitmap(sobre.getLogoDev());
            tvEmail.setText(sobre.getEmailDev());
            tvSite.setText(sobre.getSiteDev());

            PackageInfo pInfo = null;
            try {
                // Flags 0 request only the basic package record, which is enough for versionName.
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The text is the version label, a space, then the version name, for example "Version
            // 1.2".
            tvVersion.setText(getString(R.string.version) + " " + pInfo.versionName);
            super.onPostExecute(v);
        }
    }

    public void enviarEmail(View view){
        if (sobre == null) return;
        // ACTION_SENDTO with a mailto URI narrows the handlers to email apps, and the address is
        // also put in EXTRA_EMAIL.
        Intent enviarEmail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",sobre.getEmailDev(), null));
        enviarEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{sobre.getEmailDev()});
        // The subject joins the subject prefix and the app name with one space.
        enviarEmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.extra_subject_email) + " " + getString(R.string.app_name));
        enviarEmail.putExtra(Intent.EXTRA_TEXT, getString(R.string.extra_text_email));
        startActivity(Intent.createChooser(enviarEmail, getString(R.string.enviarEmail)));
    }

    public void irSite(View view){
        if (sobre == null) return;
        // ACTION_VIEW on the parsed site string opens whatever app handles that URI, such as a
        // browser for an http address.
        Intent irSite = new Intent(Intent.ACTION_VIEW,Uri.parse(sobre.getSiteDev()));
        startActivity(irSite);
    }

    public void voltar(View view){
        finish();
    }
}
