/*
 * Posts status-bar notifications whose tap opens a given activity with extras. getInstance creates
 * one shared object on its first call, loading Setting at that point and keeping that first
 * Context. On every call it re-reads the sound switch into isPlaySound, which all display methods
 * share. Global.MESSAGE_NOTICE_CODE acts as a running counter: it serves as the notification id,
 * the PendingIntent request code and the notice_id extra, and it grows by one after each post.
 * Targets whose class name contains MessageGroupActivity use the fixed
 * Global.NEW_MESSAGE_NOTICE_CODE instead, so each such notification replaces the previous one.
 */
package com.velvotia.wqgj.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvotia.wqgj.Global;
import com.velvotia.wqgj.activity.AptdetailActivity;
import com.velvotia.wqgj.activity.R;
import com.velvotia.wqgj.setting.Setting;
import com.velvotia.wqgj.vo.NotificationVO;

import java.util.HashMap;
import java.util.Iterator;

public class NotificationUtil {

    private static NotificationUtil notificationUtil;
    private Context ctx;
    /**
     * Read when each notification is built, so a changed setting applies to notifications built
     * after the next getInstance call.
     */
    private static boolean isPlaySound = true;

    /**
     * Only the first caller's context is kept, since later calls return the existing object
     * without replacing ctx.
     */
    public static synchronized NotificationUtil getInstance(Context context) {
        if (notificationUtil == null) {
            Setting.setSettings(context);
            notificationUtil = new NotificationUtil(context);
        }
        isPlaySound = Setting.getIsPlaySound();
        return notificationUtil;
    }

    public NotificationUtil(Context context) {
        ctx = context;
    }

