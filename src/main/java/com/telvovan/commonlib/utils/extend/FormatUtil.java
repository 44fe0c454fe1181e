package com.telvovan.commonlib.utils.extend;

import android.text.TextUtils;

import java.math.BigDecimal;

public class FormatUtil {

    public static String getRMB() {
        return "¥";
    }

    /**
     * An amount with two decimals; "0.00" when there is none or it is not a number.
     */
    public static String formatMoney(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return "0.00";
        }
        try {
            return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }
}
