/*
 * Central table of server endpoints and resource base addresses for the app's requests. Two styles
 * coexist: fields built from USE_PATH append path segments such as User30/userLogin to the host
 * root, while fields built from PATH add m=App&a=... query parameters after index.php?. The forum,
 * image and agreement fields are full literals on other hosts. Some entries end in an open
 * parameter such as username=, id=, tid= or fid=, so the value has to be appended directly to the
 * string.
 */
package com.brimetia.box.util30;

/**
 * Holds only static fields; their initializers run once, top to bottom, when the class is first
 * initialized, and the final ones keep those values for the life of the process.
 */
public class Constants30 {

    public static final String appkey = "cy_app";
    /**
     * Not final, so it is not a compile-time constant: each final field below that concatenates it
     * copied its value at class initialization, and assigning USE_PATH later changes only code
     * that reads USE_PATH itself. The trailing slash is why suffixes such as Version30/appUpdate
     * carry none of their own.
     */
    public static String USE_PATH = "http://app.portal.example/";

    /**
     * 安卓启动页自动更新
     */
    public static final String URL_SPLASE_UPDATE = USE_PATH + "Version30/appUpdate";

    /**
     * [安卓]用户注册
     */
    public static final String URL_USER_REGISTER = USE_PATH + "User30/userReg";

    /**
     * [安卓]用户检测手机号码是否被注册
     */
    public static final String URL_FORGET_CODE = USE_PATH + "User30/usercheckSms";

    /**
     * [安卓]注册两步
     */
    public static final String URL_USER_REGISTER_FIRST = USE_PATH + "User30/regnameCheck";

    /**
     * [安卓]短信接口
     */
    public static final String URL_USER_AUTHCODE = USE_PATH + "User30/typeSendsms";

    /**
     * [安卓]找回密码修改密码
     */
    public static final String RETRIEVE_PWD = USE_PATH + "User30/findupdatePwd";

    /**
     * [安卓]登录接口
     */
    public static final String URL_USR_LOGIN = USE_PATH + "User30/userLogin";

    /**
     * [安卓]修改密码
     */
    public static final String URL_USER_RPWD = USE_PATH + "User30/changePwd";

    /**
     * [安卓]新闻列表
     */
    public static final String URL_NEWSLIST_LIST = USE_PATH + "index.php?m=News&a=hotnewsList";


    /**
     * 首页数据
     */
    public static final String URL_HOME_DATA = USE_PATH + "index30/indexdata";

    /**
     * 新游戏
     */
    public static final String URL_NEW_GAME = USE_PATH + "Newgame30/indexdata";


   /**
     * 首页推荐视频
     */
    public static final String URL_RECOMMEND_VIDEO = USE_PATH + "video/getDetails";

    /**
     * 游戏详情
     */
    public static final String URL_GAME_DETAIL = USE_PATH + "Game30/gameDetails";

    //开服表
    public static final String URL_KAIFU = USE_PATH + "Kaifuce30/kaifuList";

    //开测表
    public static final String URL_KAICE = USE_PATH + "Kaifuce30/kaiceList";

    /**
     * 必玩列表
     */
    public static final String URL_JUSTPLAY_LIST = USE_PATH + "Must30/mustList";

    /**
     * 必玩详情
     */
    public static final String URL_JUSTPLAY_DETAIL = USE_PATH + "Must30/mustDetails";

    /**
     * 关于我们
     */
    public static final String URL_ABOUT_US = USE_PATH + "about/index/";

    /**
     * 发现页的外评列表
     */
    public static final String URL_WAIPING = USE_PATH + "Discover30/waipinList";

    /**
     * 发现页的评测列表
     */
    public static final String URL_PINGCE = USE_PATH + "Discover30/newgameList";

    /**
     * Follow-up list endpoints: the first two sit under index30 beside URL_HOME_DATA, and the last
     * two under Newgame30 beside URL_NEW_GAME.
     */
    public static final String URL_HOME_HEAD_MORE = USE_PATH + "index30/hotnewsList";
    public static final String URL_HOME_NEWGAME_MORE = USE_PATH + "index30/newgameList";
    public static final String URL_GAME_head_MORE = USE_PATH + "Newgame30/newgameNewsList";
    public static final String URL_NEWGAME_PINGCE_MORE = USE_PATH + "Newgame30/newgamePinceList";


