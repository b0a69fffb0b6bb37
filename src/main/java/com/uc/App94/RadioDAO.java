/*
 * Builds the app's model objects. pegadados and pegaSobre read only packaged resources, while
 * pegaInfo makes one or two HTTP requests through abre and parses the reply with org.json; the
 * context serves only for resources.
 */
package com.uc.App94;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Reads the data the app ships (res/values/dados.xml and the developer's logo), and the program
 * info that the radio's info address serves as JSON.
 */
public class RadioDAO {

    private Context context;

    public RadioDAO(Context context) {
        this.context = context;
    }

    /**
     * Returns a new Radio on every call, so a caller may change its fields, as LinksTest does,
     * without touching other copies.
     */
    public Radio pegadados() {
        Radio radio = new Radio();
        radio.setUrlStream(context.getString(R.string.urlStream));
        radio.setUrlStreamVideo(context.getString(R.string.urlStreamVideo));
        radio.setUrlPedirMusica(context.getString(R.string.urlPedirMusica));
        radio.setTituloNoticia(context.getString(R.string.tituloNoticia));
        radio.setUrlNoticias(context.getString(R.string.urlNoticias));
        radio.setUrlChat(context.getString(R.string.urlChat));
        radio.setUrlSite(context.getString(R.string.urlSite));
        radio.setUrlFace(context.getString(R.string.urlFace));
        radio.setUrlTwitter(context.getString(R.string.urlTwitter));
        radio.setUrlInsta(context.getString(R.string.urlInsta));
        radio.setUrlMessenger(context.getString(R.string.urlMessenger));
        radio.setUrlWhats(context.getString(R.string.urlWhats));
        radio.setUrlWhatsAlt(context.getString(R.string.urlWhatsAlt));
        radio.setTelefone(context.getString(R.string.telefone));
        radio.setUrlContato(context.getString(R.string.urlContato));
        radio.setLocation(context.getString(R.string.location));
        return radio;
    }

    public Sobre pegaSobre() {
        Sobre sobre = new Sobre();
        sobre.setEmailDev(context.getString(R.string.emailDev));
        sobre.setSiteDev(context.getString(R.string.siteDev));
        // decodeResource returns null when the drawable cannot be decoded, which leaves logoDev
        // null.
        sobre.setLogoDev(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_dev));
        return sobre;
    }

    /**
     * Fetches the info from urlInfo and the presenter's photo from the address the response gives.
     * Blocks, so it runs off the main thread. Returns null when the server can't be reached or the
     * response is not JSON.
     */
    public Info pegaInfo() {
        try (InputStream entrada = abre(context.getString(R.string.urlInfo))) {
            // The \\A delimiter matches only at the start of input, so next() yields the whole
            // body. An empty body has no token, so the empty string reaches JSONObject, which
            // throws JSONException, and the method returns null.
            Scanner texto = new Scanner(entrada, "UTF-8").useDelimiter("\\A");
            JSONObject json = new JSONObject(texto.hasNext() ? texto.next() : "");
            Info info = new Info();
            // Per PlayerActivityTest, display picks the layout: programacao shows program and
            // presenter, site shows name and slogan, and anything else shows musicaAtual.
            info.setDisplay(json.optString("display", null));
            info.setNomePrograma(json.optString("nomePrograma"));
            info.setNomeLocutor(json.optString("nomeLocutor"));
            info.setNomeSite(json.optString("nomeSite"));
            info.setSloganSite(json.optString("sloganSite"));
            info.setMusicaAtual(json.optString("musicaAtual"));
            String foto = json.optString("fotoLocutor");
            // An empty or missing address skips the second request. A failing image request throws
            // IOException and discards the whole Info, not just the photo.
            if (!foto.isEmpty()) {
                try (InputStream imagem = abre(foto)) {
                    info.setFotoLocutor(BitmapFactory.decodeStream(imagem));
                }
            }
            return info;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens a GET with 10-second connect and read limits. getInputStream throws IOException on a
     * refused connection, a timeout or an HTTP error status, and the caller closes the stream.
     */
    private InputStream abre(String endereco) throws IOException {
        HttpURLConnection conexao = (HttpURLConnection) new URL(endereco).openConnection();
        conexao.setConnectTimeout(10000);
        conexao.setReadTimeout(10000);
        return conexao.getInputStream();
    }
}
