/*
 * Plain holder for one reading of the program info. RadioDAO.pegaInfo creates a new one for each
 * fetch, sets every field from the JSON reply and returns it, and no setter checks or changes its
 * value.
 */
package com.uc.App94;

import android.graphics.Bitmap;

/**
 * The program info, read from the radio's info address.
 */
public class Info {

    /**
     * Null when the reply lacks the display key, because pegaInfo reads it with a null fallback;
     * the other text fields get an empty string instead.
     */
    private String display;
    private String nomePrograma;
    private String nomeLocutor;
    /**
     * Left null when the reply names no photo address.
     */
    private Bitmap fotoLocutor;
    private String nomeSite;
    private String sloganSite;
    private String musicaAtual;

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getNomePrograma() {
        return nomePrograma;
    }

    public void setNomePrograma(String nomePrograma) {
        this.nomePrograma = nomePrograma;
    }

    public String getNomeLocutor() {
        return nomeLocutor;
    }

    public void setNomeLocutor(String nomeLocutor) {
        this.nomeLocutor = nomeLocutor;
    }

    public Bitmap getFotoLocutor() {
        return fotoLocutor;
    }

    public void setFotoLocutor(Bitmap fotoLocutor) {
        this.fotoLocutor = fotoLocutor;
    }

    public String getNomeSite() {
        return nomeSite;
    }

    public void setNomeSite(String nomeSite) {
        this.nomeSite = nomeSite;
    }

    public String getSloganSite() {
        return sloganSite;
    }

    public void setSloganSite(String sloganSite) {
        this.sloganSite = sloganSite;
    }

    public String getMusicaAtual() {
        return musicaAtual;
    }

    public void setMusicaAtual(String musicaAtual) {
        this.musicaAtual = musicaAtual;
    }
}
