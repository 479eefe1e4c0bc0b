/*
 * Static client configuration: server and image base addresses, an alternate API address, the
 * WeChat OAuth base, one login path, and constants for WeChat and Alipay.
 */
package com.aldezo.communityclient.model;

public class Api {
    // 正式地址
    public static String BASE_API_URL = "http://www.app-host.example/api.php";

    // 图片前缀
    public static String IMAGE_ADDRESS = "";

    /**
     * Like the other address fields, this is a non-final static, so any code can point it
     * somewhere else at runtime.
     */
    public static String URL = "http://www.app-host.example/";

    // 图片前缀
    public static String IMAGE_ADDRESS1 = "http://www.app-host.example/attachs/";

    // mall商城
    public static String mallURL = "http://www.app-host.example/";

    // 虚拟商品
    public static String Shoppingmallurl = "http://mall.www.app-host.example/";

    public static String businessUrl = "http://www.app-host.example/shop/business.html";

    //加入商家密码
    public static String APP_Secret ;

    // 备用地址
    public static String TEST_API_URL = "http://demo.vendor-host.example/api.php?API=";

    public static String WECHAT_API = "https://api.weixin.qq.com/sns/";

    //添加统一的接口
    public static final String api_Wx_login = "client/member/passport/wxlogin";

    /**
     * Fields of a nested interface are implicitly public static final, so these values are true
     * constants.
     */
    public interface WECHAT {
        String APP_ID = "YOUR_WECHAT_APP_ID";
    }

    public interface ALIPAY {
        // 合作身份者id，以2088开头的16位纯数字
        String PARTNER = "YOUR_ALIPAY_PARTNER_ID";

        // 收款支付宝账号
        String SELLER = "seller@example.com";

        // 商户私钥，自助生成
        String RSA_PRIVATE = "";
        // 支付宝公钥
        String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDI6d306Q8fIfCOaTXyiUeJHkrIvYISRcc73s3vF1ZT7XN8RNPwJxo8pWaJMmvyTn9N4HQ632qJBVHf8sxHi/fEsraprwCtzvzQETrNRwVxLO5jVmRGi60j8Ue1efIlzPXV9je9mkjzOmdssymZkh2QhUrCmZYI/FCEa3/cNMW0QIDAQAB";

        /**
         * The two flags must stay distinct, because any handler that tells them apart relies on 1
         * and 2 being different.
         */
        int SDK_PAY_FLAG = 1;

        int SDK_CHECK_FLAG = 2;
    }
}
