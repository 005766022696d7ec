/*
 * Turns push-service events into app behaviour: binding stores the user and channel ids, an
 * incoming pass-through message is parsed as JSON and shown as a custom notification, and a tap on
 * a notification shown by the push service opens a screen directly. Both onMessage and
 * onNotificationClicked read the same "type" and "url" keys and map each type code to an activity
 * plus the extra it expects, falling back to MainActivity. The url value is the target id, parsed
 * as an int for some types and passed as a string for others; a parse failure lands in the catch
 * block, so nothing is shown or opened.
 */
package com.sylalin.app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.sylalin.app.dao.SharedPreference;
import com.sylalin.app.ui.mall.MallSpecialActivity;
import com.sylalin.app.ui.messagebox.MessageListActivity;
import com.sylalin.app.ui.tabutan.InvitationDetailActivity;
import com.sylalin.app.ui.usercenter.PersonalCenterActivity;

import java.util.List;

import org.json.JSONObject;

import utan.android.melleMex.MainActivity;
import utan.android.melleMex.R;
import utan.android.melleMex.ShanchangDetail;
import utan.android.melleMex.shop.activitys.ShopFlashDetailActivity;
import utan.android.melleMex.shop.activitys.ShopProductDetailActivity;

public class MyPushMessageReceiver extends PushMessageReceiver
{
    
    /** TAG to Log */
    public static final String TAG = MyPushMessageReceiver.class
                                           .getSimpleName();
    
    /**
     * Callback from the push service once binding completes; errorCode 0 means success.
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {

        // Saved before the error check, so the pair is stored even when the bind fails; for
        // example user "u1" and channel "c9" are saved as "u1,c9".
        PsPushUserData.setPushUserIdChannelId(context, userId + "," + channelId);
        
        // Only a successful bind sets the bound flag, so any nonzero errorCode leaves it
        // unchanged.
        if (errorCode == 0) {
            // 绑定成功
            Utils.setBind(context, true);
        }
        
    }
    
    /**
     * Codes matched against the "type" key of the push JSON; any other code, including the default
     * 0, routes to MainActivity.
     */
    private static final int NOTIFICATION_SHANCHANG = 5;
    private static final int NOTIFICATION_THREAD_DETAIL = 3;
    //用户 ：P=12，帖子：P=3，商品详情：P=15，特卖：P=16
    private static final int NOTIFICATION_PERSONAL_CENTER = 12;
    //消息通知
    private static final int NOTIFICATION_MESSAGE_LIST = 13;
    //闪购乐
    private static final int NOTIFICATION_SHOP_FLASH_DETAIL = 14;
    //商品详情
    private static final int NOTIFICATION_SHOP_PRODUCT_DETAIL = 15;
    //特卖
    private static final int NOTIFICATION_MALL_SPECIAL = 16;
    
    /**
     * The message must be a JSON object; otherwise the JSONObject constructor throws, the catch
     * prints the trace, and no notification appears.
     */
    @Override
    public void onMessage(Context context, String message,
            String customContentString)
    {
        // Defaults used when the JSON lacks a key; type 0 selects the MainActivity fallback and
        // url stays null.
        int type = 0;
        String url = null;
        String title = "优谈宝宝";
        
        long currentTimes = System.currentTimeMillis();
        String content = "您在优谈心理收到一条评论!";
        
        try
        {
            JSONObject object = new JSONObject(message);
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // keeps the default.
            if(!object.isNull("title")){
                title = object.optString("title");
            }
            if(!object.isNull("content")){
                content = object.optString("content");
            }
            if (!object.isNull("type"))
            {
                type = object.optInt("type");
            }
            if (!object.isNull("url"))
            {
                url = object.optString("url");
            }
            
            
            int icon = R.drawable.app_icon;

            // Looked up on every message and kept in the instance field declared after this
            // method.
            mNotificationManager = (NotificationManager) context
                    .getSystemService(android.content.Context.NOTIFICATION_SERVICE); 

            Notification notification = new Notification(icon,
                content, currentTimes);
            
            // The icon view uses this app's R while the title and content ids come from the
            // mellemex.res R class, so R.layout.notification must hold views with both sets of
            // ids.
            RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),R.layout.notification);
            mRemoteViews.setImageViewResource(R.id.appicon,icon);
            mRemoteViews.setTextViewText(mellemex.res.R.id.title, title);  
            mRemoteViews.setTextViewText(mellemex.res.R.id.content, content);  

            notification.contentView = mRemoteViews;
            notification.icon = R.drawable.app_icon;
            notification.defaults = Notification.DEFAULT_SOUND;
            
