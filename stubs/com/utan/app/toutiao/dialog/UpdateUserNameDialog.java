// Stand-in for the news module's name dialog (com.utan.app.toutiao.dialog.UpdateUserNameDialog): asks
// the signed-in user for a name and keeps it in the module's stored account (UserInfoUtils).
package com.utan.app.toutiao.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.utan.app.toutiao.model.Account;
import com.utan.app.toutiao.utils.UserInfoUtils;

public class UpdateUserNameDialog {

    public static void showUpdateName(final Activity activity, final String avatar, String realname) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setHint("请输入昵称");
        if (realname != null) {
            input.setText(realname);
            input.setSelection(realname.length());
        }
        new AlertDialog.Builder(activity)
                .setTitle("修改昵称")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(activity, "昵称不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Account account = UserInfoUtils.getUserInfo();
                        if (account == null) {
                            Toast.makeText(activity, "未登录", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        account.getUser().setRealname(name);
                        account.getUser().setNameExists(1);
                        UserInfoUtils.saveUserInfo(account);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
