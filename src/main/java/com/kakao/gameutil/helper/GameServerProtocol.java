package com.kakao.gameutil.helper;

/**
 * Server hosts of the Kakao game services that are not the game shop.
 */
public class GameServerProtocol {
    /**
     * Host of the in-game Kakao reach pages (plus friend, events).
     */
    public static final String REACH_AUTHORITY = "game-reach.kakao.com";
}
