/*
 * Shows two pages in one screen for the channel whose id comes in the "data" extra, switching
 * between the tool list and the channel page by visibility. Tool rows open other screens through
 * Router; the return row also pops TeamActivity off the stack. Release only sends a delete
 * request. The outcome arrives as a DeleteChannelBean on the EventBus, which is registered in
 * initData and unregistered in onDestroy, and a success for this channel closes the screen.
 */
package com.dalrovo.ppt.watch.activity;

import android.view.View;

import com.fenvira.androidlib.ITActivity;
import com.fenvira.androidlib.util.ActivityStackManager;
import com.dalrovo.ppt.watch.databinding.ActivityToolboxBinding;
import com.dalrovo.ppt.watch.event.DeleteChannelBean;
import com.dalrovo.ppt.watch.logic.Router;
import com.dalrovo.ppt.watch.logic.UserManager;
import com.dalrovo.ppt.watch.utils.ToastUtils;
import com.dalrovo.ppt.watch.widget.TimeUpdaterHelper;
import com.evnelix.api.EvneLixManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A channel's menu. The toolbox page lists the channel tools; the channel page (shown at once when
 * "show_channel" is set, else through the first tool) names the channel and offers quit and
 * release.
 */
public class ToolboxActivity extends ITActivity<ActivityToolboxBinding> {
    private int cId;
    /**
     * True when the screen opened straight onto the channel page. The channel page's title click
     * reads it to choose between finishing and going back to the tool list.
     */
    private boolean showChannel;

    @Override
    public void initView() {
        new TimeUpdaterHelper(getLifecycle(), viewBinding.tvTime);
        // One clock per page, because each page has its own time view.
        new TimeUpdaterHelper(getLifecycle(), viewBinding.channelLayoutTvTime);
        viewBinding.tvTitle.setOnClickListener(v -> finish());
        viewBinding.channelLayoutTvTitle.setOnClickListener(v -> {
            // When opened on the channel page there is no tool list to go back to, so the title
            // finishes the screen instead.
            if (showChannel) {
                finish();
            } else {
                showChannelPage(false);
            }
        });
        viewBinding.toolboxItem0.setOnClickListener(v -> showChannelPage(true));
        viewBinding.toolboxItem2.setOnClickListener(v -> Router.openTeamInfo(getContext(), cId));
        viewBinding.toolboxItem3.setOnClickListener(v -> Router.openVoiceHistory(getContext(), cId));
        viewBinding.toolboxItem4.setOnClickListener(v -> Router.openSetVolume(getContext()));
        viewBinding.toolboxItem5.setOnClickListener(v -> Router.openTalkDescribe(getContext()));
        viewBinding.toolboxItem6.setOnClickListener(v -> Router.openFeedback(getContext()));
        // Back to the team list: the team screen under this menu closes too.
        viewBinding.toolboxItem7.setOnClickListener(v -> {
            ActivityStackManager.getInstance().popSingleActivity(TeamActivity.class);
            finish();
        });
        // Leaves the current session; TeamActivity closes on SessionQuiteBeen.
        viewBinding.channelQuite.setOnClickListener(v ->
                UserManager.getInstance().tlLeaveCurrent(() -> runOnUiThread(this::finish)));
        // The screen does not close here; it waits for the DeleteChannelBean handled in onEvent.
        viewBinding.channelRelease.setOnClickListener(v -> EvneLixManager.getInstance().deleteSecretCodeChannel(cId));
    }

    @Override
    public void initData() {
        // Registered before any delete can be sent from this screen, so a result is not missed.
        EventBus.getDefault().register(this);
        cId = getIntent().getIntExtra("data", 0);
        showChannel = getIntent().getBooleanExtra("show_channel", false);
        viewBinding.channelName.setText(getIntent().getStringExtra("channel_name"));
        // Sets the first page from the extra. Every later switch goes through the same method.
        showChannelPage(showChannel);
    }

    private void showChannelPage(boolean show) {
        // The two views are always set to opposite visibility, so exactly one page shows.
        viewBinding.channelLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        viewBinding.wrv.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteChannelBean bean) {
        // A failed delete carries no cid.
        if (bean.isSuccess() && bean.getcId() == cId) {
            finish();
        } else if (!bean.isSuccess()) {
            ToastUtils.shortToast(getContext(), "解散失败");
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
