package com.teltarix;

import java.util.Locale;

/**
 * The identity provider account a player signed in with: the provider's code and the user id it
 * gave.
 */
public class KGIdpProfile {
    /**
     * The identity providers. The code is the lowercase name: it keys the handler and login path
     * tables and ends the name of the provider's string resource.
     */
    public enum KGIdpCode {
        Guest, Kakao, Facebook, Google, SigninWithApple;

        public String getCode() {
            // Locale.ROOT keeps the code the same under every default locale, e.g. SigninWithApple
            // gives "signinwithapple".
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final KGIdpCode idpCode;
    private final String idpUserId;

    public KGIdpProfile(KGIdpCode idpCode, String idpUserId) {
        this.idpCode = idpCode;
        this.idpUserId = idpUserId;
    }

    /**
     * Returns the profile of the signed-in player, null when nobody is signed in.
     */
    public static KGIdpProfile getLocalIdpProfile() {
        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        // Also null when the player carries no profile.
        return player != null ? player.getIdpProfile() : null;
    }

    public KGIdpCode getIdpCode() {
        return idpCode;
    }

    public String getIdpUserId() {
        return idpUserId;
    }

    @Override
    public String toString() {
        return "KGIdpProfile{idpCode=" + idpCode + ", idpUserId=" + idpUserId + "}";
    }
}
