/*
 * Holds the column names of a login user table as constants; the nested class also inherits the
 * standard _ID and _COUNT column names from BaseColumns.
 */
package utan.android.melleMex.login.vo;

import android.provider.BaseColumns;

public class DBUser {
    public static final class  DBLoginUser implements BaseColumns {
        /**
         * 用户名
         */
        public static final String USERNAME = "username";
        /**
         * 密码
         */
        public static final String PASSWORD = "password";
        /**
         * 是否保存密码
         */
        public static final String ISSAVED = "issaved";
    }
}
