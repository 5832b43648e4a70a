/*
 * Sends form requests from the app to a server, one public method per server action. Each method
 * passes an action key to BaseAction.getRequestUrl. When that lookup answers in onSuccess, the
 * method fills a Base64Prarams with its arguments and posts it through BaseHttpUtil.post. In
 * onFail it runs the base callback and then hands the throwable and message to the caller's
 * handler. Some methods read the user id and login pass from O2oApplication's stored preferences
 * instead of taking them as arguments, and getShopTel stores the looked-up string rather than
 * posting anything.
 */
package com.obveria.zsyx_eat.action;

import android.content.Context;

import com.obveria.network.action.Base64Prarams;
import com.obveria.network.action.BaseAction;
import com.obveria.network.action.HttpResponseHandler;
import com.obveria.network.action.OnGetRequestUrl;
import com.obveria.network.utils.BaseHttpUtil;
import com.obveria.peisong.application.O2oApplication;

/**
 * Has no instance fields, so the shared instance carries nothing from one call to the next; every
 * request is built only from its arguments, fixed strings and the stored preferences read inside
 * the callbacks.
 */
public class AppAction {

    /************************************************************************
     * constants values
     */
    public static final String WEB = "https://www.shop-orders.example/action/Ac_base";

    /**
     * The string constants below are action keys handed to BaseAction.getRequestUrl, which turns
     * each into the address to post to. The lookup receives the string value, so renaming a
     * constant changes nothing, while editing a value points its methods at a different action.
     */
    private static final String SHIP_EDIT_PASS = "ship_edit_pass"; //发餐员修改密码
    /**
     * Public, like SHOP_LOGIN and SHOP_FIND_PASS, so code outside this class can name the same
     * key; inside this class only postUpdatePwd uses it.
     */
    public static final String LOSE_PASSWORD = "lose_password";
    private static final String SHIP_LOGIN = "ship_login";
    private static final String SHIP_LOSE_PASSWORD = "ship_lose_password";
    private static final String SHIP_FIND_PASS = "ship_find_pass";
    /**
     * The value "addUfeed" does not echo the constant name; postFeedBack sends its entry under
     * this exact string.
     */
    private static final String FEEDBACK = "addUfeed";
    private static final String FEED_BACK_LIST = "feed_back_list";
    private static final String MAN_CALCULATION = "man_calculation";
    private static final String MAN_ORDER = "man_order";
    private static final String MY_ORDER = "my_shop_order";
    private static final String SITE_MONEY = "site_money";
    /**
     * "shopAllMoneyAll" differs from SHOP_ORDER_ALL's "shopAllMoney" only by the trailing "All",
     * so postSiteMoneyList and postMarket reach different actions; mixing the two values up would
     * still compile and post.
     */
    private static final String SITE_MONEY_LIST = "shopAllMoneyAll";
    /**
     * Key for postshopEditPass; its value "passWord" is the string the lookup receives.
     */
    private static final String SHOP_EDIT_PASS = "passWord";
    /**
     * Key for balance, sent to the lookup as "shopMoneylist".
     */
    private static final String SHOP_JINE = "shopMoneylist";
    private static final String DM_LAT_LNG = "dm_lat_lng";
    private static final String IN_SEND = "in_send";
    private static final String OR_ORDER = "or_order";
    /**
     * Shared by sendPhoneCode and sendCode, which post to the same action and differ only in
     * whether "type" is sent.
     */
    private static final String SEND_CODE = "send_code";
    public static final String SHOP_LOGIN = "shopLogin";
    /**
     * Used by playPrint; CaiGouLogin passes the same text as a literal instead of this constant.
     */
    private static final String SHOP_PRINT = "shopPrint";
    private static final String SHOP_ORDER_LIST = "shopList";
    private static final String SHOP_ORDER_ALL = "shopAllMoney";
    public static final String SHOP_FIND_PASS = "shop_find_pass";


    /**
     * Lazy holder idiom: the JVM builds INSTANCE the first time getInstance touches this nested
     * class, and class initialization runs once under the JVM's own lock, so exactly one AppAction
     * exists without explicit synchronization.
     */
    private static class AppActionHolder {
        private final static AppAction INSTANCE = new AppAction();
    }

    /**
     * Returns the same object on every call, since INSTANCE is final and set once during class
     * initialization.
     */
    public static AppAction getInstance() {
        return AppActionHolder.INSTANCE;
    }

