package com.kakao.network;

import com.kakao.auth.SingleNetworkTask;
import com.kakao.network.response.ApiResponseStatusError;
import com.kakao.network.response.ResponseBody;
import com.kakao.network.response.ResponseData;
import com.kakao.network.response.ResponseStringConverter;

/**
 * Sends an API request synchronously and turns the answer into the caller's type: a 200 answer goes
 * through the converter, any other status becomes an ApiResponseStatusError carrying the
 * {"code", "msg"} the server put in its error body.
 */
public class NetworkService {

    public <T> T request(ApiRequest request, ResponseStringConverter<T> converter) throws Exception {
        ResponseData responseData = new SingleNetworkTask().requestApi(request);
        // Only exactly 200 counts as success; other 2xx codes take the error path too.
        if (responseData.getHttpStatusCode() == 200) {
            return converter.convert(responseData.getStringData());
        }
        ResponseBody body;
        // An error body that is not JSON still throws, with the raw text as the message and
        // UNDEFINED_ERROR_CODE as the code.
        try {
            body = new ResponseBody(responseData.getStringData());
        } catch (ResponseBody.ResponseBodyException e) {
            throw new ApiResponseStatusError(ErrorResult.UNDEFINED_ERROR_CODE, responseData.getStringData(), responseData.getHttpStatusCode());
        }
        // A missing code or msg falls back to UNDEFINED_ERROR_CODE or the raw body text.
        throw new ApiResponseStatusError(body.optInt("code", ErrorResult.UNDEFINED_ERROR_CODE),
                body.optString("msg", responseData.getStringData()), responseData.getHttpStatusCode(), body);
    }
}
