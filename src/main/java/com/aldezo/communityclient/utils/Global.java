/*
 * Holds the app-wide state as public static fields with no methods: any screen writes a value and
 * a later screen reads it, for as long as the process lives. Nothing here resets a field, so a
 * value stays until some code writes it again. HttpUtil.send reads city_id, myLat and myLng on
 * every request, so changing them changes what every later request reports.
 */
package com.aldezo.communityclient.utils;

import com.aldezo.communityclient.model.Attr;
import com.aldezo.communityclient.model.Count;
import com.aldezo.communityclient.model.Detail;
import com.aldezo.communityclient.model.PointItems;
import com.aldezo.communityclient.model.Services;
import com.aldezo.communityclient.model.ShareInfos;
import com.aldezo.communityclient.model.ShopMenu;
import com.aldezo.communityclient.model.ShopMenuInfos;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The state the screens share while the app runs: location and city, the chosen compound, the
 * carts (market, takeaway, points mall), list selections and one-shot flags between screens.
 * Model objects (detail, count, share, point) stay null until a reply or a location fix sets
 * them.
 */
public final class Global {

    /**
     * Private and empty, so no instance can be made outside the class; every member is reached
     * statically.
     */
    private Global() {
    }

    // ---------------------------------------------------------------- paging and lists

    /** Rows per page of every paged list; a shorter page is the last one. */
    public static int PAGESIZE = 10;

    /** Left column of the drop-down category picker (DropListActivity "type"). */
    public static String[] LISTVIEWTXT = {"全部分类", "美食", "超市", "生活服务"};
    /** Icons of LISTVIEWTXT's rows, by index (0: none). */
    public static int[] LISTVIEWIMG = {0, 0, 0, 0};
    /** Right column of the category picker, one row of texts per LISTVIEWTXT entry. */
    public static String[][] MORELISTVIEWTXT = {
            {"全部"},
            {"全部", "快餐", "小吃", "饮品"},
            {"全部", "水果", "蔬菜", "日用品"},
            {"全部", "家政", "维修", "跑腿"}};
    /** Single-column picker texts: index 1 for "sort", 2 for any other label. */
    public static String[][] EXPANDABLE_MORELISTVIEW_TXT = {
            {},
            {"智能排序", "离我最近", "好评优先", "销量最高"},
            {"全部", "新店", "免配送费", "在线支付"}};

    // ---------------------------------------------------------------- location and city

    /** The user's position (BD-09) and the map position picked last. */
    public static double myLat;
    /**
     * myLat and myLng go out with every HttpUtil request as LAT and LNG through String.valueOf, so
     * before any fix they are sent as "0.0", the default of a static double.
     */
    public static double myLng;
    /**
     * HttpUtil never reads lat and lng; only myLat and myLng reach the request fields.
     */
    public static double lat;
    public static double lng;
    /** The delivery point used by the shop lists; null until a location fix sets it. */
    public static LatLonPoint point;
    /** City code of the located city and of the chosen city. */
    public static String myCityCode = "";
    /**
     * city_code and myCityCode are separate fields, so writing the chosen city leaves the located
     * one as it was unless code writes both.
     */
    public static String city_code = "";
    /** Server id of the chosen city (sent as CITY_ID); "0" until the server names one. */
    public static String city_id = "0";
    public static String cityName = "";
    /** Address label shown at the top of the home tab. */
    public static String home_titles = "";

    // ---------------------------------------------------------------- member and compound

    public static String uid = "";
    /**
     * A HashSet: adding a tag already present leaves one copy, and iteration follows no fixed
     * order.
     */
    public static Set<String> tags = new HashSet<>();
    /** "1" when the member's account is bound to WeChat, "0" when not ("" until known). */
    public static String wx_type = "";
    /** Why the WeChat screen was opened: "Login", "Bind" or "share". */
    public static String WX_TAG = "";
    /**
     * These member and compound strings start as "" rather than null, so string methods can be
     * called on them before any value is set.
     */
    public static String usergent = "";
    public static String xiaoQuID = "";
    public static String xiaoQuName = "";
    public static String yezhuID = "";
    public static String chooseXiaoQuID = "";
    public static String chooseXiaoName = "";
    public static String bianmin_id = "";
    public static String wuyephone = "";
    public static String clientPhone = "";

    // ---------------------------------------------------------------- shop, order and payment

