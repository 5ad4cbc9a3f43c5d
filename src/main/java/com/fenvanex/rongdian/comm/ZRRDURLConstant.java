/*
 * Central table of server base addresses, endpoint paths and H5 page identifiers, together with
 * builders that produce links carrying a login. Absolute constants are built by joining one of
 * three service bases to a path. Bare relative paths and page ids must be joined to a base by the
 * code that uses them. Each get…Url builder reads the current user from Global and appends its
 * account and password as query parameters. Builders that go through loginapi.do also name the
 * page to land on afterwards. isPlatformUrl decides, by host name alone, which pages count as the
 * platform's own.
 */
package com.fenvanex.rongdian.comm;

import android.net.Uri;

import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.User;

import java.io.File;

/**
 * 存储用到的所有网络请求地址
 */

public class ZRRDURLConstant
{
    // 服务版本查询URL
    public static final String UPGREAGE_VERSION_URL = "http://updater.mall.example:7070/b2cclient/app/checkAppVersion.do?ly=5";

    // 服务所在地址
    public final static String HTTP_SERVICE_URL_VSHOP = "http://vshop.mall.example/3gmall/";
    public final static String HTTP_SERVICE_URL_SNS = "http://sns.mall.example/3gsns/";
    /**
     * This seller base is shared by the account, contact, referral and product constants below and
     * by getSearchUrl and getSellerUrl. Its trailing slash lets each of them join a bare relative
     * path.
     */
    public final static String HTTP_SERVICE_URL_SELLER = "http://seller.mall.example/3gsellertool/";
    
    
    /**
     * 我推荐的下级店铺
     */
    public static final String URL_STORECHILDS = HTTP_SERVICE_URL_SELLER + "user/myreferral.do";
    
    /**
     * 我的客户列表
     */
    public static final String URL_CUSTOMS = HTTP_SERVICE_URL_SELLER + "client/myClientList.do";
    
    /**
     * 选择产品
     */
    public static final String URL_PURCHASE = HTTP_SERVICE_URL_SELLER + "user/selectpro.do";
    
    /**
     * 获取产品图片的路径
     */
    public static final String URL_GOODS_PICTURE = HTTP_SERVICE_URL_SELLER
            + "sellerservice/pro/showProPicture.do?sn=";
    
    /**
     * 获取店铺信息的路径
     */
    public static final String URL_STORE_INFO = HTTP_SERVICE_URL_SELLER + "mainAction.do";
    
    /**
     * 手机登录
     */
    public static final String LOGIN_URL = HTTP_SERVICE_URL_SELLER + "otheruserlogin.do";
    

    // 注册页面的连接地址
    public static final String REGIEST_URL = HTTP_SERVICE_URL_SELLER + "register.do";
    // 获取验证码
    public static final String REGIEST_GETPUKCODE_URL = HTTP_SERVICE_URL_SELLER + "pub/regcode.do";
    // 注册条款
    public static final String REGIEST_WORD_URL = HTTP_SERVICE_URL_SNS + "xieyi.do";
    // 修改密码
    public static final String RESETPWD_URL = HTTP_SERVICE_URL_SELLER + "updateuserpwdapi.do";

    /**
     * 商城首页
     */
    public static final String ZRRDGC_MAIN_URL = "http://3g.mall.example:81/mallphone/shop/index.do";
    // 判断是否需要上传手机通讯录
    public static final String IS_NEDD_UPLOAD_PHONE = HTTP_SERVICE_URL_SELLER + "getcontactstatus.do";

    /** ***上传手机**** */
    public static final String UPLOAD_PHONE = HTTP_SERVICE_URL_SELLER + "getcontacts.do";
    // 获取用户的通讯录
    public static final String GET_USER_CANSTACTS = HTTP_SERVICE_URL_SELLER + "getnewfriends.do";

    /** ***数据库存的开始地址**** */
    public static final String ZRRDGC_MOBILE_URL = "http://3g.mall.example:81/mallphone/";
    /**
     * 正融理财
     */
    public static final String ZHENGRONG_LICAI = HTTP_SERVICE_URL_SNS + "licai.do";
    /**
     * 道兑活动
     */
    public static final String ZHENGRONG_RENWU = HTTP_SERVICE_URL_SNS + "people.do";
    /**
     * 展视窗口
     */
    public static final String ZHENGRONG_ZHANSHI = HTTP_SERVICE_URL_SNS + "dianbo/findvideo.do";
    /**
     * 众筹项目
     */
    public static final String ZHENGRONG_ZHONGCHOU = HTTP_SERVICE_URL_SNS + "zhongchou.do";
    /**
     * 资讯在线
     */
    public static final String ZHENGRONG_ZIXUN = HTTP_SERVICE_URL_SNS + "zixun/findzixun.do";
    
    
    /**
     * 购物车列表
     */
    public static final String VSHOP_MY_CARTLIST = "cart/myCartList.do";
    
    
    /**
     * 产品参数
     */
    public static final String GOODS_PARAMS_URL = HTTP_SERVICE_URL_VSHOP + "/pro/showProPicture.do?stype=tm&id=";
    
