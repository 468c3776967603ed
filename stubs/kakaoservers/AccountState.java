package kakaoservers;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Kakao accounts and the tokens issued to them, for the Kakao servers stand-in. Endpoint:
 * POST /oauth/token (kauth.kakao.com) with grant_type=kakao_account, client_id (app key) and
 * account: creates the account on first sign-in and answers new access and refresh tokens.
 */
public final class AccountState {
    private static final AccountState instance = new AccountState();

    private final Map<String, Account> accountsByEmail = new HashMap<String, Account>();
    private final Map<String, Account> accountsByToken = new HashMap<String, Account>();
    private long lastId = 1000;

    private AccountState() {
    }

    public static AccountState get() {
        return instance;
    }

    static void register() {
        KakaoServers.register("/oauth/token", request -> {
            if (!"kakao_account".equals(request.param("grant_type")) || request.param("client_id") == null || request.param("account") == null) {
                return Response.error(400, TalkState.STATUS_INVALID_PARAMETER, "grant_type=kakao_account, client_id and account are needed");
            }
            String accessToken = get().issueToken(request.param("account"));
            return Response.json(new JSONObject()
                    .put("access_token", accessToken)
                    .put("token_type", "bearer")
                    .put("refresh_token", UUID.randomUUID().toString())
                    .put("expires_in", 43199));
        });
    }

    /**
     * The account of that e-mail, made on first use.
     */
    public synchronized Account account(String email) {
        Account account = accountsByEmail.get(email);
        if (account == null) {
            account = new Account(++lastId);
            accountsByEmail.put(email, account);
        }
        return account;
    }

    synchronized String issueToken(String email) {
        String token = UUID.randomUUID().toString();
        accountsByToken.put(token, account(email));
        return token;
    }

    synchronized Account accountOf(String accessToken) {
        return accountsByToken.get(accessToken);
    }

    /**
     * A Kakao account, known by its user id.
     */
    public static final class Account {
        public final long id;

        Account(long id) {
            this.id = id;
        }
    }
}
