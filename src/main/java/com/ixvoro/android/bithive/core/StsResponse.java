/*
 * Holds the outcome of one STS server reply. The constructor parses the JSON body, and on code 200
 * it builds an OSSFederationToken from the data object and reads fileStoreDir; otherwise it keeps
 * an error message. Any parse failure leaves code at -1, so isSuccess is false and federationToken
 * may be null.
 */
package com.ixvoro.android.bithive.core;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

import org.json.JSONException;
import org.json.JSONObject;

final class StsResponse {
    /**
     * Has code 0 and null fields, so isSuccess is false for it.
     */
    static final StsResponse EMPTY = new StsResponse();

    int code;
    String errorMessage;
    OSSFederationToken federationToken;
    String ossBucket;
    String fileStoreDir;
    String endpoint;

    StsResponse(String body) {
        try {
            parseBody(new JSONObject(body));
        } catch (JSONException e) {
            // parseBody assigns code before reading the data, so it is reset here to keep a
            // half-parsed 200 reply from counting as success.
            code = -1;
            errorMessage = e.getMessage();
        } catch (Exception e) {
            code = -1;
            errorMessage = e.getMessage();
        }
    }

    private StsResponse() {}

    private void parseBody(JSONObject body) throws JSONException {
        code = body.optInt("code", -1);
        if (code == 200) {
            JSONObject data = body.getJSONObject("data");
            String AccessKeyId = data.getString("AccessKeyId");
            String AccessKeySecret = data.getString("AccessKeySecret");
            String SecurityToken = data.getString("SecurityToken");
            String Expiration = data.getString("Expiration");
            federationToken = new OSSFederationToken(AccessKeyId, AccessKeySecret, SecurityToken, Expiration);
            fileStoreDir = body.getString("fileStoreDir");
        } else {
            // A reply such as {"code":403} without errorMessage yields "state code is 403".
            errorMessage = body.optString("errorMessage", "state code is " + code);
        }
    }

    boolean isSuccess() {
        return code == 200;
    }

    @Override
    public String toString() {
        if (isSuccess()) {
            // only the expiration is printed, the token's keys stay out of the logs
            return "{code=\"" + code +
                    "\", data=\"" + (federationToken != null ? "expiration=" + federationToken.getExpiration() : null) +
                    "\", ossBucket=\"" + ossBucket +
                    "\", fileStoreDir=\"" + fileStoreDir +
                    "\", endpoint=\"" + endpoint +
                    "\"}";
        }
        return "{code=\"" + code +
                "\", errorMessage=\"" + errorMessage +
                "\"}";
    }
}
