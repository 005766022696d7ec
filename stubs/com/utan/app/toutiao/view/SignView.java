// Stand-in for the news module's sign-in view (com.utan.app.toutiao.view.SignView).
package com.utan.app.toutiao.view;

import com.utan.app.sdk.view.BaseView;
import com.utan.app.toutiao.model.Account;

public interface SignView extends BaseView {

    void createOrSignSuccess(int action, Account loginInfo);

    void createOrSignFailure(int action, String error);
}
