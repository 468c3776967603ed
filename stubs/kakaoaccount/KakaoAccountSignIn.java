package kakaoaccount;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the Kakao account sign-in (the KakaoTalk app or the Kakao account login page that
 * signs the user in for an app). There is no screen: the user signed in on the device
 * ({@link #ACCOUNT}) agrees, and the tokens come from the Kakao servers' token endpoint
 * ({@value #TOKEN_URL}, answered by the kakaoservers stand-in). A test's own call to
 * {@link #cancelNextSignIn()} makes the next sign-in end as cancelled by the user.
 */
public final class KakaoAccountSignIn {
    public static final String TOKEN_URL = "https://kauth.kakao.com/oauth/token";
    public static final String ACCOUNT = "player@kakao.account";

    private static final AtomicBoolean cancelNext = new AtomicBoolean();

    private KakaoAccountSignIn() {
    }

    public static void cancelNextSignIn() {
        cancelNext.set(true);
    }

    /**
     * Signs the user in for the app with that key, blocking; returns the token endpoint's JSON
     * answer (access_token, refresh_token, expires_in), or null when the user cancelled.
     *
     * @throws IOException when the token endpoint cannot be reached or refuses
     */
    public static String signIn(String appKey) throws IOException {
        if (cancelNext.getAndSet(false)) {
            return null;
        }
        String form = "grant_type=kakao_account&client_id=" + URLEncoder.encode(String.valueOf(appKey), "UTF-8")
                + "&account=" + URLEncoder.encode(ACCOUNT, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(TOKEN_URL).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream();
            String answer = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (status != 200) {
                throw new IOException("sign-in refused (" + status + "): " + answer);
            }
            return answer;
        } finally {
            connection.disconnect();
        }
    }
}
