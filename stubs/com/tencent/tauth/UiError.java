// Stand-in for the Tencent QQ connect SDK: the error type of a QQ sign-in (never reported here).
package com.tencent.tauth;

public class UiError {
}
