// Stand-in for the news module's sign-in presenter (com.utan.app.toutiao.presenters.SignPresenterImpl).
// The news module's own sign-in service is not rebuilt: the module takes the account that the app's
// login stores (UserInfoUtils) and reports "not signed in" when there is none.
package com.utan.app.toutiao.presenters;

import com.utan.app.sdk.presenters.AbsPresenters;
import com.utan.app.toutiao.model.Account;
import com.utan.app.toutiao.utils.UserInfoUtils;
import com.utan.app.toutiao.view.SignView;

public class SignPresenterImpl extends AbsPresenters<SignView> {

    public SignPresenterImpl(SignView view) {
        super(view);
    }

    @Override
    public void initialized(Object... args) {
        SignView view = getView();
        if (view == null) {
            return;
        }
        Account account = UserInfoUtils.getUserInfo();
        if (account != null) {
            view.createOrSignSuccess(0, account);
        } else {
            view.createOrSignFailure(0, "未登录");
        }
    }
}
