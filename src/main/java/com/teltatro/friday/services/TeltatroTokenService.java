package com.teltatro.friday.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.beans.custombeans.GetToken;
import com.teltatro.friday.beans.jsonbeans.JSONBeanTeltatroToken;
import com.teltatro.friday.fragments.helpers.common.ActivityResultRouter;
import com.teltatro.friday.fragments.helpers.common.CallbackRegistry;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.network.request.ApiItemTask;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.Logger;

/**
 * Runs one login request per Intent with an "TEXT" token; on success it stores the returned tokens
 * and tells registered token listeners, which then reset routing and drop every listener.
 */
public class TeltatroTokenService extends IntentService implements CallbackRegistry.TokenListener {
    private final static Logger logger = Logger.forClass(TeltatroTokenService.class);

    /**
     * A constructor is required, and must call the super {@link IntentService#IntentService(String)}
     * constructor with a name for the worker thread.
     */
    public TeltatroTokenService() {
        this(TeltatroTokenService.class.getSimpleName());
    }

    /**
     * Creates the IntentService with the given worker thread name.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    private TeltatroTokenService(String name) {
        super(name);
    }

    private void loginWithToken(final String tokenText) {
        logger.debug("Change_Token_Input(AcmeToken) received");

        JSONBeanTeltatroToken tokenBean = new JSONBeanTeltatroToken(tokenText);

        // The request posts to "/login" and the outcome arrives through the callbacks below.
        ApiItemTask<GetToken> request = new ApiItemTask<GetToken>(this, UrlBuilder.buildUrlWithPath("/login", null), GetToken.class, tokenBean.toJSONObject(), false, false) {

            @Override
            public void onApiError(ApiError error) {
                super.onApiError(error);
                log.error("Change_Token_Failed >> " + error.getMessage());
            }

            @Override
            public void onResult(GetToken objResult) {
                // A null result is ignored silently: nothing is saved and no listener is notified.
                if (objResult != null) {
                    log.info("Change_Token_Success >> " + objResult.toString());

                    // Tokens are saved before listeners are notified, so any listener reading
                    // preferences sees the new account.
                    saveToken(objResult);
                    // Registers this service and then notifies it; its onFinish clears the
                    // listener, so each success leaves the registry empty.
                    CallbackRegistry.getInstance().setTokenListener(TeltatroTokenService.this);
                    TeltatroTokenService.this.onFinish();
                }
            }
        };
        request.send(this);
    }

    private void saveToken(GetToken getToken) {
        AppPreferences.saveAccount(this, getToken.getFridayToken(), getToken.getTeltatroToken());
        // Only whether each token is empty is logged, never the token text.
        logger.info("AcmeToken >> " + (TextUtils.isEmpty(getToken.getTeltatroToken()) ? "empty" : "saved"));
        logger.info("fridayToken >> " + (TextUtils.isEmpty(getToken.getFridayToken()) ? "empty" : "saved"));
    }

    @Override
    public void onFinish() {
        // Listeners react to a token change by resetting pending activity result routing and then
        // emptying the registry, so each listener is called at most once per registration.
        ActivityResultRouter.getInstance(this).clearCallbacks();
        CallbackRegistry.getInstance().clearTokenListener();
    }

    /**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens on a
     * worker thread that runs independently from other application logic.
     * So, if this code takes a long time, it will hold up other requests to
     * the same IntentService, but it will not hold up anything else.
     * When all requests have been handled, the IntentService stops itself,
     * so you should not call {@link #stopSelf}.
     *
     * @param intent The value passed to {@link android.content.Context#startService(Intent)}
     *               in order to start this IntentService.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        //Get the data you passed on startService
        if (intent != null) {
            String tokenText = intent.getStringExtra("TEXT");
            // Null and empty extras both skip the login call.
            if (!TextUtils.isEmpty(tokenText)) {
                //Call the method that will go to the API
                loginWithToken(tokenText);
            } else {
                logger.debug("No Acme Token to trigger the login API invoke.");
            }

        } else {
            logger.debug("No Intent to trigger service to invoke login procedure");
        }
    }
}
