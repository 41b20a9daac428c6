/*
 * Keeps the server's push registration in step with this device. onHandleIntent gates on Play
 * Services and then calls syncRegistration. syncRegistration gets a registration id from
 * GoogleCloudMessaging and compares it, along with the account auth, against the pair saved at the
 * last registration. It posts to "/pns/register" only when the id changed, or when a non-empty
 * auth differs from the saved one. After sending, it saves the new pair. An API error overwrites
 * the saved pair with nulls, so the next run sees a mismatch and registers again.
 */
package com.teltatro.friday.services.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.network.request.JsonRequest;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmRegistrationService extends IntentService {

    private final static Logger logger = Logger.forClass(GcmRegistrationService.class);


    /**
     * Creates the IntentService, named after this class.
     */
    public GcmRegistrationService() {
        super(GcmRegistrationService.class.getName());
    }

    private void syncRegistration() {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        try {
            // register blocks while it contacts the push service, so it must run on the
            // IntentService worker thread. A failure throws IOException, which the catch below
            // logs, and then nothing is sent or saved.
            String registryId = gcm.register(Constants.senderId);
            String localRegId = AppPreferences.getGcmRegId(this);
            logger.info("Server Registry ID: " + registryId);
            logger.info("Local Registry ID: " + localRegId);

            String appAuth = AppPreferences.getAuth(this);
            String appAuthGcm = AppPreferences.getGcmRegAuth(this);
            logger.info("Auth: " + (TextUtils.isEmpty(appAuth) ? "empty" : "set"));
            logger.info("GCM Auth: " + (TextUtils.isEmpty(appAuthGcm) ? "empty" : "set"));

            // An empty id skips both the server call and the local save.
            if (!TextUtils.isEmpty(registryId)) {
                //If the registered GCM is not equal to my local one, re register
                if (!registryId.equals(localRegId)) {
                    logger.debug("Registry by different GCM ID.");
                    // The pair is saved right after the request is handed off. A later onApiError
                    // resets it to null.
                    sendRegistration(registryId, appAuth);
                    AppPreferences.saveGcmRegistration(this, registryId, appAuth);
                } else {
                    // With the same id, a resend needs a non-empty current auth that differs from
                    // the saved one. For example, saved "a" and current "b" sends, while current
                    // "" sends nothing.
                    if(!TextUtils.isEmpty(appAuth) && !appAuth.equals(appAuthGcm)) {
                        logger.debug("Registry by different Auth.");
                        sendRegistration(registryId, appAuth);
                        AppPreferences.saveGcmRegistration(this, registryId, appAuth);
                    }
                }
            }
        } catch (IOException ex) {
            logger.error("GCM Registry Error: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    private void sendRegistration(final String regId, final String auth) {
        logger.info("GCM Registry invoke the registry API");
        try {
            String url = UrlBuilder.buildUrlWithPath("/pns/register", null);
            // The body is built before the request exists, so a JSONException from
            // buildRegistrationBody lands in the catch below and no request is sent.
            JsonRequest<String> request = new JsonRequest<String>(this, 2, url, String.class, buildRegistrationBody(regId, auth), true, false) {
                @Override
                public void onResult(String result) {
                    log.info("GCM Registry to Server Success: " + result);
                }

                @Override
                public void onApiError(ApiError error) {
                    super.onApiError(error);
                    log.error("GCM Registry to Server Error: " + error.getMessage());
                    // Clearing both saved values makes the next syncRegistration treat the id as
                    // new and retry.
                    AppPreferences.saveGcmRegistration(GcmRegistrationService.this, null, null);
                }
            };
            request.send(this);
        } catch (JSONException e) {
            e.printStackTrace();
            logger.error("GCM Register JSON Transfer Exception: " + e.getMessage());
        }
    }

    /**
     * Builds the JSON payload from the device serial, the registration id and a fixed device type.
     * fridayToken is added only when auth is non-empty.
     */
    private JSONObject buildRegistrationBody(String regId, String auth) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("deviceId", Build.SERIAL);
        body.put("deviceToken", regId);
        body.put("deviceType", "2");
        if(!TextUtils.isEmpty(auth)) {
            body.put("fridayToken", auth);
        }
        // Log a copy without the account token
        JSONObject loggedBody = new JSONObject(body.toString());
        // Reparsing the serialized body gives a separate object, so this remove leaves the
        // returned body untouched.
        loggedBody.remove("fridayToken");
        logger.info("GCM Registry Body: " + loggedBody.toString());
        return body;
    }


    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other result is logged as a warning,
     * with the library's error text for recoverable cases, and no dialog is shown.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                logger.warning(GooglePlayServicesUtil.getErrorString(resultCode));
            } else {
                logger.warning("This device is not supported.");
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        logger.debug("onHandleIntent()");
        // A null intent goes straight to syncRegistration without the Play Services check.
        // Otherwise sync runs only when checkPlayServices returns true.
        if (intent == null || checkPlayServices()) {
            syncRegistration();
        }
    }
}
