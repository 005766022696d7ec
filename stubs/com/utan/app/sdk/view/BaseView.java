// Stand-in for the maker's SDK base view: what an MvpCallBack tells its view while a request runs.
package com.utan.app.sdk.view;

public interface BaseView {

    void showLoading(String msg);

    void hideLoading();

    void showError(String error);

    void showException(String excetpion);

    void showNetError();
}
