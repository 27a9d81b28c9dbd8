/*
 * Relays app broadcast actions to screens through GlobalHandlerManager. Each action becomes a
 * message with its own what code, sent to the handler registered under a fixed key or under an
 * activity's class name. Actions not listed fall through to default and are ignored. A message
 * whose key has no registered handler is dropped by sendMsgToHandler.
 */
package com.cn.dorlavex.help.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn.dorlavex.help.MessageWhat;
import com.cn.dorlavex.help.handler.GlobalHandlerManager;
import com.cn.dorlavex.ui.MainFrameActivity;
import com.cn.dorlavex.ui.seed.my.MyTourismActivity;

public class GlobalBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.cn.message.messagecenter":// 消息中心
            {
                GlobalHandlerManager.getInstance()
                        .sendMsgToHandler("handler_key_messagecenter", MessageWhat.MSG_MESSAGE_HAD_CHANGE, null);
            }
            break;
            case "com.cn.logon.success":// 登陆成功
            {
                GlobalHandlerManager.getInstance()
                        .sendMsgToHandler("handler_key_logon_success", MessageWhat.MSG_LOGON_SUCCESS, null);
            }
            break;
            case "com.cn.message.logon.other": // 账号异地登陆
            {
                // Keyed by class name, so MainFrameActivity must register its handler under
                // MainFrameActivity.class.getName() to receive the logged-in-elsewhere and timeout
                // notices.
                GlobalHandlerManager.getInstance().sendMsgToHandler(MainFrameActivity.class.getName(),
                        MessageWhat.MSG_LOGON_OTHER, null);
            }
            break;
            case "com.cn.message.logon.out.time": // 账号登陆超时
            {
                GlobalHandlerManager.getInstance().sendMsgToHandler(MainFrameActivity.class.getName(),
                        MessageWhat.MSG_LOGON_OUT_TIME, null);
            }
            break;
            case "com.cn.message.myfragement": // 我的界面
            {
                // Shares the logon-success key, so the handler registered there tells the two
                // cases apart only by the what code.
                GlobalHandlerManager.getInstance().sendMsgToHandler("handler_key_logon_success",
                        MessageWhat.MSG_MESSAGE_FRAGEMENT_UPDATE, null);
            }
            break;
            case "com.cn.release.success": // 攻略发布成功
            {
                // A missing extra yields -1, which is boxed into Message.obj as an Integer for the
                // MyTourismActivity handler. The status-update and failure cases below read the
                // same extra the same way.
                int strategyId = intent.getIntExtra("STRATEGY_LINE_ID_INTENT", -1);
                GlobalHandlerManager.getInstance().sendMsgToHandler(MyTourismActivity.class.getName(),
                        MessageWhat.MSG_RELEASE_JOURNEY_SUCCESS, strategyId);
            }
            break;
            case "com.cn.release.satus.update": {
                int strategyId = intent.getIntExtra("STRATEGY_LINE_ID_INTENT", -1);
                GlobalHandlerManager.getInstance().sendMsgToHandler(MyTourismActivity.class.getName(),
                        MessageWhat.MSG_RELEASE_JOURNEY_STATUS_UPDATE, strategyId);
            }
            break;
            case "com.cn.release.fail": {
                int strategyId = intent.getIntExtra("STRATEGY_LINE_ID_INTENT", -1);
                GlobalHandlerManager.getInstance().sendMsgToHandler(MyTourismActivity.class.getName(),
                        MessageWhat.MSG_RELEASE_JOURNEY_FAIL, strategyId);
            }
            break;
            default:
                break;
        }
    }
}