    // H5页面
    /**
     * 频道列表
     */
    public static final String VSHOP_CHANNEL_LIST = "CHANNELLIST";

    /**
     * 我的店铺
     */
    public static final String VSHOP_MYSHOP = "myshop";
    /**
     * 合作伙伴
     */
    public static final String VSHOP_EXTENSION = "referrals";
    /**
     * 客户
     */
    public static final String VSHOP_CUSTOMER = "customer";
    /**
     * 店铺设置
     */
    public static final String VSHOP_SETSHOP = "setshop";
    /**
     * 卡券管理
     */
    public static final String VSHOP_SELLCARD = "sellcard";
    /**
     * Unlike the page id VSHOP_SELLCARD just above, this is a relative .do path with no base
     * joined to it here.
     */
    public static final String VSHOP_CARD_URL = "sellcard/sellcard.do";
    /**
     * 我的收入
     */
    public static final String VSHOP_INCOME = "income";

    /**
     * 我的钱包（卖家版）
     */
    public static final String VSHOP_MYPURSE = "mypurse/mypurse";
    /**
     * 订单管理
     */
    public static final String VSHOP_ORDERMANAGE = "ordermanage";
    /**
     * 我要赚
     */
    public static final String VSHOP_NOWPROMOTION = "nowpromotion";
    /**
     * 消息中心
     */
    public static final String VSHOP_MSG_CENTER = "tagmessage";
    /**
     * 推荐给好友
     */
    public static final String VSHOP_QRCODE = "QRCODE";
    /**
     * 推荐给好友 图片
     */
    public static final String VSHOP_QRCODEIMG = "QRCODEIMG";
    /**
     * 创建店铺
     */
    public static final String VSHOP_CREATESTORE = "createstore";
    
    // 买家信息中心-消息中心
    public static final String VSHOP_MSG_BUYER_CENTER = "pub/getallmsg";
    /**
     * 买家订单信息中心
     */
    public static final String VSHOP_USER_ORDER = "order/seller/order_list";
    /**
     * 我的钱包（卖家版）
     */
    public static final String VSHOP_SELLER_MYPURSE = "mypurse";
    /**
     * 我的钱包（买家版）
     */
    public static final String VSHOP_MALL_MYPURSE = "mypurse/mypurse";
    /**
     * 用户类型：买家
     */
    public static final String USERTYPE_BUYER = "buyer";
    /**
     * 用户类型：卖家
     */
    public static final String USERTYPE_SELLER = "seller";

    /**
     * 是否需要跳转验证的API接口
     */
    public static final String LOGIN_API_URL = "loginapi.do";
    /**
     * 修改用户密码API接口
     */
    public static final String UPDATE_USER_PWS = "updateuserpwdapi.do";
    /**
     * 用户回执
     */
    public static final String HTTP_RESPONSER_CODE_SUCCESS = "true";
    /**
     * 用户回执
     */
    public static final String HTTP_RESPONSER_CODE_FAIL = "false";

    /* 本平台的页面：只有它们在内置浏览器中打开，可调用 myJs */
    public static boolean isPlatformUrl(String url)
    {
        // A string with no authority part, such as a relative path, has a null host, which the
        // next line turns into false.
        String host = Uri.parse(url).getHost();
        // matches requires the whole host to fit the pattern. That means zero or more labels of
        // lowercase letters, digits or hyphens, each followed by a dot, then one of the five fixed
        // labels and the fixed last label. For example, one fixed label plus the last label
        // passes. A host with an extra trailing label fails, and so does any uppercase letter,
        // because the pattern is case-sensitive.
        return host != null && host.matches("([a-z0-9-]+\\.)*(mall|shop|vendor|store|shopapp)\\.example");
    }

    /* 获取商城地址 */
    public static String getMallUrl(String url)
    {
        // A current user must exist; a null result would make the account and password reads below
        // throw NullPointerException.
        User user = Global.getCurrentUser();
        StringBuilder str = new StringBuilder();
        str.append(HTTP_SERVICE_URL_VSHOP + "/" + LOGIN_API_URL);
        str.append("?userName=").append(user.account);
        str.append("&password=").append(user.password);
        // Values are appended as-is, with no URL encoding. For example, url "a.do?x=1&y=2" makes
        // y=2 a separate parameter of the outer query instead of part of redirectUrl.
        str.append("&redirectUrl=").append(url);
        return str.toString();
    }

