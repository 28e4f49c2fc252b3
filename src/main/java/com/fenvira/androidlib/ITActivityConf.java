/*
 * Bar and window settings read by ITActivity.initBar, plus a lazily created shared default
 * instance. Every flag starts false, so the default asks for no transparent bars, no dark mode and
 * no full screen.
 */
package com.fenvira.androidlib;

public class ITActivityConf {
    private static ITActivityConf itActivityConf;
    boolean statusBarTrans;
    boolean navigationBarTrans;
    boolean fitSystemWindows;
    boolean darkMode;
    boolean isFullScreen;
    public static ITActivityConf getDefault() {
        if(itActivityConf==null){
            itActivityConf = new ITActivityConf();
        }
        return itActivityConf;
    }

    public boolean isFitSystemWindows() {
        return fitSystemWindows;
    }


    public boolean isDarkMode() {
        return darkMode;
    }

    public boolean isStatusBarTrans() {
        return statusBarTrans;
    }

    public boolean isNavigationBarTrans() {
        return navigationBarTrans;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * ITActivity passes the inverse of darkMode to statusBarDarkFont, so true here requests light
     * status bar text.
     */
    public void setDark(){
        darkMode = true;
    }

    public void setLight(){
        darkMode = false;
    }


    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }
    
    public void setStatusBarTrans(boolean statusBarTrans) {
        this.statusBarTrans = statusBarTrans;
    }

    public void setNavigationBarTrans(boolean navigationBarTrans) {
        this.navigationBarTrans = navigationBarTrans;
    }

    /**
     * Returns a color resource id, not a resolved color value.
     */
    public int getStatusBarColor(){
        return android.R.color.transparent;
    }
}
