/*
 * Plain holder that RadioDAO.pegaSobre fills from two string resources and a decoded drawable;
 * logoDev stays null when that drawable cannot be decoded.
 */
package com.uc.App94;

import android.graphics.Bitmap;

/**
 * The developer data that the About screen shows.
 */
public class Sobre {

    private String emailDev;
    private String siteDev;
    private Bitmap logoDev;

    public String getEmailDev() {
        return emailDev;
    }

    public void setEmailDev(String emailDev) {
        this.emailDev = emailDev;
    }

    public String getSiteDev() {
        return siteDev;
    }

    public void setSiteDev(String siteDev) {
        this.siteDev = siteDev;
    }

    public Bitmap getLogoDev() {
        return logoDev;
    }

    public void setLogoDev(Bitmap logoDev) {
        this.logoDev = logoDev;
    }
}