    /**
     * Resolves SHOP_LOGIN first and posts only after the lookup succeeds, so a failed lookup never
     * reaches the server; the caller then hears of it through handler.onResponeseFail. All three
     * arguments are final because the anonymous callback reads them after this method has
     * returned.
     */
    public void postLogin(Context context, final String type, final String userNmae, final String userPass, final HttpResponseHandler handler) {
        BaseAction.getInstance().getRequestUrl(context, SHOP_LOGIN, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                // A new parameter object is built on each success callback, so values from one
                // login never leak into another request.
                Base64Prarams prarams = new Base64Prarams();
                // The key "userNmae" is sent exactly as written here; spelling it differently
                // changes the field name the server receives.
                prarams.put("userNmae", userNmae);
                prarams.put("userPass", userPass);
                prarams.put("type", type);
                // The server's answer goes straight to the caller's handler; this class neither
                // reads nor stores the response.
                BaseHttpUtil.post(url, prarams, handler);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                // The base callback runs first so whatever OnGetRequestUrl does on failure still
                // happens before the caller is told.
                super.onFail(t, strMsg);
                // Without this forward a failed lookup would leave the caller waiting, since no
                // request would be posted and the handler would get no callback at all.
                handler.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * Posts only the username under SHOP_FIND_PASS. getPeisongship_find_pass sends the same single
     * field, but to SHIP_FIND_PASS, so choosing between them decides which action handles the
     * request.
     */
    public void postShopFindPass(Context context, final String username, final HttpResponseHandler handler) {
        BaseAction.getInstance().getRequestUrl(context, SHOP_FIND_PASS, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("username", username);
                BaseHttpUtil.post(url, prarams, handler);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                handler.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * Sets a new password for username through LOSE_PASSWORD. The code sent to username goes with
     * it, and the server checks it.
     */
    public void postUpdatePwd(Context context, final String username, final String code, final String password, final HttpResponseHandler handler) {
        // Sends the same three fields as getPeisongship_lose_password; the two differ only in the
        // key, LOSE_PASSWORD here and SHIP_LOSE_PASSWORD there.
        BaseAction.getInstance().getRequestUrl(context, LOSE_PASSWORD, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("username", username);
                prarams.put("code", code);
                prarams.put("password", password);
                BaseHttpUtil.post(url, prarams, handler);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                handler.onResponeseFail(t, strMsg);
            }
        });
    }


    /**
     * Differs from sendCode only by leaving "type" out, so this request carries user_name alone.
     */
    public void sendPhoneCode(Context context, final String user_name, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, SEND_CODE, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {

                Base64Prarams prarams = new Base64Prarams();
                prarams.put("user_name", user_name);

                // Posts with the handler named lis, which also gets lookup failures in onFail
                // below.
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }


    /**
     * Sends "type" before "user_name" to the same SEND_CODE action; the caller picks the type
     * string, and this method passes it on unchanged.
     */
    public void sendCode(Context context, final String type, final String user_name, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, SEND_CODE, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String urlString) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("type", type);
                prarams.put("user_name", user_name);
                BaseHttpUtil.post(urlString, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * The caller supplies the shop credentials userid and userPass along with paging and filter
     * fields. Every value is a String put in unchanged, page included, so a caller paging by
     * number must convert it first (postMarket takes an int instead).
     */
    public void shopOrderList(Context context, final String page, final String userid, final String userPass, final String type, final String like, final String shopid, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, SHOP_ORDER_LIST, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("page", page);
                prarams.put("userid", userid);
                prarams.put("userPass", userPass);
                prarams.put("type", type);
                prarams.put("like", like);
                prarams.put("shopid", shopid);
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * page is an int read later inside the anonymous callback, so it must stay effectively final;
     * assigning to it anywhere in this method would stop the file from compiling.
     */
    public void postMarket(Context context, int page, final String userid, final String userPass, final String timeone, final String timeout, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, SHOP_ORDER_ALL, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("userid", userid);
                prarams.put("userPass", userPass);
                prarams.put("timeone", timeone);
                prarams.put("timeout", timeout);
                // Turns the int into text by string concatenation, e.g. page 3 becomes "3" and
                // page 0 becomes "0".
                prarams.put("page", page + "");
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * Sends shop_id before page to MY_ORDER; both are passed through as the caller's strings.
     */
    public void postMyOrder(Context context, final String page, final String shop_id, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, MY_ORDER, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("shop_id", shop_id);
                prarams.put("page", page);
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * Sends shop_id and money to SITE_MONEY; money goes out as the caller's text, with no number
     * parsing or formatting done here.
     */
    public void postSiteMoney(Context context, final String page, final String shop_id, final String money, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, SITE_MONEY, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("shop_id", shop_id);
                prarams.put("money", money);
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * Lists entries under SITE_MONEY_LIST using the shop credentials plus a page string.
     */
    public void postSiteMoneyList(Context context, final String userid, final String userPass, final String page, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, SITE_MONEY_LIST, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("userid", userid);
                prarams.put("userPass", userPass);
                prarams.put("page", page);
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }


    /**
     * Sends the new password twice, as newUserPass and twoNewPass; this method does not compare
     * them, so any check that they match must happen before the call or on the server.
     */
    public void postshopEditPass(Context context, final String type, final String userid, final String userPass, final String newUserPass, final String twoNewPass, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, SHOP_EDIT_PASS, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("type", type);
                prarams.put("userid", userid);
                prarams.put("userPass", userPass);
                prarams.put("newUserPass", newUserPass);
                prarams.put("twoNewPass", twoNewPass);
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * Has no fields to send, so it uses BaseHttpUtil.post without a parameter object.
     */
    public void getFeedBackList(Context context, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, FEED_BACK_LIST, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                BaseHttpUtil.post(url, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * Posts a new feedback entry through FEEDBACK ("addUfeed").
     */
    public void postFeedBack(Context context, final String type, final String uid, final String feed_desc, final String session_key, final HttpResponseHandler lis) {
        // Sends uid together with session_key, unlike the shop methods, which send userid and
        // userPass.
        BaseAction.getInstance().getRequestUrl(context, FEEDBACK, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("type", type);
                prarams.put("uid", uid);
                prarams.put("feed_desc", feed_desc);
                prarams.put("session_key", session_key);
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * Uses the field names "username" and "password", not the "userNmae", "userPass" and "type"
     * that postLogin sends to SHOP_LOGIN.
     */
    public void getPeisongLogin(Context context, final String username, final String password, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, SHIP_LOGIN, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("username", username);
                prarams.put("password", password);
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * Sends a single username to SHIP_FIND_PASS, the counterpart of postShopFindPass.
     */
    public void getPeisongship_find_pass(Context context, final String username, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, SHIP_FIND_PASS, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("username", username);
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * Sends username, code and password to SHIP_LOSE_PASSWORD, in the same order as postUpdatePwd.
     */
    public void getPeisongship_lose_password(Context context, final String username, final String code, final String password, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, SHIP_LOSE_PASSWORD, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("username", username);
                prarams.put("code", code);
                prarams.put("password", password);
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * Sends the current and new password once each; unlike postshopEditPass there is no second
     * copy of the new password.
     */
    public void getPeisongship_edit_pass(Context context, final String username, final String password, final String new_password, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, SHIP_EDIT_PASS, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {

                Base64Prarams prarams = new Base64Prarams();
                prarams.put("username", username);
                prarams.put("password", password);
                prarams.put("new_password", new_password);

                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * Pages through MAN_ORDER for one dm_id; page is a caller-supplied string.
     */
    public void getPeisongMan_order(Context context, final String dm_id, final String page, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, MAN_ORDER, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {

                Base64Prarams prarams = new Base64Prarams();
                prarams.put("dm_id", dm_id);
                prarams.put("page", page);

                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }


    /**
     * Arguments come end_time first, then begin_time. A call site that swaps them sends the range
     * reversed, and nothing here will notice.
     */
    public void getPeisongman_calculation(Context context, final String dm_id, final String end_time, final String begin_time, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, MAN_CALCULATION, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("dm_id", dm_id);
                prarams.put("end_time", end_time);
                prarams.put("begin_time", begin_time);
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * Passes five filter strings for one dm_id; per_page is sent as given, with no default or
     * range check in this method.
     */
    public void getin_send(Context context, final String dm_id, final String is_pay, final String type, final String status, final String per_page, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, IN_SEND, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("dm_id", dm_id);
                prarams.put("is_pay", is_pay);
                prarams.put("type", type);
                prarams.put("status", status);
                prarams.put("per_page", per_page);
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * The parameter named or_order is sent under the key "or_order", the same text as the action
     * key OR_ORDER.
     */
    public void getor_order(Context context, final String dm_id, final String or_order, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, OR_ORDER, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("dm_id", dm_id);
                prarams.put("or_order", or_order);
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * Takes coordinates as doubles and converts them when the request is built, inside the
     * callback.
     */
    public void getdm_lat_lng(Context context, final String dm_id, final double lat, final double lng, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, DM_LAT_LNG, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("dm_id", dm_id);
                // Concatenation uses Double.toString, so 31.2304 becomes "31.2304", 0.0 becomes
                // "0.0", and a value below 0.001 such as 0.0001 becomes "1.0E-4" in scientific
                // notation.
                prarams.put("lat", "" + lat);
                prarams.put("lng", "" + lng);
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * Posts type, shop credentials, cat_type and money under SHOP_JINE, all as the caller's
     * strings.
     */
    public void balance(Context context, final String type, final String userid, final String userPass, final String cat_type, final String money, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, SHOP_JINE, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("type", type);
                prarams.put("userid", userid);
                prarams.put("userPass", userPass);
                prarams.put("cat_type", cat_type);
                prarams.put("money", money);
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    //商家变更订单状态
    public void change_order_status(Context context, final String type, final String userid, final String userPass, final String orderid, final String shopid, final HttpResponseHandler lis) {
        // Passes the literal "orderAddType" rather than one of the constants above, so a search
        // through those constants will not find this action.
        BaseAction.getInstance().getRequestUrl(context, "orderAddType", new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("type", type);
                prarams.put("userid", userid);
                prarams.put("userPass", userPass);
                prarams.put("orderid", orderid);
                prarams.put("shopid", shopid);
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }


    /**
     * Also uses a literal key, "myMoney", and identifies the user by id and session_key.
     */
    public void getBalance(Context context, final String id, final String session_key, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, "myMoney", new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("id", id);
                prarams.put("session_key", session_key);
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * Takes no handler and posts nothing; the caller learns the outcome only by reading the stored
     * value afterwards.
     */
    public void getShopTel(Context context) {
        BaseAction.getInstance().getRequestUrl(context, "shop_telmoney", new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                // Saves the string the lookup returns for "shop_telmoney" directly as the center
                // telephone, treating the lookup result itself as the data.
                O2oApplication.getO2oApplicationSPF().saveCenterTel(url);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                // On failure only the base callback runs; nothing is stored, so any telephone
                // saved earlier stays as it was.
                super.onFail(t, strMsg);
            }
        });
    }

    /**
     * Reads userid and userPass from the stored preferences inside onSuccess, so it sends whatever
     * is saved when the lookup answers, not what was saved when playPrint was called.
     */
    public void playPrint(Context context, final String orderid, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, SHOP_PRINT, new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {

                Base64Prarams prarams = new Base64Prarams();
                prarams.put("userid", O2oApplication.getO2oApplicationSPF().readUserId());
                prarams.put("userPass", O2oApplication.getO2oApplicationSPF().readLoginPass());
                // The type is fixed at "1" here; the caller chooses only the order id.
                prarams.put("type", "1");
                prarams.put("orderid", orderid);

                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * Resolves the literal "shopPrint", the same action as SHOP_PRINT in playPrint, but with tel
     * and userName instead of type and orderid, and the code sent to tel, which the server checks.
     * Changing SHOP_PRINT does not change this request.
     */
    public void CaiGouLogin(Context context, final String tel, final String userName, final String code, final HttpResponseHandler lis) {
        // Reads the stored userid and login pass the same way playPrint does, when the callback
        // runs, and sends them along with tel, userName and code.
        BaseAction.getInstance().getRequestUrl(context, "shopPrint", new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {

                Base64Prarams prarams = new Base64Prarams();
                prarams.put("userid", O2oApplication.getO2oApplicationSPF().readUserId());
                prarams.put("userPass", O2oApplication.getO2oApplicationSPF().readLoginPass());

                prarams.put("tel", tel);
                prarams.put("userName", userName);
                prarams.put("code", code);

                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * Uses the literal key "shopJizhangDesc" and the stored credentials; page and time are sent
     * exactly as given.
     */
    public void JiZhangListDetail(Context context, final String page, final String time, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, "shopJizhangDesc", new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("userid", O2oApplication.getO2oApplicationSPF().readUserId());
                prarams.put("userPass", O2oApplication.getO2oApplicationSPF().readLoginPass());
                prarams.put("page", page);
                prarams.put("time", time);
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }


    /**
     * Uses the literal key "shopJizhang" and the stored credentials, with page as the only caller
     * field.
     */
    public void ShopJiZhangList(Context context, final String page, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, "shopJizhang", new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {
                Base64Prarams prarams = new Base64Prarams();
                prarams.put("userid", O2oApplication.getO2oApplicationSPF().readUserId());
                prarams.put("userPass", O2oApplication.getO2oApplicationSPF().readLoginPass());
                prarams.put("page", page);
                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

    /**
     * Sends time, name, mun and price as the caller's text, under the keys written here, along
     * with the stored credentials; this method does not check the values or turn them into
     * numbers.
     */
    public void addJiZhang(Context context, final String time, final String name, final String mun, final String price, final HttpResponseHandler lis) {
        BaseAction.getInstance().getRequestUrl(context, "shopAddmoney", new OnGetRequestUrl() {
            @Override
            public void onSuccess(String url) {

                Base64Prarams prarams = new Base64Prarams();
                prarams.put("userid", O2oApplication.getO2oApplicationSPF().readUserId());
                prarams.put("userPass", O2oApplication.getO2oApplicationSPF().readLoginPass());
                prarams.put("time", time);
                prarams.put("name", name);
                prarams.put("mun", mun);
                prarams.put("price", price);

                BaseHttpUtil.post(url, prarams, lis);
            }

            @Override
            public void onFail(Throwable t, String strMsg) {
                super.onFail(t, strMsg);
                lis.onResponeseFail(t, strMsg);
            }
        });
    }

}