    /**
     * 显示新的需求
     *
     * @param title
     * @param content
     * @param aptId
     * @param urgentContent
     */
    public void showAptnew(String title, String content, Long aptId,String urgentContent) {

        // Every step runs inside one try, so any failure, from a bad argument to the notify call,
        // is printed and the method returns with nothing shown. The counter then stays unchanged,
        // because the increment is the last step.
        try {
            // 初始化一个Nofitication对象
            // 参数1指定图标，参数2指定状态栏时显示的文本，参数3指定发送时间
            Notification notification = new Notification(R.drawable.icon, title,
                    System.currentTimeMillis());
            // With sound off, defaults stay 0, so the default sound, vibration and lights are all
            // left out; with sound on, DEFAULT_ALL asks for all three.
            if (!isPlaySound) {
                notification.sound = null;
            } else {
                notification.defaults = Notification.DEFAULT_ALL;
            }
            // 打开activity

            Intent intent = new Intent(ctx, AptdetailActivity.class);
            Bundle bundle = new Bundle();
            // putLong unboxes aptId, so a null id throws here; the catch prints it and no
            // notification is posted.
            bundle.putLong("apt_id", aptId);
            bundle.putString("urgent_content",urgentContent);
            // The extra is taken before the counter is incremented below, so it equals the id this
            // notification is posted under.
            bundle.putInt("notice_id", Global.MESSAGE_NOTICE_CODE);
            intent.putExtras(bundle);

            PendingIntent pt;
            Class<?> c = AptdetailActivity.class;
            if (c.getName().contains("MessageGroupActivity"))
                pt = PendingIntent.getActivity(ctx, Global.NEW_MESSAGE_NOTICE_CODE, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            else
                pt = PendingIntent.getActivity(ctx, Global.MESSAGE_NOTICE_CODE, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

            // 该通知显示的具体内容
            notification.contentIntent = pt; // setLatestEventInfo is gone since API 23: the title and text go in the extras
            notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
            notification.extras.putCharSequence(Notification.EXTRA_TEXT, content);

            NotificationManager nm = (NotificationManager) ctx
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // 参数1，用来区分通知，这样做即使通知是同一个类型，但参数不同，就会被区分为不同通知。
            // 如果该参数跟之前的一样，显示的是同一个通知，那么它会被刷新。
            // 参数2为你的通知
            if (c.getName().contains("MessageGroupActivity")) {
                nm.notify(Global.NEW_MESSAGE_NOTICE_CODE, notification);
            } else {
                nm.notify(Global.MESSAGE_NOTICE_CODE, notification);
                // Incrementing after the post gives the next call a fresh id and request code, so
                // earlier notifications stay instead of being refreshed.
                Global.MESSAGE_NOTICE_CODE++;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void showNotify(String title, String content, Class<?> c,Long noticeId) {

        try {
            // 初始化一个Nofitication对象
            // 参数1指定图标，参数2指定状态栏时显示的文本，参数3指定发送时间
            Notification notification = new Notification(R.drawable.icon, title,
                    System.currentTimeMillis());
            if (!isPlaySound) {
                notification.sound = null;
            } else {
                notification.defaults = Notification.DEFAULT_ALL;
            }

            // 打开activity

            Intent intent = new Intent(ctx, c);
            Bundle bundle = new Bundle();
            // As in showAptnew, a null noticeId fails at unboxing and nothing is posted.
            bundle.putLong("notify_id", noticeId);
            bundle.putInt("notice_id",Global.MESSAGE_NOTICE_CODE);
            intent.putExtras(bundle);

            PendingIntent pt;
            // The request code and the notification id come from the same branch. Because
            // FLAG_UPDATE_CURRENT gives a matching PendingIntent with the same request code the
            // new extras, the fixed MessageGroupActivity code opens the latest data.
            if (c.getName().contains("MessageGroupActivity"))
                pt = PendingIntent.getActivity(ctx, Global.NEW_MESSAGE_NOTICE_CODE, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            else
                pt = PendingIntent.getActivity(ctx, Global.MESSAGE_NOTICE_CODE, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

            // 该通知显示的具体内容
            notification.contentIntent = pt; // setLatestEventInfo is gone since API 23: the title and text go in the extras
            notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
            notification.extras.putCharSequence(Notification.EXTRA_TEXT, content);

            NotificationManager nm = (NotificationManager) ctx
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            if (c.getName().contains("MessageGroupActivity")) {
                // A newer MessageGroupActivity notice reuses the fixed id, so it refreshes the one
                // already on screen rather than adding another, and the counter is left untouched.
                nm.notify(Global.NEW_MESSAGE_NOTICE_CODE, notification);
            } else {
                nm.notify(Global.MESSAGE_NOTICE_CODE, notification);
                Global.MESSAGE_NOTICE_CODE++;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    public void show(String title, String content, Class<?> opencls, HashMap<String, String> parameter) {

        try {
            // 初始化一个Nofitication对象
            // 参数1指定图标，参数2指定状态栏时显示的文本，参数3指定发送时间
            Notification notification = new Notification(R.drawable.icon, title,
                    System.currentTimeMillis());
            if (!isPlaySound) {
                notification.sound = null;
            } else {
                notification.defaults = Notification.DEFAULT_ALL;
            }

            // 打开activity

            Intent intent = new Intent(ctx, opencls);
            // Every map entry becomes a string extra; with a null map the intent carries no extras
            // at all, not even notice_id.
            if (parameter != null) {
                Bundle bundle = new Bundle();
                Iterator<String> iter = parameter.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next().toString();
                    bundle.putString(key, parameter.get(key));
                }
                // notice_id is put after the string entries, so a map key named notice_id is
                // overwritten by the counter.
                bundle.putInt("notice_id",Global.MESSAGE_NOTICE_CODE);
                intent.putExtras(bundle);
            }
            // show never checks for MessageGroupActivity, so every call uses the counter and
            // increments it.
            PendingIntent pt = PendingIntent.getActivity(ctx, Global.MESSAGE_NOTICE_CODE, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // 该通知显示的具体内容
            notification.contentIntent = pt; // setLatestEventInfo is gone since API 23: the title and text go in the extras
            notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
            notification.extras.putCharSequence(Notification.EXTRA_TEXT, content);

            NotificationManager nm = (NotificationManager) ctx
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // 参数1，用来区分通知，这样做即使通知是同一个类型，但参数不同，就会被区分为不同通知。
            // 如果该参数跟之前的一样，显示的是同一个通知，那么它会被刷新。
            // 参数2为你的通知
            nm.notify(Global.MESSAGE_NOTICE_CODE, notification);
            Global.MESSAGE_NOTICE_CODE++;
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * A null objParam leaves the intent without extras, but the id and request code still depend
     * on the target class.
     */
    public void showNotice(String title, String content, Class<?> opencls, NotificationVO objParam) {

        try {
            // 初始化一个Nofitication对象
            // 参数1指定图标，参数2指定状态栏时显示的文本，参数3指定发送时间
            Notification notification = new Notification(R.drawable.icon, title,
                    System.currentTimeMillis());
            if (!isPlaySound) {
                notification.sound = null;
            } else {
                notification.defaults = Notification.DEFAULT_ALL;
            }

            // 打开activity
            Intent intent = new Intent(ctx, opencls);

            if (objParam != null) {
                Bundle bundle = new Bundle();
                // objParam travels as a Serializable, so the opened activity reads it back under
                // the key objParam.
                bundle.putSerializable("objParam", objParam);
                // notice_id follows the same branch as the id used for notify below, so the opened
                // activity receives the id of its own notification.
                if (opencls.getName().contains("MessageGroupActivity")) {
                    bundle.putInt("notice_id", Global.NEW_MESSAGE_NOTICE_CODE);
                } else {
                    bundle.putInt("notice_id",Global.MESSAGE_NOTICE_CODE);
                }
                intent.putExtras(bundle);
            }
            PendingIntent pt;
            if (opencls.getName().contains("MessageGroupActivity"))
                pt = PendingIntent.getActivity(ctx, Global.NEW_MESSAGE_NOTICE_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            else
                pt = PendingIntent.getActivity(ctx, Global.MESSAGE_NOTICE_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = pt; // setLatestEventInfo is gone since API 23: the title and text go in the extras
            notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
            notification.extras.putCharSequence(Notification.EXTRA_TEXT, content);

            NotificationManager nm = (NotificationManager) ctx
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (opencls.getName().contains("MessageGroupActivity")) {
                nm.notify(Global.NEW_MESSAGE_NOTICE_CODE, notification);
            } else {
                nm.notify(Global.MESSAGE_NOTICE_CODE, notification);
                Global.MESSAGE_NOTICE_CODE++;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Works like showNotice, adding an id extra only when type is share.
     */
    public void mShowNotice(String title, String content, Class<?> opencls, String type,Long id,NotificationVO objParam) {

        try {
            // 初始化一个Nofitication对象
            // 参数1指定图标，参数2指定状态栏时显示的文本，参数3指定发送时间
            Notification notification = new Notification(R.drawable.icon, title,
                    System.currentTimeMillis());
            if (!isPlaySound) {
                notification.sound = null;
            } else {
                notification.defaults = Notification.DEFAULT_ALL;
            }

            // 打开activity
            Intent intent = new Intent(ctx, opencls);
            // A null type throws here; the catch prints it and nothing is posted. For share the id
            // goes straight onto the intent, and the later putExtras adds the bundle's keys
            // alongside it.
            if(type.equals("share")){
                intent.putExtra("id", id);
            }
            if (objParam != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("objParam", objParam);
                if (opencls.getName().contains("MessageGroupActivity")) {
                    bundle.putInt("notice_id", Global.NEW_MESSAGE_NOTICE_CODE);
                } else {
                    bundle.putInt("notice_id",Global.MESSAGE_NOTICE_CODE);
                }
                intent.putExtras(bundle);
            }
            PendingIntent pt;
            if (opencls.getName().contains("MessageGroupActivity"))
                pt = PendingIntent.getActivity(ctx, Global.NEW_MESSAGE_NOTICE_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            else
                pt = PendingIntent.getActivity(ctx, Global.MESSAGE_NOTICE_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = pt; // setLatestEventInfo is gone since API 23: the title and text go in the extras
            notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
            notification.extras.putCharSequence(Notification.EXTRA_TEXT, content);

            NotificationManager nm = (NotificationManager) ctx
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (opencls.getName().contains("MessageGroupActivity")) {
                nm.notify(Global.NEW_MESSAGE_NOTICE_CODE, notification);
            } else {
                nm.notify(Global.MESSAGE_NOTICE_CODE, notification);
                Global.MESSAGE_NOTICE_CODE++;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
