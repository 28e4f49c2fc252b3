/*
 * Shows the owner of a secret-code channel and joins that channel with a passcode. initData
 * registers a ChannelManager callback and reads the "pwd", "channelId" and "owner_icon" extras.
 * When channelId is positive, it queries the channel's owner, whose result fills in the name and
 * avatar. Tapping the go icon sends a join request with pwd. The join result opens the team page
 * directly, enters the channel and waits for onSessionEstablished, or routes to a limit page.
 * onDestroy unregisters the callback.
 */
package com.dalrovo.ppt.watch.activity;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.ain.utils.YLog;
import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.databinding.ActivityTeamJoindetailBinding;
import com.dalrovo.ppt.watch.logic.ChannelManager;
import com.dalrovo.ppt.watch.logic.Router;
import com.dalrovo.ppt.watch.logic.UserManager;
import com.dalrovo.ppt.watch.utils.DialogUtils;
import com.dalrovo.ppt.watch.widget.TimeUpdaterHelper;
import com.evnelix.api.EvneLixManager;
import com.evnelix.utils.ImageUtils;

public class JoinTeamDetailActivity extends ITActivity<ActivityTeamJoindetailBinding> {

    private static final String TAG = "JoinTeamDetailActivity";

    @Override
    public void initView() {
        viewBinding.tvTitle.setOnClickListener(v -> {
            finish();
        });
        viewBinding.ivGoit.setOnClickListener(v -> {
            // With no passcode extra, the tap is ignored and no join request or dialog is started.
            if (TextUtils.isEmpty(pwd)) {
                return;
            }
            DialogUtils.showWaitDialog(getContext());
            EvneLixManager.getInstance().joinSecretCodeChannel(pwd);
        });
        new TimeUpdaterHelper(getLifecycle(), viewBinding.tvTime);
    }

    @Override
    public void initData() {
        absCallback = new ChannelManager.AbsCallback() {
            @Override
            public void onQuerySecretCodeChannelOwnerResult(boolean successful, int channel_id, int owner_uid, String owner_nick, String failReason) {
                super.onQuerySecretCodeChannelOwnerResult(successful, channel_id, owner_uid, owner_nick, failReason);
                // The callback is registered with the shared ChannelManager, so owner results for
                // any other channel are ignored.
                if (JoinTeamDetailActivity.this.channelId == channel_id) { //是查询自己加入的channel owner
                    viewBinding.tvName.setText(owner_nick);
                    channelOwner = owner_uid;
                    String iconByUid;
                    try {
                        if (getContext() != null) {
                            // Prefers the resized avatar URL built from the owner_icon extra and
                            // falls back to the SDK lookup by uid; ic_head_logo2 is passed as both
                            // fallback images.
                            iconByUid = getOwnerIcon();
                            if(iconByUid == null) {
                                iconByUid = EvneLixManager.getInstance().getIconByUid(owner_uid);
                            }
                            ImageUtils.showImage(iconByUid, R.mipmap.ic_head_logo2, R.mipmap.ic_head_logo2, viewBinding.iv);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onSessionEstablished(int mediaType, int cid, String name) {
                super.onSessionEstablished(mediaType, cid, name);
                Router.openTeam(getContext(), cid);
                finish();
            }



            @Override
            public void onQueryChannelInfoResult(boolean successful, int channel_id, String channel_info) {
                super.onQueryChannelInfoResult(successful, channel_id, channel_info);

            }

            @Override
            public void onJoinSecretCodeChannelResult(boolean successful, int channel_id, String reason) {
                super.onJoinSecretCodeChannelResult(successful, channel_id, reason);
                DialogUtils.dismissDialog();
                if (successful) {
                    YLog.d(TAG, "join channel api return succ");
                    // Already in the joined channel: no new session will come, so the team page is
                    // opened immediately.
                    if (UserManager.getInstance().getCurrentSession().cid == channel_id) {
                        YLog.d(TAG, "open team");
                        Router.openTeam(getContext(), channel_id);
                        finish();
                    } else {
                        YLog.d(TAG, "enter channel");
                        UserManager.getInstance().tlEnterChannel(0, channel_id);
                    }
                } else if ("max_members".equals(reason) || "too_many_chan_membs".equals(reason)) {
                    Router.openInitiateTeamMax(getContext());
                    finish();
                }
            }
        };

        ChannelManager.getInstance().addListener(absCallback);

        pwd = getIntent().getStringExtra("pwd");
        channelId = getIntent().getIntExtra("channelId", 0);
        if (channelId > 0) {
            EvneLixManager.getInstance().querySecretCodeChannelOwner(channelId);
        }

        // Read after the owner query is sent; getOwnerIcon reads this field when the owner result
        // arrives, and if it is still empty then the uid lookup is used instead.
        owner_icon = getIntent().getStringExtra("owner_icon");
    }

    /**
     * 根据头像文件名拼接缩放为48x48的头像地址, 没有文件名时返回null
     * */
    private String getOwnerIcon() {
        if(!TextUtils.isEmpty(owner_icon)) {
            String newUrl = "https://avatar-store.example/avatars/" + owner_icon +
                    "?x-oss-process=image/resize,h_48,w_48";
            return newUrl;
        }
        return null;
    }

    String pwd;
    int channelId;
    ChannelManager.AbsCallback absCallback;

    @Override
    protected void onDestroy() {
        // Closes the dialog and unregisters the callback before super.onDestroy, so no join or
        // owner result reaches this activity afterwards.
        DialogUtils.dismissDialog();
        if (absCallback != null) {
            ChannelManager.getInstance().removeListener(absCallback);
            absCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the stem press, so super.onKeyDown never handles it.
        if (keyCode == KeyEvent.KEYCODE_STEM_PRIMARY) {
            YLog.d("KeyEvent", "onKeyDown, KEYCODE_STEM_PRIMARY");
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        YLog.d("KeyEvent", "dispatchKeyEvent, "+ event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }

    int channelOwner;
    String owner_icon;
}
