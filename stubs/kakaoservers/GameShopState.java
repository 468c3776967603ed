package kakaoservers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The game shop's coin wallets and orders per account, for the Kakao servers stand-in. Endpoints
 * (g.kakao.com and the other phases' shop hosts), each needing a valid Bearer token:
 * GET /v1/payments/show_coin_balance, POST /v2/payments/complete_order (order_id, order_token,
 * player_id), GET /v2/payments/get_orders (paid orders not completed yet).
 */
public final class GameShopState {
    /** complete_order: no paid order of the user with that id and token. */
    public static final int STATUS_INVALID_ORDER = -3102;
    /** complete_order: the order was completed before. */
    public static final int STATUS_ALREADY_COMPLETED = -3105;

    private static final GameShopState instance = new GameShopState();

    private final Map<Long, Wallet> wallets = new HashMap<Long, Wallet>();
    private final Map<Long, List<Order>> orders = new HashMap<Long, List<Order>>();
    private long lastOrderId = 5000;

    private GameShopState() {
    }

    public static GameShopState get() {
        return instance;
    }

    static void register() {
        KakaoServers.register("/v1/payments/show_coin_balance", request -> {
            AccountState.Account account = request.account();
            if (account == null) {
                return Response.invalidToken();
            }
            return Response.json(get().wallet(account).toJson());
        });
        KakaoServers.register("/v2/payments/complete_order", request -> {
            AccountState.Account account = request.account();
            if (account == null) {
                return Response.invalidToken();
            }
            int status = get().complete(account, request.param("order_id"), request.param("order_token"), request.param("player_id"));
            String message = status == 0 ? "" : status == STATUS_ALREADY_COMPLETED ? "order already completed" : "invalid order";
            return Response.json(new JSONObject().put("status", status).put("message", message));
        });
        KakaoServers.register("/v2/payments/get_orders", request -> {
            AccountState.Account account = request.account();
            if (account == null) {
                return Response.invalidToken();
            }
            JSONArray data = new JSONArray();
            for (Order order : get().incompleteOrders(account)) {
                data.put(new JSONObject().put("order_id", order.id).put("order_token", order.token)
                        .put("approval_time", order.approvalTime).put("item_code", order.itemCode)
                        .put("developer_payload", order.developerPayload));
            }
            return Response.json(new JSONObject().put("status", 0).put("message", "").put("data", data));
        });
    }

    /**
     * The account's wallet (empty at first); changes to it show in later answers.
     */
    public synchronized Wallet wallet(AccountState.Account account) {
        Wallet wallet = wallets.get(account.id);
        if (wallet == null) {
            wallet = new Wallet();
            wallets.put(account.id, wallet);
        }
        return wallet;
    }

    /**
     * Records a paid order of the account (what a finished payment leaves), not completed yet.
     */
    public synchronized Order addPaidOrder(AccountState.Account account, String itemCode, String developerPayload) {
        Order order = new Order(++lastOrderId, UUID.randomUUID().toString(), itemCode, developerPayload,
                String.valueOf(System.currentTimeMillis() / 1000));
        List<Order> list = orders.get(account.id);
        if (list == null) {
            list = new ArrayList<Order>();
            orders.put(account.id, list);
        }
        list.add(order);
        return order;
    }

    synchronized List<Order> incompleteOrders(AccountState.Account account) {
        List<Order> incomplete = new ArrayList<Order>();
        List<Order> list = orders.get(account.id);
        if (list != null) {
            for (Order order : list) {
                if (order.completedBy == null) {
                    incomplete.add(order);
                }
            }
        }
        return incomplete;
    }

    synchronized int complete(AccountState.Account account, String orderId, String orderToken, String playerId) {
        List<Order> list = orders.get(account.id);
        if (list != null) {
            for (Order order : list) {
                if (String.valueOf(order.id).equals(orderId) && order.token.equals(orderToken)) {
                    if (order.completedBy != null) {
                        return STATUS_ALREADY_COMPLETED;
                    }
                    order.completedBy = playerId == null ? "" : playerId;
                    return 0;
                }
            }
        }
        return STATUS_INVALID_ORDER;
    }

    /**
     * An account's coins: total, paid, bonus and event shares, and the coins due to expire per
     * date within checkExpireDay days.
     */
    public static final class Wallet {
        public int amount;
        public int amountPaid;
        public int amountBonus;
        public int amountEvent;
        public int checkExpireDay = 30;
        public final Map<String, Integer> toBeExpired = new LinkedHashMap<String, Integer>();

        JSONObject toJson() throws org.json.JSONException {
            return new JSONObject().put("amount", amount).put("amount_paid", amountPaid)
                    .put("amount_bonus", amountBonus).put("amount_event", amountEvent)
                    .put("check_expire_day", checkExpireDay).put("to_be_expired", new JSONObject(toBeExpired));
        }
    }

    /**
     * A paid order; completedBy is the player id it was completed for (null while incomplete).
     */
    public static final class Order {
        public final long id;
        public final String token;
        public final String itemCode;
        public final String developerPayload;
        public final String approvalTime;
        volatile String completedBy;

        Order(long id, String token, String itemCode, String developerPayload, String approvalTime) {
            this.id = id;
            this.token = token;
            this.itemCode = itemCode;
            this.developerPayload = developerPayload;
            this.approvalTime = approvalTime;
        }
    }
}