    /** Which flow a shared screen (payment, order list ...) was opened from. */
    public static String Tag = "";
    /** "HOUSE" or "REPAIR": which service module the shared screens serve. */
    public static String MODULE_TAG = "";
    public static String type = "";
    public static String title = "";
    public static String infos = "";
    public static String cate_id = "";
    public static String note = "";
    public static String staff_id = "";
    public static String name = "";
    public static String mobile = "";
    public static String jifen = "";
    public static String amount = "";
    public static String hongbao_id = "";
    public static String shopName = "";
    /**
     * Kept as text, unlike the double myLat and myLng; a reader that needs a number must parse it,
     * and Double.parseDouble throws on the initial "".
     */
    public static String shop_lat = "";
    public static String shop_lng = "";
    public static String filePath = "";
    public static String startTime = "";
    public static String overTime = "";
    /** The shop's minimum order amount as text. */
    public static String min_amount = "0";
    public static ShareInfos share;
    public static Detail detail;
    public static Count count;
    /**
     * The lists and maps start empty, not null, but they are non-final, so any code may replace
     * the object itself as well as change its contents.
     */
    public static List<Attr> attr = new ArrayList<>();
    public static List<Services> function = new ArrayList<>();
    public static List<Services> function_fragment = new ArrayList<>();
    /**
     * Declared as ArrayList rather than List, so it can be handed where an ArrayList is required.
     */
    public static ArrayList<String> selectedPhotos = new ArrayList<>();

    // ---------------------------------------------------------------- carts

    /** Count of items in the current cart and their prices. */
    public static int number;
    public static float totalprice;
    public static float package_price;
    /** Market cart counts by product_id (or product_id + "_" + spec_id). */
    public static HashMap<String, Integer> maps = new HashMap<>();
    public static List<ShopMenuInfos> menuList = new ArrayList<>();
    public static List<ShopMenuInfos> showGoodsList = new ArrayList<>();
    /** Takeaway menu sections with their counts. */
    public static List<ShopMenu> waimaiList = new ArrayList<>();
    public static List<Integer> enableList = new ArrayList<>();
    /** Points mall cart. */
    public static HashMap<String, Integer> found_maps = new HashMap<>();
    /**
     * found_number, found_totalprice and found_jifen are kept apart from number and totalprice, so
     * the points mall cart's count and sums have fields of their own.
     */
    public static List<PointItems> productList = new ArrayList<>();
    public static int found_number;
    public static float found_totalprice;
    public static float found_jifen;

    // ---------------------------------------------------------------- selections (-1: none)

    /** Selected row of the reason list; 100 while none is selected. */
    public static int Position = 100;
    /** Selected row of the master / pay-way lists. */
    public static int position = -1;
    /**
     * Every index below starts at -1, unlike Position above, which starts at 100; position and
     * Position differ only in case and are two separate fields.
     */
    public static int shop_position = -1;
    public static int house_curPosition = -1;
    public static int house_first_curPosition = -1;
    public static int house_second_curPosition = -1;
    public static int weixiu_curPosition = -1;
    public static int weixiu_first_curPosition = -1;
    public static int weixiu_second_curPosition = -1;
    public static int market_curPosition = -1;
    public static int merchant_filter_curPosition = -1;
    public static int merchant_sort_curPosition = -1;
    public static int merchant_sort_first_curPosition = -1;
    public static int merchant_sort_second_curPosition = -1;
    public static int merchant_type_curPosition = -1;
    public static int merchant_type_first_curPosition = -1;
    public static int merchant_type_second_curPosition = -1;
    public static int waimai_filter_curPosition = -1;
    public static int waimai_sort_curPosition = -1;
    public static int waimai_sort_first_curPosition = -1;
    public static int waimai_sort_second_curPosition = -1;
    public static int waimai_type_curPosition = -1;
    public static int waimai_type_first_curPosition = -1;
    public static int waimai_type_second_curPosition = -1;

    // ---------------------------------------------------------------- flags between screens

    public static boolean isBack;
    public static boolean isAddress;
    public static boolean isChoose;
    public static boolean choosename;
    public static boolean isHongBao;
    public static boolean isManage;
    public static boolean isQRImage;
    public static boolean isResume;
    public static boolean isShopList;
    public static boolean isUse;
    public static boolean isXQ;
    public static boolean isXiaoQuWrong;
}
