// Stand-in for WeChat's SDK (a sign-in and billing service; see WXAPIFactory): the type of each
// request and answer, numbered by the stand-in.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 3;
}
