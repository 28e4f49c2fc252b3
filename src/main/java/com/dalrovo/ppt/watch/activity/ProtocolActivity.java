/*
 * Shows the user agreement and, once the user agrees, obtains the runtime permissions needed
 * before opening login. initView records which of four permissions are not yet granted. Agreeing
 * first shows an explanation panel while the "check_permission" preference is true (its default),
 * otherwise it requests at once. Each result drops granted entries, plus READ_MEDIA_AUDIO, plus
 * BLUETOOTH_CONNECT before Android 12. An empty list opens login; otherwise a panel names the
 * first missing permission and links to the app's system settings, and the request repeats on
 * return. Declining at any step pops all activities. A rotary crown scrolls the agreement text
 * with a short vibration.
 */
package com.dalrovo.ppt.watch.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenvira.androidlib.ITActivity;
import com.fenvira.androidlib.util.ActivityStackManager;
import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.databinding.ActivityProtocolBinding;
import com.dalrovo.ppt.watch.logic.Router;
import com.dalrovo.ppt.watch.utils.SPUtils;
import com.dalrovo.ppt.watch.utils.ToastUtils;
import com.dalrovo.ppt.watch.widget.TimeUpdaterHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ProtocolActivity extends ITActivity<ActivityProtocolBinding> {

    /**
     * Matched in onRequestPermissionsResult so results of other requests are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private Vibrator vibrator;

    /**
     * Filled once in initView with the permissions missing at that moment; entries are removed as
     * results arrive, so it holds what still blocks openApp.
     */
    List<String> permissionsToRequest = new ArrayList<>();

    private final String[] permissions = {
            "android.permission.READ_PHONE_STATE",
            "android.permission.RECORD_AUDIO",
            "android.permission.READ_MEDIA_AUDIO",
            "android.permission.BLUETOOTH_CONNECT",
    };

    /**
     * Registered as a field initializer because AndroidX requires registration before the activity
     * is started. On return from settings the remaining list is requested again.
     */
    private final ActivityResultLauncher<Intent> appSettingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> requestPermissions());

    @Override
    public void initView() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        viewBinding.protocolScroll.setVisibility(View.VISIBLE);
        viewBinding.permissionLayout.setVisibility(View.GONE);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }
        viewBinding.tvAgree.setOnClickListener(v -> showPermissionDialog());

        viewBinding.tvDisAgree.setOnClickListener(v -> exitApp());

        viewBinding.tvuserprotocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.openErweiMa(getContext(), getString(R.string.str_userprotocolurl),getString(R.string.protocol_title));
            }
        });
        viewBinding.tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.openErweiMa(getContext(), getString(R.string.str_privacyurl),getString(R.string.privacy_title));
            }
        });

        new TimeUpdaterHelper(getLifecycle(), viewBinding.tvTime);
    }

    private void openApp() {
        // firstOpen defaults to true and is passed to login; this screen never writes it.
        boolean isFirstOpen = SPUtils.getInstance(this).getBoolean("firstOpen", true);
        Router.openLogin(getContext(), isFirstOpen);
        // Stored false so later agreement taps skip the explanation panel and request directly.
        SPUtils.getInstance(ProtocolActivity.this).putBoolean("check_permission", false);
        finish();
    }

    private void exitApp() {
        ActivityStackManager.getInstance().popAllActivity();
        finish();
    }

    private void showPermissionDialog() {
        boolean showPermission = SPUtils.getInstance(ProtocolActivity.this).getBoolean("check_permission", true);
        if(!showPermission){
            requestPermissions();
            return;
        }
        viewBinding.protocolScroll.setVisibility(View.GONE);
        viewBinding.requestPermissionLayout.setVisibility(View.VISIBLE);

        // Listeners are set each time the panel is shown, replacing any earlier ones.
        viewBinding.permissionOk.setOnClickListener(view -> requestPermissions());

        viewBinding.permissionCancel.setOnClickListener(view -> {
            ToastUtils.shortToast(getContext(), "权限申请已取消");
            exitApp();
        });
    }

    private void requestPermissions() {
        // An empty list means everything was granted when initView ran, so login opens without any
        // system dialog.
        if (!permissionsToRequest.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        } else {
            openApp();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PERMISSION_REQUEST_CODE == requestCode) {
            // permissions and grantResults line up by index. An empty grantResults removes
            // nothing, so the settings panel appears for whatever is left.
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                String permission = permissions[i];
                // READ_MEDIA_AUDIO is dropped whether it was granted or denied, so refusing it
                // never blocks opening the app. So is BLUETOOTH_CONNECT before Android 12, where
                // it does not exist and is always reported denied.
                if (result == PackageManager.PERMISSION_GRANTED || Objects.equals(permission, "android.permission.READ_MEDIA_AUDIO")
                        || (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && Objects.equals(permission, "android.permission.BLUETOOTH_CONNECT"))) {
                    // Removes by value through List.remove(Object), not by index.
                    permissionsToRequest.remove(permission);
                }
            }
            check_permission();
        }
    }

    private void check_permission() {
        if (permissionsToRequest.isEmpty()) {
            openApp();
        } else {
            viewBinding.permissionLayout.setVisibility(View.VISIBLE);
            viewBinding.protocolScroll.setVisibility(View.GONE);
            String text = "";
            // Only the first remaining entry is named. Example: if only RECORD_AUDIO was denied,
            // the list is [RECORD_AUDIO] and the microphone text shows.
            switch (permissionsToRequest.get(0)) {
                case "android.permission.READ_PHONE_STATE":
                    text = "请在“对讲”权限管理中开启读取设备唯一可识别信息权限";
                    break;
                case "android.permission.BLUETOOTH_CONNECT":
                    text = "请在“对讲”权限管理中开启附近设备权限";
                    break;
                case "android.permission.RECORD_AUDIO":
                    text = "请在“对讲”权限管理中开启麦克风权限";
                    break;
                case "android.permission.READ_MEDIA_AUDIO":
                    text = "请在“对讲”权限管理中开启媒体音频权限";
                    break;
                default:
                    text = "请在“对讲”权限管理中开启权限";
                    break;
            }
            viewBinding.permissionLayoutText.setText(text);
            viewBinding.permissionLayoutOk.setOnClickListener(view -> {
                // Opens this app's details page in system settings; returning fires the launcher
                // callback, which requests again.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                appSettingsLauncher.launch(intent);
            });

            viewBinding.permissionLayoutCancel.setOnClickListener(view -> {
                exitApp();
            });
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_SCROLL && event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {
            // The axis value is negated and scaled by 80 px. Example: 1.0 becomes -80, scrolling
            // up 80 px; 0.5 gives -40.
            float scrollAmount = -event.getAxisValue(MotionEvent.AXIS_SCROLL);
            int scrollDistance = Math.round(scrollAmount * 80);
            viewBinding.protocolScroll.scrollBy(0, scrollDistance);
            triggerHapticFeedback();
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    private void triggerHapticFeedback() {
        if (vibrator != null && vibrator.hasVibrator()) {
            // From API 26 a waveform is used: 0 ms at rest, then 3 ms at amplitude 200 of 255,
            // with -1 meaning no repeat. Older devices get a plain 50 ms vibration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                long[] timings = {0, 3};
                int[] amplitudes = {0, 200}; // 调整振动强度
                VibrationEffect vibrationEffect = VibrationEffect.createWaveform(timings, amplitudes, -1);
                vibrator.vibrate(vibrationEffect);
            } else {
                vibrator.vibrate(50);
            }
        }
    }
}
