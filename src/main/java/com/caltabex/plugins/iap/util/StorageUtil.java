package com.caltabex.plugins.iap.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 앱의 고유 저장소에 로컬에 데이터를 저장/수정/삭제할때 사용한다.
 * <p/>
 * 저장되는 데이터가 key-value 형인 것에 착안하여 orderId 를 key 로
 * orderId, signedData, signature 를 합쳐 json 형으로
 * value에 담아 저장한다.
 */

public class StorageUtil {

    //SharedPreferences의 파일명을 __STZ_GOOGLE_PAYMENT__ 을 사용하겠다.
    private static final String SHARED_PREFERENCE = "__STZ_GOOGLE_PAYMENT__";

    /***
     * 서버로 validation을 위한 정보가 로컬에 저장되었는지 확인한다.
     * ex) signedData, signature, orderId 등이 서칭되면 구매가 된 데이터이다.
     * @param activity
     * @return
     */
    public static boolean isExistSavedData(Context activity){
        SharedPreferences spf = activity.getSharedPreferences(SHARED_PREFERENCE, Activity.MODE_PRIVATE);

        if(spf.contains("signedData")){
            return true;
        }else{
            return false;
        }
    }

    /***
     * 서버로 validation을 위한 토큰과 구매한 아이템 정보를 로컬에 저장한다.
     * ex) signedData, signature, orderId 등을 저장한다.
     * @param activity
     * @param orderID
     * @param signedData
     * @param signature
     */
    @SuppressLint("CommitPrefEdits")
    public static void saveSignedDataAndSignature(Context activity, String orderID, String signedData, String signature){

        // The order ID is the preference key, so without one the entry could not be found or
        // cleared later.
        if(orderID == null || orderID.isEmpty()){
            return;
        }

        try{
            JSONObject jsonData = new JSONObject();

            // putOpt skips null values, so a missing signedData or signature leaves that field out
            // of the stored JSON.
            jsonData.putOpt("orderId", orderID);
            jsonData.putOpt("signedData", signedData);
            jsonData.putOpt("signature", signature);

            SharedPreferences spf = activity.getSharedPreferences(SHARED_PREFERENCE, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = spf.edit();
            // Saving again with the same order ID overwrites the earlier entry, one entry per
            // order.
            editor.putString(orderID, jsonData.toString());
            // apply() writes to disk asynchronously; reads through the same SharedPreferences see
            // the change at once.
            editor.apply();
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /***
     * 로컬에 저장된 값들을 key 값에 따라 각 value값들을 가져온다.
     * @param activity
     * @return
     */
    @SuppressWarnings("WeakerAccess")
    public static Map<String, ?> getAllData(Context activity){
        // Each entry maps an order ID to the JSON string written by saveSignedDataAndSignature.
        SharedPreferences spf = activity.getSharedPreferences(SHARED_PREFERENCE, Activity.MODE_PRIVATE);
        return spf.getAll();
    }

    /***
     * 서버로 validation 에 성공하여 해당 데이터를 삭제할 때 사용한다.
     * @param activity
     * @param key
     */
    @SuppressLint("CommitPrefEdits")
    public static void clearData(Context activity, String key){
        // The key is the order ID used when saving; removing an absent key has no effect.
        SharedPreferences spf = activity.getSharedPreferences(SHARED_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.remove(key);
        editor.apply();
    }

    /***
     * 로컬에 저장된 모든 정보를 삭제한다.
     * @param activity
     */
    @SuppressLint("CommitPrefEdits")
    public static void clearDataAll(Context activity){
        // Removes every stored order at once, including ones not yet validated.
        SharedPreferences spf = activity.getSharedPreferences(SHARED_PREFERENCE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.clear();
        editor.apply();
    }
}
