/*
 * Defines the string event codes the SDK's log module uses for each step of init, login, payment
 * and push. As interface fields they are implicitly public static final String constants. The
 * codes fall into numeric bands: 1 to 7 for SDK init and login, 100 to 119 for the general and
 * older Google pay flow, 130 to 158 for the newer Google billing flow and its connection state,
 * and 600 to 604 for push messages. Each value is distinct, so a code read back from a log maps to
 * exactly one constant.
 */
package com.alritra.gamesdk.log.network;

/**
 * Declaration order does not follow numeric order. SDK_INITED is "1" but is declared after the "7"
 * init step. The 115 to 118 codes pair up as 115 and 117 for the BUDAN callback and 116 and 118
 * for consume. The 130 band is declared after the 600 push band. Because the values are strings,
 * compare them with equals rather than ==. When adding a code, pick an unused number inside the
 * right band rather than the previous line's value plus one.
 */
public interface LogEvents {
    /**
     * 预登陆界面
     */
    String SDK_PRE_LOGIN_VIEW = "2";

    /**
     * 开始登录网络请求
     */
    String SDK_LOGIN_BEGIN = "3";

    /**
     * 登录成功
     */
    String SDK_LOGIN_SUCCESS = "4";

    /**
     * 初始化手机
     */
    String SDK_INIT_PHONE = "5";

    /**
     * 初始化第三方信息
     */
    String SDK_INIT_THIRD = "6";

    /**
     * 四合一SDK初始化
     */
    String SDK_INIT_SDKWRAPPER = "7";

    /**
     * SDK初始化完成
     */
    String SDK_INITED = "1";

    /**
     * 点击列表 发送 正式请求
     */
    String SDK_PAY_BEGIN = "100";

    /**
     * 开始执行计费逻辑
     */
    String SDK_PAY_CHARGE = "101";

    /**
     * 消耗列表
     */
    String SDK_PAY_CONSUME_LIST = "102";

    /**
     * 执行自动支付逻辑
     */
    String SDK_PAY_AUTO = "103";

    /**
     * 得到支付列表
     */
    String SDK_PAY_LIST = "104";

    /**
     * 点击支付列表
     */
    String SDK_PAY_LIST_CLICK = "105";

    /**
     * 重新出支付列表
     */
    String SDK_PAY_LIST_AGAIN = "106";

    /**
     * 查询结果成功
     */
    String SDK_PAY_QUERY_SUCCESS = "107";

    /**
     * 支付失败
     */
    String SDK_PAY_FAILED = "108";

    /**
     * 支付成功
     */
    String SDK_PAY_FINISH = "109";

    /**
     * 第三方 后续支付成功过程
     */
    String SDK_PAY_ORDER_FINISH = "110";


    /**
     * 开始谷歌支付流程
     */
    String SDK_GOOGLE_PAY_BEGIN = "111";

    /**
     * 谷歌支付流程完成开始回调
     */
    String SDK_GOOGLE_PAY_FINISH = "112";


    /**
     * 回调成功
     */
    String SDK_GOOGLE_PAY_CALLBACK_FINISH = "113";

    /**
     * 回调失败
     */
    String SDK_GOOGLE_PAY_CALLBACK_FAILED = "114";


    /**
     * 补单发货成功
     */
    String SDK_GOOGLE_PAY_BUDAN_CALLBACK_FINISH = "115";

    /**
     * 补单发货失败
     */
    String SDK_GOOGLE_PAY_BUDAN_CALLBACK_FAILED = "117";

    /**
     * 消耗成功
     */
    String SDK_GOOGLE_PAY_CONSUME_FINISH = "116";

    /**
     * 消耗失败
     */
    String SDK_GOOGLE_PAY_CONSUME_FAILED = "118";

    /**
     * This is the only constant here without a description. "119" is the last code of the 100
     * band, and the newer Google billing codes start at 130, so 120 to 129 are unused.
     */
    String SDK_GOOGLE_PAY_ERROR_MESSAGE = "119";


    /**
     * 消息
     */
    String SDK_PUSH_RECEIVE = "600";
    /**
     * 消息
     */
    String SDK_PUSH_DEL = "601";
    /**
     * 消息
     */
    String SDK_PUSH_CLICK = "602";

