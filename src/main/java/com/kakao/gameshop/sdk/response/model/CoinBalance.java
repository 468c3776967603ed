/*
 * Reads a coin balance answer into fixed fields once, in the constructor. Only amount is required
 * (ResponseBodyException when it is missing or not a number); the three shares and
 * check_expire_day fall back to 0. The getters return these values, and getToBeExpired hands out
 * the internal map itself.
 */
package com.kakao.gameshop.sdk.response.model;

import com.kakao.network.response.ResponseBody;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The user's coins as the game shop server counts them: the total, its paid, bonus and event
 * shares, and the coins due to expire (amount per expiry date) within checkExpireDay days.
 */
public class CoinBalance {
    private final int amount;
    private final int amountPaid;
    private final int amountBonus;
    private final int amountEvent;
    private final int checkExpireDay;
    private final Map<String, Integer> toBeExpired = new HashMap<String, Integer>();

    public CoinBalance(ResponseBody body) {
        amount = body.getInt("amount");
        amountPaid = body.optInt("amount_paid", 0);
        amountBonus = body.optInt("amount_bonus", 0);
        amountEvent = body.optInt("amount_event", 0);
        checkExpireDay = body.optInt("check_expire_day", 0);
        JSONObject expiring = body.optJSONObject("to_be_expired");
        // A missing or non-object to_be_expired leaves the map empty, never null.
        if (expiring != null) {
            Iterator<String> dates = expiring.keys();
            while (dates.hasNext()) {
                String date = dates.next();
                // optInt gives 0 for a value that is not a number, so a bad entry does not fail
                // the parse; for example {"a": 50, "b": "x"} yields a→50 and b→0.
                toBeExpired.put(date, expiring.optInt(date));
            }
        }
    }

    public int getAmount() {
        return amount;
    }

    public int getAmountPaid() {
        return amountPaid;
    }

    public int getAmountBonus() {
        return amountBonus;
    }

    public int getAmountEvent() {
        return amountEvent;
    }

    public int getCheckExpireDay() {
        return checkExpireDay;
    }

    public Map<String, Integer> getToBeExpired() {
        return toBeExpired;
    }
}
