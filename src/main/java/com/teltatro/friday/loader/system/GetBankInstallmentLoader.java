/*
 * Fetches bank installment data through SystemApi in action(), then in parseData() saves the raw
 * JSON string to preferences before turning it into a BankInstallment with SystemCommonParser.
 */
package com.teltatro.friday.loader.system;

import android.content.Context;

import com.teltatro.friday.api.SystemApi;
import com.teltatro.friday.bean.BankInstallment;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.SystemCommonParser;
import com.teltatro.friday.util.PrefsUtil;

public class GetBankInstallmentLoader extends BaseAsyncTaskLoader<BankInstallment> {

    public GetBankInstallmentLoader(Context context) {
        super(context);
    }

    @Override
    protected String action() throws Exception {
        SystemApi api = new SystemApi(getContext(), false);
        return api.getBankInstallment();
    }

    @Override
    protected BankInstallment parseData(String jsonString) throws Exception {
        // Storing comes first, so the raw string is kept even if the conversion on the next line
        // throws.
        PrefsUtil.setBankInstallment(getContext(), jsonString);
        return SystemCommonParser.toBankInstallment(jsonString);
    }
}
