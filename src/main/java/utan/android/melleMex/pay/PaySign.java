/*
 * Signs a payment by MD5-hashing user id, order id, time and a suffix joined by underscores, and
 * keeps the 20 characters at indexes 10 to 29.
 */
package utan.android.melleMex.pay;

import utan.android.melleMex.common.util.Tools;

public class PaySign {
    public static String MMSign(String userId, String oderId, String time) {
        return Tools.md5(userId + "_" + oderId + "_" + time + "_YOUR_PAY_SIGN_SALT").substring(10, 30);
    }
}
