/*
 * Launches each app screen through static helpers that build an explicit Intent for one activity
 * class, attach extras under string keys, and hand it to the private startActivity overloads. The
 * class-only helpers wrap the class in an Intent, so every plain launch reaches the one overload
 * that adds FLAG_ACTIVITY_NEW_TASK for non-Activity contexts. Confirmation uses
 * startActivityForResult, which only runs from an Activity. openTeam is the one helper that checks
 * app state first: it reads the top activity from ActivityStackManager and the public message
 * channel from UserManager before picking a screen.
 */
package com.dalrovo.ppt.watch.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvira.androidlib.util.ActivityStackManager;
import com.dalrovo.ppt.watch.activity.AccountActivity;
import com.dalrovo.ppt.watch.activity.AccountMangerActivity;
import com.dalrovo.ppt.watch.activity.ConfirmActivity;
import com.dalrovo.ppt.watch.activity.ConventionOrRulesActivity;
import com.dalrovo.ppt.watch.activity.ErweiMaActivity;
import com.dalrovo.ppt.watch.activity.FaQiTeamMaxActivity;
import com.dalrovo.ppt.watch.activity.FeedbackActivity;
import com.dalrovo.ppt.watch.activity.InitiateJoinTeamActivity;
import com.dalrovo.ppt.watch.activity.InitiateTeamActivity;
import com.dalrovo.ppt.watch.activity.InitiateTeamMaxActivity;
import com.dalrovo.ppt.watch.activity.JoinTeamDetailActivity;
import com.dalrovo.ppt.watch.activity.JoinTeamMaxActivity;
import com.dalrovo.ppt.watch.activity.LoginActivity;
import com.dalrovo.ppt.watch.activity.LoginOutActivity;
import com.dalrovo.ppt.watch.activity.NoNetActivity;
import com.dalrovo.ppt.watch.activity.OfflineActivity;
import com.dalrovo.ppt.watch.activity.PasswordTeamActivity;
import com.dalrovo.ppt.watch.activity.ProtocolActivity;
import com.dalrovo.ppt.watch.activity.SetVolumeActivity;
import com.dalrovo.ppt.watch.activity.TalkDescribeActivity;
import com.dalrovo.ppt.watch.activity.TeamActivity;
import com.dalrovo.ppt.watch.activity.TeamInfoActivity;
import com.dalrovo.ppt.watch.activity.TeamListActivity;
import com.dalrovo.ppt.watch.activity.TeamMaxActivity;
import com.dalrovo.ppt.watch.activity.TeamMemberEditActivity;
import com.dalrovo.ppt.watch.activity.ToolboxActivity;
import com.dalrovo.ppt.watch.activity.VoiceHistoryActivity;
import com.dalrovo.ppt.watch.activity.WarnActivity;

public class Router {

    /**
     * Wraps the class in an explicit Intent and delegates, so the context check below is written
     * only once.
     */
    private static void startActivity(Context context, final Class theCls) {
        startActivity(context, new Intent(context, theCls));
    }

