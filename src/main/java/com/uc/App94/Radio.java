/*
 * Plain serializable set of strings that RadioDAO.pegadados fills from string resources; the other
 * classes only read it. Being Serializable lets it travel in Bundle arguments and Intent extras,
 * which is how PaginaFragment and SobreActivity receive it. LinksTest shows that an empty string
 * in a field makes verificaButtons hide the matching drawer entry, button or tab. Radio defines no
 * equals, so comparisons are by identity.
 */
package com.uc.App94;

import java.io.Serializable;

/**
 * The radio's data: its stream, the info address, the pages and the contacts. It travels as the
 * "Radio" argument to the destinations and screens.
 */
public class Radio implements Serializable {

    /**
     * Audio address that PlayerActivityTest expects as the radio player's current media item.
     */
    private String urlStream;
    /**
     * Video address that PlayerActivityTest expects VideoFragment's player to load.
     */
    private String urlStreamVideo;
    private String urlPedirMusica;
    private String tituloNoticia;
    private String urlNoticias;
    private String urlChat;
    private String urlSite;
    private String urlFace;
    private String urlTwitter;
    private String urlInsta;
    private String urlMessenger;
    /**
     * LinksTest expects abrirWhats to put urlWhats in a chooser titled Whatsapp when some app
     * resolves it. Otherwise it opens urlWhatsAlt, aimed at com.whatsapp or com.whatsapp.w4b when
     * one is installed.
     */
    private String urlWhats;
    private String urlWhatsAlt;
    /**
     * Given to Uri.fromParts as the tel: scheme-specific part, which encodes it, so it holds the
     * bare number.
     */
    private String telefone;
    /**
     * Used by NavigationSelect as the mailto: recipient, so it holds an e-mail address.
     */
    private String urlContato;
    private String location;

    public String getUrlStream() {
        return urlStream;
    }

    public void setUrlStream(String urlStream) {
        this.urlStream = urlStream;
    }

    public String getUrlStreamVideo() {
        return urlStreamVideo;
    }

    public void setUrlStreamVideo(String urlStreamVideo) {
        this.urlStreamVideo = urlStreamVideo;
    }

    public String getUrlPedirMusica() {
        return urlPedirMusica;
    }

    public void setUrlPedirMusica(String urlPedirMusica) {
        this.urlPedirMusica = urlPedirMusica;
    }

    public String getTituloNoticia() {
        return tituloNoticia;
    }

    public void setTituloNoticia(String tituloNoticia) {
        this.tituloNoticia = tituloNoticia;
    }

    public String getUrlNoticias() {
        return urlNoticias;
    }

    public void setUrlNoticias(String urlNoticias) {
        this.urlNoticias = urlNoticias;
    }

    public String getUrlChat() {
        return urlChat;
    }

    public void setUrlChat(String urlChat) {
        this.urlChat = urlChat;
    }

    public String getUrlSite() {
        return urlSite;
    }

    public void setUrlSite(String urlSite) {
        this.urlSite = urlSite;
    }

    public String getUrlFace() {
        return urlFace;
    }

    public void setUrlFace(String urlFace) {
        this.urlFace = urlFace;
    }

    public String getUrlTwitter() {
        return urlTwitter;
    }

    public void setUrlTwitter(String urlTwitter) {
        this.urlTwitter = urlTwitter;
    }

    public String getUrlInsta() {
        return urlInsta;
    }

    public void setUrlInsta(String urlInsta) {
        this.urlInsta = urlInsta;
    }

    public String getUrlMessenger() {
        return urlMessenger;
    }

    public void setUrlMessenger(String urlMessenger) {
        this.urlMessenger = urlMessenger;
    }

    public String getUrlWhats() {
        return urlWhats;
    }

    public void setUrlWhats(String urlWhats) {
        this.urlWhats = urlWhats;
    }

    public String getUrlWhatsAlt() {
        return urlWhatsAlt;
    }

    public void setUrlWhatsAlt(String urlWhatsAlt) {
        this.urlWhatsAlt = urlWhatsAlt;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getUrlContato() {
        return urlContato;
    }

    public void setUrlContato(String urlContato) {
        this.urlContato = urlContato;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
