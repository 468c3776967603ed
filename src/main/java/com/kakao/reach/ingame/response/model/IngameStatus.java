package com.kakao.reach.ingame.response.model;

import com.kakao.network.response.ResponseBody;

/**
 * The in-game reach status of the user: whether a plus friend page should be shown, which one and
 * whether the user already is a friend.
 */
public class IngameStatus {
    private final boolean showPlusFriend;
    private final String plusFriendId;
    private final boolean plusFriend;

    public IngameStatus(ResponseBody body) {
        // Flags arrive as integers; only exactly 1 means true, and a missing or other value means
        // false.
        showPlusFriend = body.optInt("show_plus_friend", 0) == 1;
        // null when the server gives no id.
        plusFriendId = body.optString("plus_friend_id", null);
        plusFriend = body.optInt("is_plus_friend", 0) == 1;
    }

    public boolean isShowPlusFriend() {
        return showPlusFriend;
    }

    public String getPlusFriendId() {
        return plusFriendId;
    }

    public boolean isPlusFriend() {
        return plusFriend;
    }
}