    /**
     * A launch from a non-Activity context, such as an Application or Service, has no task to
     * join. Android rejects it with an exception unless FLAG_ACTIVITY_NEW_TASK is set. An Activity
     * context starts the screen in its own task.
     */
    private static void startActivity(Context context, final Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A non-Activity context returns without launching anything and without any error, so no
     * result will ever arrive. openConfirmActivity, the only caller here, takes an Activity
     * parameter and so always passes this check. The result comes back to that Activity's
     * onActivityResult with the same requestCode.
     */
    private static void startActivityForResult(Context context, final Intent intent, final int requestCode) {
        if (!(context instanceof Activity)) {
            return;
        }

        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void openProtocol(Context context) {
        startActivity(context, ProtocolActivity.class);
    }

    public static void openNoNet(Context context) {
        startActivity(context, new Intent(context, NoNetActivity.class));
    }

    /**
     * Sends both strings as extras under the keys "url" and "title". Null values are stored as
     * they are.
     */
    public static void openErweiMa(Context context, String url, String title) {
        Intent intent = new Intent(context, ErweiMaActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(context, intent);
    }

    /**
     * The "is_first" boolean uses the same key in openLogin, openTeamList and
     * openConventionOrRules.
     */
    public static void openLogin(Context context, boolean isFirst) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("is_first", isFirst);
        startActivity(context, intent);
    }

    public static void openAccount(Context context) {
        startActivity(context, AccountActivity.class);
    }

    public static void openTalkDescribe(Context context) {
        startActivity(context, TalkDescribeActivity.class);
    }

    public static void openAccountManger(Context context) {
        startActivity(context, AccountMangerActivity.class);
    }

    public static void openLoginOut(Context context) {
        startActivity(context, LoginOutActivity.class);
    }

    /**
     * @param data        频道号
     * @param channelName 频道名称
     */
    public static void openToolbox(Context context, int data, String channelName, boolean showChannel) {
        // Sends three extras: the channel number as int "data", the name as "channel_name", and
        // the flag as "show_channel".
        Intent intent = new Intent(context, ToolboxActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("channel_name", channelName);
        intent.putExtra("show_channel", showChannel);
        startActivity(context, intent);
    }

    /**
     * 打开频道页；若为公共消息频道则改为打开警告页，当前已在警告页时不做处理
     *
     * @param data 频道号
     */
    public static void openTeam(Context context, int data) {
        // This guard runs before the channel check. While WarnActivity is on top, every call is
        // dropped, including calls for ordinary channels.
        Activity topActivity = ActivityStackManager.getInstance().getCurrentActivity();
        if (topActivity instanceof WarnActivity) {
            return;
        }

        // Example: if the public message channel is 5, openTeam(ctx, 5) hands off to
        // UserManager.openWarnActivity, and this context is not used for that launch.
        // openTeam(ctx, 7) starts TeamActivity with int extra "data" = 7.
        int publicChannel = UserManager.getInstance().getPublicMessageChannel();
        if (publicChannel == data) {
            UserManager.getInstance().openWarnActivity();
        } else {
            Intent intent = new Intent(context, TeamActivity.class);
            intent.putExtra("data", data);
            startActivity(context, intent);
        }
    }

    public static void openInitiateJoinTeam(Context context) {
        startActivity(context, InitiateJoinTeamActivity.class);
    }

    public static void openSetVolume(Context context) {
        startActivity(context, new Intent(context, SetVolumeActivity.class));
    }

    public static void openInitiateTeamMax(Context context) {
        startActivity(context, InitiateTeamMaxActivity.class);
    }

    /**
     * @param data 频道号
     */
    public static void openInitiateTeam(Context context, int data) {
        // The channel number goes in as int "data", the same key TeamActivity receives in
        // openTeam.
        Intent intent = new Intent(context, InitiateTeamActivity.class);
        intent.putExtra("data", data);
        startActivity(context, intent);
    }

    public static void openJoinTeamMax(Context context) {
        // Passes an empty string so the "data" extra is always present, even when the caller has
        // no value.
        openJoinTeamMax(context, "");
    }

    public static void openJoinTeamMax(Context context, String data) {
        Intent intent = new Intent(context, JoinTeamMaxActivity.class);
        intent.putExtra("data", data);
        startActivity(context, intent);
    }

    /**
     * Same pattern as openJoinTeamMax(Context, String), with the string under "data".
     */
    public static void openFaQiTeamMax(Context context, String data) {
        Intent intent = new Intent(context, FaQiTeamMaxActivity.class);
        intent.putExtra("data", data);
        startActivity(context, intent);
    }

    public static void openOffline(Context context) {
        startActivity(context, OfflineActivity.class);
    }

    public static void openPasswordTeam(Context context) {
        startActivity(context, PasswordTeamActivity.class);
    }

    public static void openTeamMax(Context context) {
        startActivity(context, TeamMaxActivity.class);
    }

    public static void openJoinTeamDetail(Context context, int channelId, String pwd, String ownerIcon) {
        // The keys are "channelId" in camelCase and "owner_icon" with an underscore, so the
        // receiving screen must use these exact spellings.
        Intent intent = new Intent(context, JoinTeamDetailActivity.class);
        intent.putExtra("channelId", channelId);
        intent.putExtra("pwd", pwd);
        intent.putExtra("owner_icon", ownerIcon);
        startActivity(context, intent);
    }

    public static void openTeamList(Context context, boolean isFirst) {
        Intent intent = new Intent(context, TeamListActivity.class);
        intent.putExtra("is_first", isFirst);
        startActivity(context, intent);
    }

    public static void openConventionOrRules(Context context, int type, boolean isFirst) {
        // Sends the int "type" together with the "is_first" flag.
        Intent intent = new Intent(context, ConventionOrRulesActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("is_first", isFirst);
        startActivity(context, intent);
    }

    public static void openFeedback(Context context) {
        startActivity(context, FeedbackActivity.class);
    }
    /**
     * 打开警告页
     * @param type 警告类型
     */
    public static void openWarnActivity(Context context, int type) {
        // The warning type goes in as int "type". openTeam does not call this method; it goes
        // through UserManager.openWarnActivity instead.
        Intent intent = new Intent(context, WarnActivity.class);
        intent.putExtra("type", type);
        startActivity(context, intent);
    }

    public static void openConfirmActivity(Activity context, int requestCode, String data) {
        // Taking an Activity, not a Context, ensures the startActivityForResult guard launches the
        // screen and does not silently skip it.
        Intent intent = new Intent(context, ConfirmActivity.class);
        intent.putExtra("data", data);
        startActivityForResult(context, intent, requestCode);
    }

    public static void openTeamInfo(Context context, int data) {
        // The int "data" extra holds the caller's id for this screen; openTeamMemberEdit and
        // openVoiceHistory below use the same key.
        Intent intent = new Intent(context, TeamInfoActivity.class);
        intent.putExtra("data", data);
        startActivity(context, intent);
    }

    public static void openTeamMemberEdit(Context context, int data) {
        Intent intent = new Intent(context, TeamMemberEditActivity.class);
        intent.putExtra("data", data);
        startActivity(context, intent);
    }

    public static void openVoiceHistory(Context context, int data) {
        Intent intent = new Intent(context, VoiceHistoryActivity.class);
        intent.putExtra("data", data);
        startActivity(context, intent);
    }

}
