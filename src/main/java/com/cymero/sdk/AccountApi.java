/*
 * Passes account calls straight to one Controller: listener registration, login and logout, the
 * self lookup, the do-not-disturb flag, and the SN bind, nickname and icon edits. API creates a
 * new instance on each service connection, so a reference kept past a disconnect still points at
 * the old Controller.
 */
package com.cymero.sdk;

import com.cymero.sdk.entity.Contact;
import com.cymero.sdk.entity.OnAccountListener;

/**
 * Thin facade. Every call is forwarded to the Controller given at construction.
 */
public class AccountApi {
    /**
     * Set once by the package-private constructor, so only classes in this package, such as API,
     * can create the facade.
     */
    private Controller signalChannel;

    AccountApi(Controller ctrl) {
        signalChannel = ctrl;
    }

    public void setOnAccountListener(OnAccountListener listener) {
        this.signalChannel.setOnAccountListener(listener);
    }

    /**
     * The enterprise goes into the "ip" field of the login command.
     */
    public void login(String enterprise, String name, String password) {
        this.signalChannel.login(enterprise, name, password);
    }

    public void logout() {
        // The Controller method is spelled logOut.
        this.signalChannel.logOut();
    }

    public Contact whoAmI() {
        return this.signalChannel.whoAmI();
    }

    public void setUndisturbedState(boolean state) {
        this.signalChannel.setUnDisturb(state);
    }

    public boolean getUndisturbedState() {
        // Returns whatever the Controller reports; nothing is cached in the facade.
        return this.signalChannel.getUnDisturbStatus();
    }

    public void removeSNBind(int uid, String sn) {
        this.signalChannel.removeSNBind(uid, sn);
    }

    public void setUserNickName(int uid, String nick) {
        this.signalChannel.setUserNickName(uid, nick);
    }

    public void setUserIcon(int uid, String iconPath) {
        this.signalChannel.setUserIcon(uid, iconPath);
    }

    public void queryUserInfoBySN(String sn) {
        this.signalChannel.queryUserInfoBySN(sn);
    }

    public void unbindSN(String sn) {
        this.signalChannel.unbindSN(sn);
    }
}
