/*
 * Background service that exchanges a teltatro token, passed as the "data" extra, for a Friday
 * token through SystemApi's login call and stores both tokens with PrefsUtil. Each intent is
 * handled on the IntentService worker thread, one at a time.
 */
package com.teltatro.friday;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.teltatro.friday.api.SystemApi;
import com.teltatro.friday.bean.Token;
import com.teltatro.friday.parser.SystemCommonParser;
import com.teltatro.friday.util.Logger;
import com.teltatro.friday.util.PrefsUtil;

public class TeltatroTokenService extends IntentService {

	private final static Logger logger = Logger
			.getInstance(TeltatroTokenService.class);

	public TeltatroTokenService() {
		super(TeltatroTokenService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			// Turns a teltatro token into a Friday token by login and saves both; an empty token does
			// nothing.
			String teltatroToken = intent.getStringExtra("data");

			if (!TextUtils.isEmpty(teltatroToken)) {

				SystemApi api = new SystemApi(this, false);

				try {

					Token mToken = SystemCommonParser
							.toToken(api.postLogin(teltatroToken));

					// A null parse result leaves the stored auth unchanged.
					if (mToken != null) {

						PrefsUtil.setAuth(this, mToken.getFridayToken(),
								mToken.getTeltatroToken());

					}

				} catch (Exception e) {
					// Network or parse failures are only logged; stored auth stays as it was.
					logger.e(e.getMessage(), e);
				}

			}
		}

	}
}
