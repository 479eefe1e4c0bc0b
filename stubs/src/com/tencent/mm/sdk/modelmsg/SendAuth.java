// Plain stand-in for the WeChat SDK: the sign-in (authorisation) request and its answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        /** Echoed back unchanged in the answer, so the app knows which flow asked. */
        public String state;
    }

    public static class Resp extends BaseResp {
        /** One-time code the app exchanges for an access token; set only when errCode is ERR_OK. */
        public String code;
        /**
         * The SDK's Resp also carries url, lang and country, which this stub lacks.
         */
        public String state;
    }
}
