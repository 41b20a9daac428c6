/*
 * Registers the device with Google Cloud Messaging and sends the registration id with the stored
 * auth cookie through PnsApi when either has changed. Each intent runs on the IntentService worker
 * thread. checkGCM compares the fresh id and current cookie with the pair saved in preferences.
 * After the upload call returns, it saves the new pair, so a later run sends nothing unless the id
 * or cookie changes again.
 */
package com.teltatro.friday;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.teltatro.friday.api.PnsApi;
import com.teltatro.friday.constant.Constant;
import com.teltatro.friday.translator.PnsCommonTranslator;
import com.teltatro.friday.util.Logger;
import com.teltatro.friday.util.PrefsUtil;

public class RegularService extends IntentService {

    private static final Logger LOGGER = Logger.getInstance(RegularService.class);

    public RegularService() {
        super(RegularService.class.getName());
    }

    public RegularService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or one without "option", runs the check; only an explicit option of false
        // skips it.
        if (intent != null && !intent.getBooleanExtra("option", true)) return;
        checkGCM();
    }

    private void checkGCM() {
        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(RegularService.this);
            //第一次為空或者更新版本
            String regid = gcm.register(Constant.GCM_SENDER_ID);
            String preRegid = PrefsUtil.getGcmRegId(RegularService.this);
            String cookie = PrefsUtil.getAuth(RegularService.this);
            String preCookie = PrefsUtil.getGcmRegAuth(RegularService.this);
            LOGGER.d("regid = " + regid);

            PnsApi pnsApi = new PnsApi(RegularService.this, false);
            if (!TextUtils.isEmpty(regid)) {
                // A new or changed id is uploaded whatever the cookie holds, even an empty one.
                if (!regid.equals(preRegid)) {
                    pnsApi.putRegister(PnsCommonTranslator.translateRegister(regid, cookie));
                    PrefsUtil.setGcmRegData(RegularService.this, regid, cookie);

                    if (!TextUtils.isEmpty(preRegid)) {
                    }
                } else if (!TextUtils.isEmpty(cookie)) {
                    // With the same id, the upload is repeated only when a non-empty cookie
                    // differs from the one last sent with it.
                    if (!cookie.equals(preCookie)) {
                        pnsApi.putRegister(PnsCommonTranslator.translateRegister(regid, cookie));
                        PrefsUtil.setGcmRegData(RegularService.this, regid, cookie);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.e(e.getMessage(), e);
        }
    }

}
