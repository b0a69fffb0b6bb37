package com.uc.App94;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

/**
 * Shows one of the radio's web pages, picked by the destination it stands for: the chat
 * (navigation_chat), the news (navigation_noticias) or the song requests (navigation_pedir_musica).
 */
public class PaginaFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Radio radio = (Radio) getArguments().getSerializable("Radio");
        // The page follows the destination this fragment stands for, so one class serves three
        // tabs. Any destination other than chat and news loads the song request page.
        int destino = NavHostFragment.findNavController(this).getCurrentDestination().getId();

        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a client of its own, a link would be handed to an outside browser instead of
        // loading here.
        webView.setWebViewClient(new WebViewClient());
        if (destino == R.id.navigation_chat) {
            webView.loadUrl(radio.getUrlChat());
        } else if (destino == R.id.navigation_noticias) {
            webView.loadUrl(radio.getUrlNoticias());
        } else {
            webView.loadUrl(radio.getUrlPedirMusica());
        }
        return webView;
    }
}
