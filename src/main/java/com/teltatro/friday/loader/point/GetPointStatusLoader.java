/*
 * Fetches the point status. action() builds a PointApi from the loader's context and returns its
 * raw string result, and parseData() turns a response string into a PointStatus through
 * PointCommonParser.
 */
package com.teltatro.friday.loader.point;

import android.content.Context;

import com.teltatro.friday.api.PointApi;
import com.teltatro.friday.bean.PointStatus;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.PointCommonParser;

public class GetPointStatusLoader extends BaseAsyncTaskLoader<PointStatus> {

	public GetPointStatusLoader(Context context) {
		super(context);
	}

	@Override
	protected String action() throws Exception {
		PointApi api = new PointApi(getContext());
		return api.getPointStatus();
	}

	@Override
	protected PointStatus parseData(String response) throws Exception {
		return PointCommonParser.toPointStatus(response);
	}

}