    /**
     *消息
     */
    String SDK_PUSH_ENTER = "603";

    /**
     * 推送 发送 token 到服务器
     */
    String SDK_PUSH_TOKEN = "604";

    /**
     * google支付连接成功
     */
    String SDK_GOOGLE_PAY_CONNECT_SUCCESS = "130";

    /**
     * gooogle支付连接失败
     */
    String SDK_GOOGLE_PAY_CONNECT_FAILED = "131";

    /**
     * 得到skulist成功
     */
    String SDK_GOOGLE_PAY_GET_SKULIST_SUCCESS = "132";

    /**
     * 得到skulist失败
     */
    String SDK_GOOGLE_PAY_GET_SKULIST_FAILED = "133";

    /**
     * 查询google订单结果--得到skuDetails失败
     */
    String SDK_GOOGLE_PAY_NEW_QUERY_SKUDETAILS_BEGIN_FAILED = "134";


    /**
     * 等到pay数据点是空的
     */
    String SDK_GOOGLE_PAY_NEW_NO_GOOGLE_BILLING_POINT = "135";

    /**
     * 获得没有payreq
     */
    String SDK_GOOGLE_PAY_NEW_NO_PAYREQ = "136";


    /**
     * google 查询订单SkuDetails 开始
     */
    String SDK_GOOGLE_PAY_NEW_GOOGLE_QUERY_SKUDETAILS_BEGIN = "137";

    /**
     * 查询订单SkuDetails 成功
     */
    String SDK_GOOGLE_PAY_QUERY_SKUDETAILS_SUCCESS = "138";

    /**
     * 查询订单SkuDetails 失败
     */
    String SDK_GOOGLE_PAY_QUERY_SKUDETAILS_FAILED = "139";

    /**
     * 开始支付
     */
    String SDK_GOOGLE_PAY_NEW_PAY_BEGIN = "140";

    /**
     * 完成支付
     */
    String SDK_GOOGLE_PAY_NEW_PAY_FINISH = "141";

    /**
     * 取消支付
     */
    String SDK_GOOGLE_PAY_NEW_PAY_CANCEL = "142";

    /**
     * 订单已经Owned
     */
    String SDK_GOOGLE_PAY_NEW_ITEM_ALREADY_OWNED = "143";

    /**
     * 订单未知错误
     */
    String SDK_GOOGLE_PAY_NEW_PAY_UNKNOWN = "144";

    /**
     * 订单待更新
     */
    String SDK_GOOGLE_PAY_NEW_PURCHASE_PENDING = "145";

    /**
     * 订单未知查询错误
     */
    String SDK_GOOGLE_PAY_NEW_PURCHASE_UNKNOWN = "146";

    /**
     * 查询订单失败
     */
    String SDK_GOOGLE_PAY_NEW_QUERY_PURCHASE_FAILED = "147";

    /**
     * 补单完成
     */
    String SDK_GOOGLE_PAY_NEW_ORDER_FINISH = "148";

    /**
     * 补单失败
     */
    String SDK_GOOGLE_PAY_NEW_ORDER_FAILED = "149";


    /**
     * 消耗完成
     */
    String SDK_GOOGLE_PAY_NEW_CONSUME_FINISH = "150";

    /**
     * 消耗失败
     */
    String SDK_GOOGLE_PAY_NEW_CONSUME_FAILED = "151";

    /**
     * 回调完成
     */
    String SDK_GOOGLE_PAY_NEW_CALLBACK_FINISH = "152";

    /**
     * 回调失败
     */
    String SDK_GOOGLE_PAY_NEW_CALLBACK_FAILED = "153";

    /**
     * 网络错误
     */
    String SDK_GOOGLE_PAY_NEW_NETWORK_ERROR = "154";

    /**
     * 异常错误
     */
    String SDK_GOOGLE_PAY_NEW_EXCEPTION_ERROR = "155";

    /**
     * 购买连接成功
     */
    String SDK_GOOGLE_PAY_PURCHASE_CONNECT_SUCCESS = "156";

    /**
     * 购买连接失败
     */
    String SDK_GOOGLE_PAY_PURCHASE_CONNECT_FAILED = "157";

    /**
     * 购买连接断开
     */
    String SDK_GOOGLE_PAY_PURCHASE_CONNECT_DISCONNECTION = "158";
}
