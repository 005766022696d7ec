/*
 * Plain data holder for a logged-in user that adds session, account, merchant, organization,
 * invite-link and token fields to User; every field is public, and only YR_TOKEN also has a
 * getter.
 */
package utan.android.melleMex.login.vo;

import utan.android.melleMex.maBang.vo.User;

/**
 * 
 * 登录用户实体类.
 * 
 */
public class LoginUser extends User {

    private static final long serialVersionUID = 1L;

    public String sessionId;

    // 是否开通账户
    public String is_open_account;

    public String udoutongdesc;

    // 标识是否为本地测试服务器
    public boolean islocalserver;

    // 商户类型
    public int merchant_type;

    // 医院ID
    public String org_id;

    // 医院名称
    public String org_name;

    /**
     * 邀请好友链接
     */
    public String invitFriendUrl;

    public String YR_TOKEN;

    public String getYR_TOKEN() {
        return YR_TOKEN;
    }



}
