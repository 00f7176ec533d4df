/*
 * Feedback screen where the user types a message that is uploaded with device details. A send
 * click runs sendFeedback, which checks the network, the text and the last sent message, then
 * queues a FeedbackRequest and shows a spinner. The reply reaches FeedbackCallback through
 * ForwardCallback. The last sent text lives in a static field, which the request reads when it
 * builds its body.
 */
package com.renvodor.multispace.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ludashi.framework.utils.NetworkUtil;
import com.ludashi.framework.utils.callback.DataCallback;
import com.ludashi.framework.utils.log.LogUtil;
import com.renvodor.multispace.R;
import com.renvodor.multispace.application.SuperBoostApplication;
import com.renvodor.multispace.base.BaseActivity;
import com.renvodor.multispace.http.ModuleReporter;
import com.renvodor.multispace.http.ReportModule;
import com.renvodor.multispace.util.CpuHelper;
import com.renvodor.multispace.util.inject.ViewById;
import com.renvodor.multispace.util.inject.ViewInjector;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    @ViewById(viewId = R.id.nav_back)
    View backButton;

    @ViewById(viewId = R.id.editor)
    EditText editor;

    @ViewById(viewId = R.id.btn_send)
    Button sendButton;

    @ViewById(viewId = R.id.ll_sending_tips)
    View sendingTips;

    @ViewById(viewId = R.id.iv_circle)
    ImageView circleImage;

    /**
     * The result handler that the send button passes to sendFeedback.
     */
    DataCallback sendCallback = new FeedbackCallback(this);


    public static Intent createIntent() {
        return new Intent(SuperBoostApplication.getAppContext(), FeedbackActivity.class);
    }

    /**
     * Report module for one feedback upload: getModuleData builds the body, and onResult passes
     * the reply to the callback it was given.
     */
    public static final class FeedbackRequest implements ReportModule {

        private DataCallback callback;
        public FeedbackRequest(DataCallback callback) {
            this.callback = callback;
        }

        @Override
        public String getModuleName() {
            return "uploadUserFeedback";
        }

        @Override
        public JSONObject getModuleData() {
            JSONObject data = new JSONObject();
            // Fields with no data go out as empty strings. The message is the static lastMessage,
            // which sendFeedback stores just before queuing.
            try {
                data.put("firmware_info", "");
                data.put("sys_version", Build.VERSION.RELEASE);
                data.put("screen_resolution", "");
                data.put("cpu_core", CpuHelper.getCoreCount());
                data.put("cpu_model", CpuHelper.getCpuSummary());
                data.put("cpu_freq", CpuHelper.getMaxFreqMhz());
                data.put("cpu_hd", CpuHelper.getHardwareName());
                data.put("message", lastMessage);
                data.put("gpu", "");
            } catch (JSONException e) {
                // On a JSON error, the error is logged and the partly filled object is still
                // returned.
                LogUtil.error("FeedbackModule", Log.getStackTraceString(e));
            }
            return data;
        }

        @Override
        public boolean onResult(boolean success, JSONObject result) {
            // The success flag is ignored, because the callback judges the reply itself; true is
            // returned in every case.
            if (callback != null) {
                callback.call(result);
            }
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any spinner left over from a send when the screen returns to the front.
        hideSendingTips();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ViewInjector.inject(this);
        backButton.setOnClickListener(new BackClickListener(this));
        sendButton.setOnClickListener(new SendClickListener(this));
    }

    final void hideSendingTips() {
        if (this.circleImage != null)
            this.circleImage.clearAnimation();
        if (this.sendingTips != null)
            this.sendingTips.setVisibility(View.GONE);
    }

    /**
     * Static, so it outlives this activity, and a repeat of the same text is refused even after
     * the screen is reopened.
     */
    private static String lastMessage;

    final void sendFeedback(DataCallback callback) {
        // 检查网络
        if (!NetworkUtil.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.network_send_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // 检查非空
        String message = editor.getText().toString().trim();
        // Input made only of whitespace trims to empty and is refused.
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, getString(R.string.empty_feedback), Toast.LENGTH_SHORT).show();
            return;
        }
        // The comparison ignores case, so "Hello" sent after "hello" counts as a duplicate.
        if (message.equalsIgnoreCase(lastMessage)) {
            Toast.makeText(this, getString(R.string.dupfeedback), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the request is built, because FeedbackRequest reads this field for its
        // message.
        lastMessage = message;
        // 收起键盘
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        // 数据上报
        ForwardCallback forwardCallback = new ForwardCallback(this, callback);
        // The reply comes back through ForwardCallback to the given callback.
        ModuleReporter.getInstance().report(new FeedbackRequest(forwardCallback));
        // 进度控制
        this.sendingTips.setVisibility(View.VISIBLE);
        Animation rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(1000L);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        this.circleImage.startAnimation(rotateAnimation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        // The back key finishes the screen directly instead of going through onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, keyevent);
    }

}
