/*
 * Holds the server endpoints the app calls and the base paths it prefixes to image and forum
 * resources. Many endpoints share one API host and pick an action through m and a query
 * parameters; others are path-style. Several end in an open parameter (id=, fid=, tid=, username=)
 * or in a slash, so callers append an identifier or a file name straight onto the string. The rest
 * are complete and take any further parameters from the caller.
 */
package com.brimetia.box.util;

/**
 * Every field is a static final String literal, so the compiler copies its value into each class
 * that uses it; after changing a value, those classes must be recompiled too.
 */
public class Constants {

    /**
     * 通用路径
     */
    public static final String PATH = "http://app.appbox.example/index.php?";

    /**
     * 忘记密码
     */
    public static final String RETRIEVE_PWD = "http://app.appbox.example/index.php?m=App&a=findPwd";

    /**
     * 用户登录
     */
    public static final String URL_USR_LOGIN = "http://app.appbox.example/index.php?m=App&a=login";

    /**
     * 用户登录(论坛)
     */
    public static final String URL_BBS_LOGIN = "http://app.appbox.example/BBS/forwardBBSView";

    /**
     * H5Activity signs its page URLs with its own local key string, not with this field, so
     * changing this value alone does not change that signature.
     */
    public static final String appkey = "YOUR_APP_KEY";

    /**
     * Base folder for user images, on a different host from the API endpoints; callers append the
     * file name after the trailing slash. URL_IMAGE_PATH and URL_GIFT_ICON below share one other
     * folder string.
     */
    public static final String IMAGEPATH = "http://www.appbox.example/upfiles/image/user/";

    /**
     * 用户注册第一步
     */
    public static final String URL_USER_REGISTER_FIRST = "http://app.appbox.example/index.php?m=App&a=isUserExisted";

    /**
     * 用户注册第二步
     */
    public static final String URL_USER_REGISTER = "http://app.appbox.example/index.php?m=App&a=regByMobile";

    /**
     * 注册：获取验证码
     */
    public static final String URL_USER_AUTHCODE = "http://app.appbox.example/index.php?m=App&a=sendSms";

    /**
     * 更新密码
     */
    public static final String URL_USER_RPWD = "http://app.appbox.example/index.php?m=App&a=updatePwd";

    /**
     * 反馈与建议
     */
    public static final String URL_USER_ADVICE_BACK = "http://app.appbox.example/index.php?m=App&a=setAsk";

    /**
     * 检查更新游戏
     */
    public static final String URL_GET_GAMEUPDATE = "http://app.appbox.example/index.php?m=App&a=getUpdateInfo";

    /**
     * 获取游戏分类
     */
    public static final String URL_GET_GAME_CATEGORY = "http://app.appbox.example/index.php?m=App&a=typeList";

    /**
     * 通过分类获取游戏信息
     */
    public static final String URL_GET_GAMELIST_BYCATEGORY = "http://app.appbox.example/index.php?m=App&a=tgameList";