    /**
     * 发现页
     */
    public static final String URL_DISCOVERY = USE_PATH + "Discover30/recommendGame";


    /**
     * 收藏论坛
     */
    public static final String URL_MIMECOLLECT_BBS = USE_PATH + "BBS/forwardBBSView";

    /**
     * 收藏资讯
     */
    public static final String URL_MIMECOLLECT_ZIXUN = USE_PATH + "Collect/addCollect";

    /**
     * 判断是否收藏
     */
    public static final String URL_ISCOLLECT = USE_PATH + "Collect/isCollect";

    /**
     * 资讯列表
     */
    public static final String URL_ZIXUNLIST = USE_PATH + "Collect/getIndexData";

    /**
     * 资讯详情
     */
    public static final String URL_NEWS_DETAILS = USE_PATH + "NewsDetails/getIndexData";

    /**
     * 删除收藏
     */
    public static final String URL_DELETE_COLLECTION = USE_PATH + "Collect/removeCollect";


    /**
     * 代金券
     */
    public static final String URL_VOUCHER_INFO = USE_PATH + "Voucher/getIndexData?username=";

    /**
     * 获取搜索热门关键字
     */
    public static final String URL_SEARCH_KEYWORD = USE_PATH + "Search30/hotSearchgnames";

    /**
     * 获取用户搜索的关键字联想
     */
    public static final String URL_SEARCH_TIP = USE_PATH + "Search30/searchGame";

    /**
     * Unlike URL_VOUCHER_INFO, which ends in a bare username= parameter, the Voucher30 and Gift30
     * endpoints here end without any query string.
     */
    public static final String URL_VOUCHER_CENTER = USE_PATH + "Voucher30/voucherList";

    public static final String URL_MY_VOUCHER = USE_PATH + "Voucher30/myVoucher";

    public static final String URL_VOUCHER_DOLE = USE_PATH + "Voucher30/getVoucher";

    /**
     * These three share the Gift30 prefix with the gift centre fields below and differ only in the
     * last segment.
     */
    public static final String URL_MY_GIFT = USE_PATH + "Gift30/myGift";

    public static final String URL_GIFT_CODE = USE_PATH + "Gift30/getGift";

    public static final String URL_GIFT_CODE_TAO = USE_PATH + "Gift30/taoGift";

    /**
     * 礼包中心的最新接口
     */
    public static final String URL_GAMEGIFT_ITEM_NEW = USE_PATH + "Gift30/giftList";

    /**
     * 礼包中心的推荐接口
     */
    public static final String URL_GAMEGIFT_ITEM_REC = USE_PATH + "Gift30/recommendGift";

    /**
     * 礼包中心的详情接口
     */
    public static final String URL_GAMEGIFT_DETAIL = USE_PATH + "Gift30/giftDetail";


    /**
     * 发现页的H5游戏
     */
    public static final String URL_H5GAME = USE_PATH + "Discover30/h5game";

    /**
     * 活动页面
     */
    public static final String URL_ACTIVITY1 = USE_PATH + "activity30/Activity1";

    /**
     * 绑定手机号
     */
    public static final String URL_BINDMOBILE = USE_PATH + "User30/typeBind";

    /**
     * 兑换优惠券的地址
     */
    public static final String URL_EXCHANGE_VOUCHER = USE_PATH + "Voucher30/voucherCode";


    /**
     * maincentent
     */
    public static final String URL_GET_ALLGAME = Constants30.PATH + "m=App&a=getMyGameList";

    /**
     * A final String initialized with a literal is a compile-time constant. URL_GET_ALLGAME above
     * names it as Constants30.PATH before this declaration and still gets the complete text
     * inlined, where a plain PATH would be an illegal forward reference; URL_GIFT_ICON reads
     * URL_IMAGE_PATH the same way. Its host matches USE_PATH, so PATH plus "m=News&a=hotnewsList"
     * equals URL_NEWSLIST_LIST.
     */
    public static final String PATH = "http://app.portal.example/index.php?";

