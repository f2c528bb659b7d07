package com.ralnelia.lohsy.ljsomsh;

/**
 * A platform account as the server reports it and as api/Plugin stores it (one 20-field record of
 * the user list). thirdType is what the server sends for how the account was created: "" for an
 * account with its own name and password, "visitor" for a guest, "facebook" or "google" for a
 * third-party login. bindAccount is the name (with password) later bound to a guest or third-party
 * account, "" while unbound. A bind result instead carries the linked Facebook and Google ids.
 */
public class HYUser {

    private final String id;
    private final String name;
    private final String bindAccount;
    private final String thirdType;
    private final String token;
    private final String device;
    private final boolean guest;
    private final String facebookID;
    private final String googleID;
    private int modifiers;

    public HYUser(String id, String name, String token) {
        this(id, name, "", "", token);
    }

    public HYUser(String id, String name, String bindAccount, String thirdType, String token) {
        this(id, name, bindAccount, thirdType, token, "", "visitor".equals(thirdType), "", "", 0);
    }

    public HYUser(String id, String name, String token, String device, boolean guest, String facebookID, String googleID, int modifiers) {
        this(id, name, "", "", token, device, guest, facebookID, googleID, modifiers);
    }

    public HYUser(String id, String name, String bindAccount, String thirdType, String token, String device, boolean guest,
                  String facebookID, String googleID, int modifiers) {
        this.id = id;
        this.name = orEmpty(name);
        this.bindAccount = orEmpty(bindAccount);
        this.thirdType = orEmpty(thirdType);
        this.token = orEmpty(token);
        this.device = orEmpty(device);
        this.guest = guest;
        this.facebookID = orEmpty(facebookID);
        this.googleID = orEmpty(googleID);
        this.modifiers = modifiers;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getDevice() {
        return device;
    }

    public String getBindAccount() {
        return bindAccount;
    }

    public String getThirdType() {
        return thirdType;
    }

    public String getFacebookID() {
        return facebookID;
    }

    public String getGoogleID() {
        return googleID;
    }

    /** Bit 1: the guest-risk notice was shown. */
    public int getModifiers() {
        return modifiers;
    }

    public void setModifiers(int modifiers) {
        this.modifiers = modifiers;
    }

    public boolean isGuestAccount() {
        return guest;
    }

    /** Made by guest or third-party login, without a name of its own. */
    public boolean isThirdAccount() {
        return guest || !thirdType.isEmpty();
    }

    public boolean isThirdAccountBound() {
        return !bindAccount.isEmpty();
    }

    /** Made by a third-party login (not a guest). */
    public boolean isQuickAccount() {
        return !guest && !thirdType.isEmpty();
    }

    public boolean isFacebookBound() {
        return "facebook".equals(thirdType) || !facebookID.isEmpty();
    }

    public boolean isGoogleAccount() {
        return "google".equals(thirdType) || !googleID.isEmpty();
    }
}
