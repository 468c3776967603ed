package com.kakao.network.response;

/**
 * Turns the text of a successful answer into the caller's type.
 */
public abstract class ResponseStringConverter<T> {

    /**
     * Exceptions thrown here propagate to the caller of NetworkService.request.
     */
    public abstract T convert(String stringData);
}