    /**
     * 用户头像地址
     */
    public static final String IMAGEPATH = "http://www.portal.example/upfiles/image/user/";

    /**
     * 论坛登录
     */
    public static final String URL_BBS_LOGIN = "http://app.portal.example/BBS/forwardBBSView";

    /**
     * 搜索游戏
     */
    public static final String URL_SEARCH_FIND = PATH + "m=App&a=getFindGame";

    /**
     * newcentent
     */
    public static final String URL_NEWS_LIST = PATH + "m=App&a=newDetail";

    /**
     * mainglc_table
     */
    public static final String URL_MAINLOAD_TABLE = PATH + "m=App&a=serverList";


    /**
     * 用户建议反馈
     */
    public static final String URL_USER_ADVICE_BACK = PATH + "m=App&a=setAsk";

    /**
     * 消息列表
     */
    public static final String URL_MESSAGE_LIST = "http://app-bbs.portal.example/BBS/getMyMessage";

    /**
     * 删除消息
     */
    public static final String URL_DEL_MESSAGE = "http://app-bbs.portal.example/BBS/delMyMessage";

    /**
     * Both append to PATH with nothing after the a= value, so any further parameter must start
     * with &.
     */
    public static final String URL_GET_GAMELIST_BYCATEGORY = PATH + "m=App&a=tgameList";

    public static final String URL_GET_GAME_CATEGORY = PATH + "m=App&a=typeList";


    /**
     * 获取讨论话题的列表的连接地址
     */
    public static final String URL_PREFECTURE_LIST = "http://app-bbs.portal.example/BBS/getXYForumData";

    /**
     * 话题详情的连接地址
     */
    public static final String URL_FORUM_CONTENT = "http://bbs.portal.example/forum.php?mod=viewthread&tid=";

    /**
     * 话题链接
     */
    public static final String URL_FORUM_TOPICS = "http://app-bbs.portal.example/BBS/getIndexData";

    /**
     * 取消话题
     */
    public static final String URL_CANCEL_INVITATION = "http://app-bbs.portal.example/BBS/delMyXYForumData?id=";

    /**
     * 收藏
     */
    public static final String URL_COLLECT_INVITATION = "http://app-bbs.portal.example/BBS/getMyXYForumData?id=";

    /**
     * 话题详情的连接地址
     */
    public static final String URL_PREFECTURE_CONTENT = "http://bbs.portal.example/forum.php?mod=forumdisplay&fid=";

    /**
     * 话题图标的连接地址
     */
    public static final String URL_PREFECTURE_ICON = "http://bbs.portal.example/data/attachment/common/";

    /**
     * 查看运行情况的接口
     */
    public static final String URL_GET_GAMEUPDATE = PATH + "m=App&a=getUpdateInfo";


    /**
     * 礼物列表的连接地址
     */
    public static final String URL_GIFT_ICON = Constants30.URL_IMAGE_PATH;


    /**
     * 点评图片上传
     */
    public static final String URL_UPLOAD = PATH + "m=App&a=uploadUserPic";

    /**
     * 公告内容中URL地址
     */
    public static final String URL_IMAGE_PATH = "http://www.portal.example/upfiles/image/";

    /**
     * 代金卷图片url
     */
    public static final String URL_VOUCHER_IMAGEPATH = "http://tgadmin.portal.example/upfiles/gameicon/";

    /**
     * 协议地址
     */
    public static final String URL_XIEYI = "http://app.portal.example/Xieyi/";

    /**
     * 积分转化列表
     */
    public static final String URL_CONVERSONLIST = PATH + "m=App&a=jfList";

    /**
     * 转化虚拟物品接口
     */
    public static final String URL_CONVERSION_GIFT_VIRTUAL = PATH + "m=App&a=setjfLibao";

    /**
     * 任务积分列表
     */
    public static final String URL_CONVERSON_TASK_LIST = PATH + "m=App&a=rwList";

    /**
     * 下载统计
     */
    public static final String URL_DOWNLOAD_COUNT = PATH + "m=App&a=setCount";


}