            Intent intentshow = new Intent();
            intentshow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Example: {"type":15,"url":"42"} opens ShopProductDetailActivity with skillid 42,
            // while {"type":3,"url":"abc"} opens InvitationDetailActivity with id passed as the
            // string "abc".
            if(type == NOTIFICATION_SHANCHANG){
                intentshow.setClass(context.getApplicationContext(), ShanchangDetail.class);
                // parseInt throws for a null or non-numeric url, which jumps to the catch and
                // skips the notify call.
                intentshow.putExtra("com.sylalin.app.intent.extra.skillid", Integer.parseInt(url));
            }else if(type == NOTIFICATION_THREAD_DETAIL){
                intentshow.setClass(context.getApplicationContext(), InvitationDetailActivity.class);
                intentshow.putExtra("id", url);
            }else if(type == NOTIFICATION_PERSONAL_CENTER){
                intentshow.setClass(context, PersonalCenterActivity.class);
                intentshow.putExtra("userid", url);
            }else if(type == NOTIFICATION_MESSAGE_LIST){
                intentshow.setClass(context.getApplicationContext(), MessageListActivity.class);
                intentshow.putExtra("msg_id", Integer.parseInt(url));
            }else if(type == NOTIFICATION_SHOP_FLASH_DETAIL){
                intentshow.setClass(context.getApplicationContext(), ShopFlashDetailActivity.class);
                intentshow.putExtra("com.sylalin.app.intent.extra.bangthreadflashid", Integer.parseInt(url));
                // type 1: the goods view as a special opens it (type 3 fills the fields of a cart entry)
                intentshow.putExtra("com.sylalin.app.intent.extra.detailtype", 1);
            }else if(type == NOTIFICATION_SHOP_PRODUCT_DETAIL){
                intentshow.setClass(context.getApplicationContext(), ShopProductDetailActivity.class);
                intentshow.putExtra("com.sylalin.app.intent.extra.skillid", Integer.parseInt(url));
            }else if(type == NOTIFICATION_MALL_SPECIAL){
                intentshow.setClass(context.getApplicationContext(), MallSpecialActivity.class);
                intentshow.putExtra("com.sylalin.app.intent.extra.special.product.zcid", Integer.parseInt(url));
            }else {
                intentshow.setClass(context.getApplicationContext(), MainActivity.class);
            }
            
            // Every notification carries the raw url under this key, including the MainActivity
            // fallback, where it may be null.
            intentshow.putExtra("com.sylalin.app.intent.extra.push.notification", url);

            intentshow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 is shared by all notifications, and FLAG_UPDATE_CURRENT replaces the
            // extras of an existing PendingIntent for the same target activity, so the newest
            // message's extras apply to that activity.
            PendingIntent contentItent = PendingIntent.getActivity(context.getApplicationContext(), 0,
                    intentshow, PendingIntent.FLAG_UPDATE_CURRENT);
            // Assignment replaces any earlier flags; auto-cancel removes the notification once it
            // is tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.contentIntent = contentItent;
            // The type code doubles as the notification id, so a new message of the same type
            // replaces the one still shown while different types stack; two type-13 messages leave
            // one notification.
            mNotificationManager.notify(type, notification);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /** Notification manager */
    private NotificationManager mNotificationManager;
    
    /**
     * Called when the user taps a notification shown by the push service itself; the custom
     * content carries the same type/url JSON that onMessage reads.
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        
        // Records a click trace with code 3 and the description appended, e.g. "PUSH_CLICK_sale"
        // for description "sale"; empty descriptions are not recorded.
        if (!TextUtils.isEmpty(description)) {
            SharedPreference
            .getInstance(context)
            .recordTrace(3, "PUSH_CLICK_" + description);
        }
        
        // Without custom content there is no target, so no screen opens, though the trace above
        // has already been written.
        if(TextUtils.isEmpty(customContentString)){
            return;
        }
        try
        {
            int type = 0;
            String url = null;
            JSONObject customJson = new JSONObject(customContentString);
            if(!customJson.isNull("type")) {
                type = customJson.optInt("type");
            }
            if (!customJson.isNull("url"))
            {
                url = customJson.optString("url");
            }
            Intent intentshow = new Intent();
            // NEW_TASK lets a receiver context start an activity; RESET_TASK_IF_NEEDED is used
            // here instead of the CLEAR_TOP used in onMessage.
            intentshow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            if(type == NOTIFICATION_SHANCHANG){
                intentshow.setClass(context.getApplicationContext(), ShanchangDetail.class);
                intentshow.putExtra("com.sylalin.app.intent.extra.skillid", Integer.parseInt(url));
            }else if(type == NOTIFICATION_THREAD_DETAIL){
                intentshow.setClass(context.getApplicationContext(), InvitationDetailActivity.class);
                intentshow.putExtra("id", url);
            }else if(type == NOTIFICATION_PERSONAL_CENTER){
                intentshow.setClass(context, PersonalCenterActivity.class);
                intentshow.putExtra("userid", url);
            }else if(type == NOTIFICATION_MESSAGE_LIST){
                intentshow.setClass(context.getApplicationContext(), MessageListActivity.class);
                intentshow.putExtra("msg_id", Integer.parseInt(url));
            }else if(type == NOTIFICATION_SHOP_FLASH_DETAIL){
                intentshow.setClass(context.getApplicationContext(), ShopFlashDetailActivity.class);
                intentshow.putExtra("com.sylalin.app.intent.extra.bangthreadflashid", Integer.parseInt(url));
                // type 1: the goods view as a special opens it (type 3 fills the fields of a cart entry)
                intentshow.putExtra("com.sylalin.app.intent.extra.detailtype", 1);
            }else if(type == NOTIFICATION_SHOP_PRODUCT_DETAIL){
                intentshow.setClass(context.getApplicationContext(), ShopProductDetailActivity.class);
                intentshow.putExtra("com.sylalin.app.intent.extra.skillid", Integer.parseInt(url));
            }else if(type == NOTIFICATION_MALL_SPECIAL){
                intentshow.setClass(context.getApplicationContext(), MallSpecialActivity.class);
                intentshow.putExtra("com.sylalin.app.intent.extra.special.product.zcid", Integer.parseInt(url));
            }else {
                intentshow.setClass(context.getApplicationContext(), MainActivity.class);
            }
            // Unlike onMessage, no push.notification extra is added, so on this path the target
            // screen gets only its type-specific extra.
            context.startActivity(intentshow);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * This and the remaining callbacks are empty overrides, so arrivals, tag results and unbinding
     * are ignored.
     */
    @Override
    public void onNotificationArrived(Context context, String title,
            String description, String customContentString) {
        
    }

    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        
    }

    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
        
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        
    }

}