    /**
     * 获取我的游戏列表
     */
    public static final String URL_GET_ALLGAME = "http://app.appbox.example/index.php?m=App&a=getMyGameList";
    /**
     * 获取大主页(轮播图)数据
     */
    public static final String URL_HOME_DATA = "http://app.appbox.example/Index/getIndexData";
    /**
     * 获取新游数据
     */
    public static final String URL_NEW_GAME = "http://app.appbox.example/NewGame/getIndexData";
    /**
     * 获取开服测数据
     */
    public static final String URL_KAIFUCE = "http://app.appbox.example/Kaifuce/getIndexData";
    /**
     * 获取公会礼包
     */
    public static final String URL_GAMEGIFT_ITEM_REC = "http://app.appbox.example/Gift/recommendGift";
    /**
     * 获取最新公会礼包
     */
    public static final String URL_GAMEGIFT_ITEM_NEW = "http://app.appbox.example/Gift/getIndexData";
    /**
     * 获取公会礼包详情
     */
    public static final String URL_GAMEGIFT_DETAIL = "http://app.appbox.example/Gift/giftDetail";
    /**
     * 验证分享问题，获取礼包
     */
    public static final String URL_GIFT_CODE = "http://app.appbox.example/Gift/getGift";
    /**
     * 领取兑换码礼包
     */
    public static final String URL_GIFT_CODE_TAO = "http://app.appbox.example/Gift/taoGift";
    /**
     * 上传头像
     */
    public static final String URL_UPLOAD = "http://app.appbox.example/index.php?m=App&a=uploadUserPic";
    /**
     * 新游更多资讯
     */
    public static final String URL_GAME_head_MORE = "http://app.appbox.example/index.php?m=NewGame&a=newgamenewsList";
    /**
     * 新游更多评测
     */
    public static final String URL_NEWGAME_PINGCE_MORE = "http://app.appbox.example/index.php?m=NewGame&a=newgamepinceList";
    /**
     * 首页twoActivity游戏资讯---更多新闻
     */
    public static final String URL_NEWS_LIST = "http://app.appbox.example/index.php?m=App&a=newDetail";
    /**
     * 首页更多热点
     */
    public static final String URL_HOME_HEAD_MORE = "http://app.appbox.example/index.php?m=index&a=hotnewsList";
    /**
     * 更多新游推荐
     */
    public static final String URL_HOME_NEWGAME_MORE = "http://app.appbox.example/index.php?m=index&a=newgameList";
    /**
     * 首页游戏详情
     */
    public static final String URL_GAME_DETAIL = "http://app.appbox.example/Details/getIndexData";
    /**
     * 首页游戏资讯--更多热点资讯
     */
    public static final String URL_NEWSLIST_LIST = "http://app.appbox.example/index.php?m=News&a=hotnewsList";
    /**
     * 资讯点击详情
     */
    public static final String URL_NEWS_DETAILS = "http://app.appbox.example/NewsDetails/getIndexData";
    /**
     * 通过礼包名称查询礼包列表
     */
    public static final String URL_SEARCH_FIND = "http://app.appbox.example/index.php?m=App&a=getFindGame";
    /**
     * 首页发现标题数据
     */
    public static final String URL_DISCOVERY = "http://app.appbox.example/Discover/getIndexData";
    /**
     * 发现--评测
     */
    public static final String URL_PINGCE = "http://app.appbox.example/index.php?m=Find&a=findnewgameList";
    /**
     * 发现--外评
     */
    public static final String URL_WAIPING = "http://app.appbox.example/index.php?m=Find&a=findwaipinList";
    /**
     * 论坛版主列表
     */
    public final static String URL_PREFECTURE_CONTENT = "http://bbs.appbox.example/forum.php?mod=forumdisplay&fid=";
    /**
     * 论坛帖子列表
     */
    public final static String URL_FORUM_TOPICS = "http://app-bbs.appbox.example/BBS/getIndexData";
    /**
     * 论坛帖子内容
     */
    public final static String URL_FORUM_CONTENT = "http://bbs.appbox.example/forum.php?mod=viewthread&tid=";
    /**
     * 论坛icon
     */
    public static final String URL_PREFECTURE_ICON = "http://bbs.appbox.example/data/attachment/common/";
    /**
     * 论坛--专区
     */
    public static final String URL_PREFECTURE_LIST = "http://app-bbs.appbox.example/BBS/getXYForumData";
    /**
     * 收藏
     */
    public static final String URL_MIMECOLLECT_BBS = "http://app.appbox.example/BBS/forwardBBSView";

