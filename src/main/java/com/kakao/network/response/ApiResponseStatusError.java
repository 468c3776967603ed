/*
 * Carries an API error's code, message, HTTP status and optional response body as a
 * ResponseStatusError, and wraps every constructor and getter in SafeDK logging and timing. Each
 * public constructor gets a StartTimeStats from beginInit and then delegates through private
 * constructors. Those constructors call enterInit to decide whether the Kakao SDK is enabled. Only
 * when it is are the fields stored; otherwise the superclass gets SDK_DISABLED_MESSAGE. Each
 * getter checks DexBridge.isSDKEnabled, returns a default when the SDK is disabled, and otherwise
 * brackets a plain safedk_ accessor with startMeasure and stopMeasure.
 */
package com.kakao.network.response;

import com.kakao.network.exception.ResponseStatusError;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class ApiResponseStatusError
  extends ResponseStatusError
{
  /**
   * Fixed serialization version, so serialized instances stay compatible while this value is
   * unchanged.
   */
  private static final long serialVersionUID = 3702596857996303483L;
  private static final String SDK_DISABLED_MESSAGE = "SafeDK: SDK com.kakao has been disabled";
  /**
   * JVM descriptor of the three-argument constructor, used as log text and as the timing key
   * passed to startMeasureIfSDKEnabled and stopMeasure.
   */
  private static final String INIT_SIGNATURE = "Lcom/kakao/network/response/ApiResponseStatusError;-><init>(ILjava/lang/String;I)V";
  private static final String INIT_WITH_BODY_SIGNATURE = "Lcom/kakao/network/response/ApiResponseStatusError;-><init>(ILjava/lang/String;ILcom/kakao/network/response/ResponseBody;)V";
  /**
   * These fields keep their defaults (0 or null) when the SDK was disabled at construction,
   * because the enabled branches are the only places they are assigned.
   */
  private int errorCode;
  private ResponseBody errorResponse;
  private String errorMsg;
  private int httpStatusCode;
  
  // Logs the constructor call and returns the stats used to close its measurement
  private static StartTimeStats beginInit(String signature)
  {
    Logger.d("Kakao|SafeDK: Execution> " + signature);
    return StartTimeStats.getInstance();
  }
  
  // Logs the constructor body and starts its measurement; false when the SDK is disabled
  private static boolean enterInit(String signature)
  {
    Logger.d("Kakao|SafeDK: Execution> " + signature);
    return DexBridge.startMeasureIfSDKEnabled("com.kakao|" + signature);
  }
  
  /**
   * The flag decides both the exception message and whether fields are stored. Because super must
   * be the first statement, callers compute the flag inside their this(...) argument list.
   */
  private ApiResponseStatusError(boolean sdkEnabled, int errorCode, String errorMsg, int httpStatusCode)
  {
    super(sdkEnabled ? errorMsg : SDK_DISABLED_MESSAGE);
    if (!sdkEnabled) {
      return;
    }
    this.errorCode = errorCode;
    this.errorMsg = errorMsg;
    this.httpStatusCode = httpStatusCode;
  }
  
  /**
   * A null stats passes false straight through without calling enterInit. When stats is non-null,
   * stopMeasure runs even if enterInit returned false.
   */
  private ApiResponseStatusError(StartTimeStats startTimeStats, int errorCode, String errorMsg, int httpStatusCode)
  {
    this(startTimeStats != null && enterInit(INIT_SIGNATURE), errorCode, errorMsg, httpStatusCode);
    if (startTimeStats != null) {
      startTimeStats.stopMeasure(INIT_SIGNATURE);
    }
  }
  
  private ApiResponseStatusError(boolean sdkEnabled, int errorCode, String errorMsg, int httpStatusCode, ResponseBody errorResponse)
  {
    // When enabled, runs the full three-argument constructor; otherwise only the disabled message is set
    this(sdkEnabled ? beginInit(INIT_SIGNATURE) : null, errorCode, errorMsg, httpStatusCode);
    if (!sdkEnabled) {
      return;
    }
    // The body is attached only after the enabled chain, so a disabled instance keeps
    // errorResponse null.
    this.errorResponse = errorResponse;
  }
  
  /**
   * The caller obtains the stats before this enterInit runs. The stopMeasure here closes the
   * body-signature timing after the nested three-argument timing has opened and closed inside it.
   */
  private ApiResponseStatusError(int errorCode, String errorMsg, int httpStatusCode, ResponseBody errorResponse, StartTimeStats startTimeStats)
  {
    this(enterInit(INIT_WITH_BODY_SIGNATURE), errorCode, errorMsg, httpStatusCode, errorResponse);
    startTimeStats.stopMeasure(INIT_WITH_BODY_SIGNATURE);
  }
  
  /**
   * Raw accessors with no logging or SDK check; the public getters call them between startMeasure
   * and stopMeasure.
   */
  public int safedk_ApiResponseStatusError_getErrorCode_11571f406f283f415e32992b0d4ff2d2()
  {
    return this.errorCode;
  }
  
  public String safedk_ApiResponseStatusError_getErrorMsg_a1342f8f5f0c2099f57cd102af475edd()
  {
    return this.errorMsg;
  }
  
  public int safedk_ApiResponseStatusError_getHttpStatusCode_f0abb9d5526785e98eca0df172fca6ab()
  {
    return this.httpStatusCode;
  }
  
  public ResponseBody safedk_ApiResponseStatusError_getErrorResponse_f498fa932baf358fc358ada605f468d6()
  {
    return this.errorResponse;
  }
  
  /**
   * Example: new ApiResponseStatusError(-401, "invalid token", 401) with the SDK enabled logs
   * twice, stores all three values and times INIT_SIGNATURE. With the SDK disabled, the superclass
   * receives the disabled message and the fields stay 0.
   */
  public ApiResponseStatusError(int errorCode, String errorMsg, int httpStatusCode)
  {
    this(beginInit(INIT_SIGNATURE), errorCode, errorMsg, httpStatusCode);
  }
  
  /**
   * This path goes through both signatures. The body-signature measurement wraps a nested
   * three-argument one, and enterInit is consulted once at each level.
   */
  public ApiResponseStatusError(int errorCode, String errorMsg, int httpStatusCode, ResponseBody errorResponse)
  {
    this(errorCode, errorMsg, httpStatusCode, errorResponse, beginInit(INIT_WITH_BODY_SIGNATURE));
  }
  
  @Override
  public int getErrorCode()
  {
    Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/network/response/ApiResponseStatusError;->getErrorCode()I");
    // When disabled, the stored code is never read and 0 is returned, which looks the same as an
    // unset code.
    if (!DexBridge.isSDKEnabled("com.kakao")) {
      return 0;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.kakao", "Lcom/kakao/network/response/ApiResponseStatusError;->getErrorCode()I");
    int errorCode = safedk_ApiResponseStatusError_getErrorCode_11571f406f283f415e32992b0d4ff2d2();
    startTimeStats.stopMeasure("Lcom/kakao/network/response/ApiResponseStatusError;->getErrorCode()I");
    return errorCode;
  }
  
  @Override
  public String getErrorMsg()
  {
    Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/network/response/ApiResponseStatusError;->getErrorMsg()Ljava/lang/String;");
    if (!DexBridge.isSDKEnabled("com.kakao")) {
      // When disabled, this returns the object DexBridge builds for the String type instead of the
      // stored message.
      return (String)DexBridge.generateEmptyObject("Ljava/lang/String;");
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.kakao", "Lcom/kakao/network/response/ApiResponseStatusError;->getErrorMsg()Ljava/lang/String;");
    String errorMsg = safedk_ApiResponseStatusError_getErrorMsg_a1342f8f5f0c2099f57cd102af475edd();
    startTimeStats.stopMeasure("Lcom/kakao/network/response/ApiResponseStatusError;->getErrorMsg()Ljava/lang/String;");
    return errorMsg;
  }
  
  public ResponseBody getErrorResponse()
  {
    Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/network/response/ApiResponseStatusError;->getErrorResponse()Lcom/kakao/network/response/ResponseBody;");
    if (!DexBridge.isSDKEnabled("com.kakao")) {
      // When disabled, null is returned, the same value a disabled construction leaves in the
      // field.
      return null;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.kakao", "Lcom/kakao/network/response/ApiResponseStatusError;->getErrorResponse()Lcom/kakao/network/response/ResponseBody;");
    ResponseBody errorResponse = safedk_ApiResponseStatusError_getErrorResponse_f498fa932baf358fc358ada605f468d6();
    startTimeStats.stopMeasure("Lcom/kakao/network/response/ApiResponseStatusError;->getErrorResponse()Lcom/kakao/network/response/ResponseBody;");
    return errorResponse;
  }
  
  @Override
  public int getHttpStatusCode()
  {
    Logger.d("Kakao|SafeDK: Execution> Lcom/kakao/network/response/ApiResponseStatusError;->getHttpStatusCode()I");
    // When disabled, this returns 0 before any timing starts, so this path needs no stopMeasure.
    if (!DexBridge.isSDKEnabled("com.kakao")) {
      return 0;
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.kakao", "Lcom/kakao/network/response/ApiResponseStatusError;->getHttpStatusCode()I");
    int httpStatusCode = safedk_ApiResponseStatusError_getHttpStatusCode_f0abb9d5526785e98eca0df172fca6ab();
    startTimeStats.stopMeasure("Lcom/kakao/network/response/ApiResponseStatusError;->getHttpStatusCode()I");
    return httpStatusCode;
  }
}