    /* 获取产品搜索地址 */
    public static String getSearchUrl()
    {
        User user = Global.getCurrentUser();
        StringBuilder str = new StringBuilder();
        // This is the same endpoint as URL_STORE_INFO; the methodId value V_SEARCHPRO selects the
        // search.
        str.append(HTTP_SERVICE_URL_SELLER + "mainAction.do");
        str.append("?methodId=V_SEARCHPRO");
        str.append("&userName=").append(user.account);
        // This endpoint's parameter is spelled passWord, unlike the password used by the other
        // builders.
        str.append("&passWord=").append(user.password);
        // The string ends with an empty proName value, so the caller must append the search term
        // to the returned string.
        str.append("&proName=");
        return str.toString();
    }

    /* 获取购物车地址 */
    public static String getMyCarListUrl()
    {
        User user = Global.getCurrentUser();
        StringBuilder str = new StringBuilder();
        // VSHOP_MY_CARTLIST is relative and joins the base's trailing slash. Only credentials are
        // added, with no redirect.
        str.append(HTTP_SERVICE_URL_VSHOP + VSHOP_MY_CARTLIST);
        str.append("?userName=").append(user.account);
        str.append("&password=").append(user.password);
        return str.toString();
    }

    /* 立即购买：登录后跳转到订单确认页 */
    public static String getBuyGoodsUrl(String id)
    {
        User user = Global.getCurrentUser();
        StringBuilder str = new StringBuilder();
        // Uses the same login API as getMallUrl but with a fixed redirect to the order
        // confirmation page; the product id is sent as goodId.
        str.append(HTTP_SERVICE_URL_VSHOP + "/loginapi.do");
        str.append("?redirectUrl=common/order/orderConfim.do");
        // No other builder here sends backType.
        str.append("&backType=0");
        str.append("&userName=").append(user.account);
        str.append("&password=").append(user.password);
        // A null id is appended as the text null, because StringBuilder writes null strings that
        // way.
        str.append("&goodId=").append(id);
        return str.toString();
    }

    /**
     * 登录卖家工具并进入指定页面
     * @param pageId 页面标识
     * @return 页面地址
     */
    public static String getSellerUrl(String pageId)
    {
        User user = Global.getCurrentUser();
        StringBuilder str = new StringBuilder();
        // This builder targets the seller base, and the landing page is named by pageid rather
        // than redirectUrl. For example, pageId VSHOP_INCOME gives
        // …loginapi.do?userName=…&password=…&pageid=income.
        str.append(HTTP_SERVICE_URL_SELLER + LOGIN_API_URL);
        str.append("?userName=").append(user.account);
        str.append("&password=").append(user.password);
        str.append("&pageid=").append(pageId);
        return str.toString();
    }

    /* 店铺首页 */
    public static final String STORE_HOME_URL = HTTP_SERVICE_URL_VSHOP + "store/storeIndex.do?" + "storeId=";

    /* 加入购物车：登录后跳转到添加购物车 */
    public static String getAddToCarUrl(String id)
    {
        User user = Global.getCurrentUser();
        StringBuilder str = new StringBuilder();
        // Like getBuyGoodsUrl, the redirect is fixed, here to cart/addCart.do, but the product id
        // is sent as id rather than goodId.
        str.append(HTTP_SERVICE_URL_VSHOP + "/loginapi.do");
        str.append("?redirectUrl=cart/addCart.do");
        str.append("&userName=").append(user.account);
        str.append("&password=").append(user.password);
        str.append("&id=").append(id);
        return str.toString();
    }

    /* 申请退货详细 */
    public static final String RETURN_GOODS_URL = HTTP_SERVICE_URL_VSHOP + "returngoods.do";

    /* 确认订单接口 */
    public static final String RECEIVERURL = "order/toCreateOrder.do";
    
    
    
    /**
     * Relative page path with no .do suffix, unlike STORE_HOME_URL, which is a full address ending
     * in storeId= for the caller to complete.
     */
    public static final String VSHOP_STORE_INDEX = "store/storeIndex";
    
    /**
     * 活动标签
     */
    public static final String VSHOP_ACTIVE = "active/activeDesc";
    
    /**
     * Shares the active/ prefix with VSHOP_ACTIVE; VSHOP_GIFT_CENTER below holds exactly the same
     * value as VSHOP_ACTIVE.
     */
    public static final String VSHOP_ACTIVE_INDEX = "active/index";
    
    /**
     * 点击有礼
     */
    public static final String VSHOP_GIFT_CENTER = "active/activeDesc";
    
    /**
     * Deletes each direct entry of a directory and keeps the directory itself. File.delete fails
     * on non-empty subdirectories, so those remain with their contents. Per-file failures pass
     * silently because the boolean result is discarded.
     */
    private static void deleteFilesByDirectory(File directory)
    {
        // A null, missing or non-directory argument does nothing.
        if (directory != null && directory.exists() && directory.isDirectory())
        {
            for (File item : directory.listFiles())
            {
                item.delete();
            }
        }
    }

}
