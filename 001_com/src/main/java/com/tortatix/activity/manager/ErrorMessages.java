/*
 * Maps the SDK's negative native error codes to localized texts and wraps a code with its text as
 * CallbackResult JSON. init must run once with a Context before getMessage can return any text.
 * Later init calls keep the first table.
 */
package com.tortatix.activity.manager;

import android.content.Context;
import android.util.SparseArray;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.models.CallbackResult;

/**
 * 原生错误信息
 */
public class ErrorMessages {

    private SparseArray<String> messages;

    private ErrorMessages() {
    }

    public static ErrorMessages getInstance() {
        return ErrorMessagesHolder.instance;
    }

    private static class ErrorMessagesHolder {
        private static final ErrorMessages instance = new ErrorMessages();
    }

    /**
     * Returns JSON, not the bare text. An unknown code, or a call before init, passes a null
     * message to CallbackResult; for example, getMessage(-9) wraps code -9 with null.
     */
    public String getMessage(int code) {
        String message = null;
        if (messages != null) {
            try {
                message = messages.get(code);
            } catch (NullPointerException e) {
                PLog.e(e.getMessage());
            } catch (Exception e) {
                PLog.e(e.getMessage());
            }
        }
        return new CallbackResult(code, message).toJson();
    }

    public void init(Context context) {
        if (messages == null) {
            messages = new SparseArray<>();
            messages.put(-1, ResourceStrings.getString(context, "pw_act_error_function_not_exist"));
            messages.put(-2, ResourceStrings.getString(context, "pw_act_error_param"));
            messages.put(-3, ResourceStrings.getString(context, "pw_act_error_net"));
            messages.put(-4, ResourceStrings.getString(context, "pw_act_error_app_not_implement"));
            messages.put(-5, ResourceStrings.getString(context, "pw_act_error_cancel"));
            messages.put(-6, ResourceStrings.getString(context, "pw_act_error_no_permission"));
        }
    }


}