    /**
     * Adds an item to the user's collection. It uses the same Collect path as
     * URL_DELETE_COLLECTION, URL_ZIXUNLIST and URL_ISCOLLECT. URL_MIMECOLLECT_BBS, above, holds
     * the same string as URL_BBS_LOGIN.
     */
    public static final String URL_MIMECOLLECT_ZIXUN = "http://app.appbox.example/Collect/addCollect";
    /**
     * 删除收藏资讯
     */
    public static final String URL_DELETE_COLLECTION = "http://app.appbox.example/Collect/removeCollect";
    /**
     * 删除收藏论坛
     */
    public static final String URL_CANCEL_INVITATION = "http://app-bbs.appbox.example/BBS/delMyXYForumData?id=";
    /**
     * 收藏个人主题
     */
    public static final String URL_COLLECT_INVITATION = "http://app-bbs.appbox.example/BBS/getMyXYForumData?id=";
    /**
     * 我的资讯
     */
    public static final String URL_ZIXUNLIST = "http://app.appbox.example/Collect/getIndexData";
    /**
     * 礼包
     */
    public static final String URL_MY_GIFT = "http://app.appbox.example/Gift/myGift";
    /**
     * 是否已收藏
     */
    public static final String URL_ISCOLLECT = "http://app.appbox.example/Collect/isCollect";
    /**
     * 消息删除
     */
    public static final String URL_DEL_MESSAGE = "http://app-bbs.appbox.example/BBS/delMyMessage";
    /**
     * 消息列表
     */
    public static final String URL_MESSAGE_LIST = "http://app-bbs.appbox.example/BBS/getMyMessage";
    /**
     * 视频详情
     */
    public static final String URL_RECOMMEND_VIDEO = "http://app.appbox.example/video/getDetails";
    /**
     * 搜索提示
     */
    public static final String URL_SEARCH_TIP = "http://app.appbox.example/index.php/search/searchGame";
    /**
     * 搜索关键字
     */
    public static final String URL_SEARCH_KEYWORD = "http://app.appbox.example/search/hotSearchgnames/";

    /**
     * 游戏必玩列表
     */
    public static final String URL_JUSTPLAY_LIST = "http://app.appbox.example/Must/getIndexData";
    /**
     * 游戏必玩详情
     */
    public static final String URL_JUSTPLAY_DETAIL = "http://app.appbox.example/Must/getDetails";
    /**
     * 优惠券列表
     */
    public static final String URL_VOUCHER_CENTER = "http://app.appbox.example/Voucher/myVoucher";
    /**
     * 领取优惠券
     */
    public static final String URL_VOUCHER_DOLE = "http://app.appbox.example/Voucher/getMyVoucher";
    /**
     * 优惠券信息
     */
    public static final String URL_VOUCHER_INFO = "http://app.appbox.example/Voucher/getIndexData?username=";

    /**
     * 优惠券中心
     */
    public static final String URL_VOUCHER_TOTAL = "http://app.appbox.example/Voucher/getIndexData";
    /**
     * 优惠券游戏图片路径
     */
    public static final String URL_VOUCHER_IMAGEPATH = "http://tgadmin.appbox.example/upfiles/gameicon/";
    /**
     * 开屏引导
     */
    public static final String URL_SPLASE_UPDATE = "http://app.appbox.example/index.php?m=App&a=getVersions";
    /**
     * 关于我们
     */
    public static final String URL_ABOUT_US = "http://app.appbox.example/about/index/";
    /**
     * 服务器表格的获取接口
     */
    public static final String URL_MAINLOAD_TABLE = "http://app.appbox.example/index.php?m=App&a=serverList";

    /**
     * 协议页面
     */
    public static final String URL_XIEYI = "http://app.appbox.example/Xieyi/";

    /**
     * 积分任务列表
     */
    public static final String URL_CONVERSON_TASK_LIST = "http://app.appbox.example/index.php?m=App&a=rwList";

    /**
     * 积分兑换列表
     */
    public static final String URL_CONVERSONLIST = "http://app.appbox.example/index.php?m=App&a=jfList";

    /**
     * 积分兑换虚拟礼包
     */
    public static final String URL_CONVERSION_GIFT_VIRTUAL = "http://app.appbox.example/index.php?m=App&a=setjfLibao";

    /**
     * 下载统计
     */
    public static final String URL_DOWNLOAD_COUNT = "http://app.appbox.example/index.php?m=App&a=setCount";

    /**
     * 图片路径
     */
    public static final String URL_IMAGE_PATH = "http://www.appbox.example/upfiles/image/";

    /**
     * 礼包icon
     */
    public static final String URL_GIFT_ICON = "http://www.appbox.example/upfiles/image/";

    /**
     * 通用路径
     */
    public static final String USE_PATH = "http://app.appbox.example/";

}
