// Stand-in for WeChat's SDK, a sign-in and billing service that can't be had here. WeChat counts as
// installed when the PackageManager knows its package; requests go to it as activity intents whose
// extras hold the request's fields, and its answers come back only as intents that handleIntent
// reads. The actions are the stand-in's own.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context, appId);
    }

    /**
     * checkSignature is ignored here, while the SDK uses it to decide whether WeChat's signature
     * is checked.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {

        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            context.sendBroadcast(new Intent("com.tencent.mm.sdk.REGISTER_APP")
                    .setPackage(WECHAT_PACKAGE).putExtra("appId", appId));
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * No check of the request's fields is made here; the SDK's sendReq returns false when that
         * check fails.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            Bundle extras = new Bundle();
            extras.putString("appId", appId);
            req.toBundle(extras);
            context.startActivity(new Intent("com.tencent.mm.sdk.SEND_REQ").setPackage(WECHAT_PACKAGE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(extras));
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            final Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey("type")) {
                return false;
            }
            if (extras.containsKey("errCode")) {
                BaseResp resp = extras.getInt("type") == ConstantsAPI.COMMAND_SENDAUTH
                        ? new SendAuth.Resp() : new BaseResp();
                resp.fromBundle(extras);
                handler.onResp(resp);
            } else {
                handler.onReq(new BaseReq() {
                    @Override
                    public int getType() {
                        return extras.getInt("type");
                    }
                });
            }
            return true;
        }
    }
}
