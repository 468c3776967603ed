package com.kakao.kakaostory.response.model;

import com.kakao.network.response.ResponseBody;

/**
 * A story the user posted, as the KakaoStory API answers it.
 */
public class MyStoryInfo {
    private final String id;

    public MyStoryInfo(ResponseBody body) {
        // id is required; a missing id throws ResponseBodyException and no object is built.
        this.id = body.getString("id");
    }
}
