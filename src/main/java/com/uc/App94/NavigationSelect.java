/*
 * Maps a drawer item id to one intent built from the Radio's fields and starts it from the given
 * activity. Web addresses open with ACTION_VIEW, the phone with ACTION_DIAL, the contact with
 * ACTION_SENDTO and the location as a geo search, while the about entry becomes an explicit
 * SobreActivity intent carrying the whole Radio.
 */
package com.uc.App94;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

/**
 * Opens what the chosen drawer entry names, with the radio's data.
 */
public class NavigationSelect {

    private Context context;
    private Radio radio;

    public NavigationSelect(Context context, Radio radio) {
        this.context = context;
        this.radio = radio;
    }

    public void verificaMenuSelected(MenuItem item, PlayerActivity activity) {
        int id = item.getItemId();
        Intent intent;
        if (id == R.id.nav_item_site) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(radio.getUrlSite()));
        } else if (id == R.id.nav_item_face) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(radio.getUrlFace()));
        } else if (id == R.id.nav_item_twitter) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(radio.getUrlTwitter()));
        } else if (id == R.id.nav_item_insta) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(radio.getUrlInsta()));
        } else if (id == R.id.nav_item_messenger) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(radio.getUrlMessenger()));
        } else if (id == R.id.nav_item_tel) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", radio.getTelefone(), null));
        } else if (id == R.id.nav_item_mail) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", radio.getUrlContato(), null));
        } else if (id == R.id.nav_item_maps) {
            // Uri.encode escapes the free text so it stays one query value; a location of Rua A,
            // 10 is sent as geo:0,0?q=Rua%20A%2C%2010.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(radio.getLocation())));
        } else if (id == R.id.nav_item_sobre_app) {
            intent = new Intent(context, SobreActivity.class).putExtra("Radio", radio);
        } else {
            // An unmatched id returns here, so startActivity is never called without an intent.
            return;
        }
        activity.startActivity(intent);
    }
}
