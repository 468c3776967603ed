package com.kakao.auth.network;

import android.net.Uri;

import com.kakao.auth.Session;
import com.kakao.network.ApiRequest;

import java.util.Map;

/**
 * A request on behalf of the signed-in user: https to kapi.kakao.com unless a subclass picks
 * another host, with the session's access token as a Bearer Authorization header (none while the
 * session is closed, which the server answers as an invalid token).
 */
public abstract class AuthorizedApiRequest extends ApiRequest {

    /**
     * Subclasses extend this builder with a path or query rather than replace it, so the https
     * scheme and kapi.kakao.com host stay shared.
     */
    public Uri.Builder getUriBuilder() {
        return new Uri.Builder().scheme("https").authority("kapi.kakao.com");
    }

    @Override
    public String getUrl() {
        return getUriBuilder().build().toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds to the base request's headers rather than replacing them.
        Map<String, String> headers = super.getHeaders();
        Session session = Session.getCurrentSession();
        if (session.isOpened()) {
            headers.put("Authorization", "Bearer " + session.getTokenInfo().getAccessToken());
        }
        return headers;
    }
}
