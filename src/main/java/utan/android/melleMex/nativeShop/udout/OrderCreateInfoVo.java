/*
 * Serializable payload passed as the "mOrderCreateInfoVo" extra from NearUserFindActivity to
 * UDouMerchantOrderActivity.
 */
package utan.android.melleMex.nativeShop.udout;

import java.io.Serializable;
import java.util.ArrayList;

import utan.android.melleMex.maBang.vo.User;

public class OrderCreateInfoVo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The order screen reads each array as [0] the shown label and [1] the favorable id.
     */
    public ArrayList<String[]> goodLists;
    public ArrayList<User> userList;
}
