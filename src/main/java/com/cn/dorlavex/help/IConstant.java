/*
 * Gathers the values the app's classes share so they agree on them: request and result codes for
 * activity results, broadcast actions and intent extra keys, JSON field names and server method
 * names, status numbers, date patterns, folder names and timing intervals. It has no methods, and
 * other classes read its fields directly, as JSONUtil does with the error keys, the broadcast
 * actions and ERROR_STATUS. Most fields are final constants. The SharedPreferences keys, folder
 * names, field separators, filesFullDir and RECOVER_STRALINE_ID are plain static Strings that any
 * code can reassign, which makes them state shared by the whole process.
 */
package com.cn.dorlavex.help;

import android.graphics.Color;

/**
 * Java copies the value of each compile-time constant here (a final primitive or String literal)
 * into every class that reads it, so a changed value reaches a caller only after that caller is
 * recompiled; LINE_COLOR_MAP and the non-final Strings are instead read from this class at run
 * time.
 */
public class IConstant {
    public final static boolean RECORD_NORMAL_EX = false;

    public final static String CRASH_EX = "trash_exception.txt";
    public final static String NORMAL_EX = "normal_exception.txt";

    // 录音采样率
    public static final int SAMPLE_RATE = 44100;
    // 定义请求码
    public final static int REQUEST_CODE_TAKEPICTURE = 0x001;
    /**
     * Hex literals are ordinary ints, so 0x002 is 2. With NEARBY at 0, these codes cover 0 to 9,
     * the list-detail-to-map codes add 0X0A (10) and 0X0B (11), and the decimal codes continue
     * from 12 to 15, so a new request code needs a value outside 0 to 15 for onActivityResult to
     * tell it apart.
     */
    public final static int REQUEST_CODE_PREVIEW = 0x002;
    public final static int REQUEST_CODE_TAKEPHOTO_CAMERO = 0x003;
    public final static int REQUEST_CODE_TXTINFO_START = 0x004;
    public final static int REQUEST_CODE_NEARBY = 0x000;
    public final static int REQUEST_CODE_SAVE_RECORD = 0x005;
    public final static int REQUEST_CODE_LISTDETAIL_MYTOURISM = 0x006;
    public final static int REQUEST_CODE_POINTPREVIEW = 0x007;
    public final static int REQUEST_CODE_POINTPREVIEW_EDITPHOTO = 0x008;

    public final static int REQUEST_CODE_LOGON = 0x009;

    public final static int REQUEST_CODE_SETTING = 12;

    public final static int REQUEST_CODE_PERSONINFO = 13;

    public final static int REQUEST_CODE_HOME_LIST_DETAIL = 14;

    public final static int REQUSET_CODE_COMMENT = 15;

    /**
     * action
     */
    //登录state发生改变
    public final static String COM_CN_LOGON_SUCCESS = "com.cn.logon.success";
    //在别处登录
    public final static String COM_CN_MESSAGE_LOGON_OTHER = "com.cn.message.logon.other";

    /**
     * JSONUtil.praseError broadcasts this action for server error code 21 and
     * COM_CN_MESSAGE_LOGON_OTHER for code 111, each set through setAction on an intent built with
     * GLOBAL_BROADCASTt_RECEIVER.
     */
    public final static String COM_CN_MESSAGE_LOGON_OUT_TIME = "com.cn.message.logon.out.time";
    public final static String COM_CN_RELEASE_SUCCESS = "com.cn.release.success";
    public final static String COM_CN_RELEASE_FAIL = "com.cn.release.fail";
    //上传状态更新
    public final static String COM_CN_RELEASE_STATUE_UPDATE = "com.cn.release.satus.update";


    public final static String COM_CN_MESSAGE_MESSAGECENTER = "com.cn.message.messagecenter";
    public final static String COM_CN_MESSAGE_MY_FRAGEMENT = "com.cn.message.myfragement";
    public final static String HANDLER_KEY_MESSAGECENTER = "handler_key_messagecenter";
    public final static String HANDLER_KEY_MY_FRAGMENT = "handler_key_logon_success";
    public final static int REQUEST_LIST_DETAIL_TO_MAP = 0X0A;
    public final static int REQUEST_LIST_DETAIL_TO_MAP_EDIT = 0X0B;
    /**
     * 0X64 is 100 and 0X65 is 101, away from Android's RESULT_OK (-1) and RESULT_CANCELED (0), so
     * a resultCode check can tell these two apart from the standard results.
     */
    public final static int RESULT_CODE_SAVE_JOURNEY = 0X64;
    public final static int RESULT_CODE_FABU_JOURNEY = 0X65;

    /**
     * 默认自定义字号
     */
    public final static float DEFAULT__TXT_MULTIPLE = 1.3f;
    public final static float SCALE_BIG_PICTURE = 0.6f;
    public final static float SCALE_SMALL_PICTURE = 0.75f;

    //返回json数据字段名
    public final static String SESSIONID = "sessionId";
    public final static String STRATEGY_LINE_ID = "strategyLineId";
    public final static String SESSION_ERROR_TYPE = "session_error_type";
    public final static int HOME_TYPE_TOP = 0;
    public final static int HOME_TYPE_NEW = 1;

    ////////////搜索接口字段/////////////////////////////////
    public final static String MAXRESULTS = "maxResults";
    public final static String TYPE = "type";
    public final static String JOURNEY = "journey";
    public final static int DEFAULT_MAX_RESULTS_HOME = 10;
    public final static int DEFAULT_MAX_RESULTS = 15;
    ////////////

    //Broadcast				action
    public final static String GLOBAL_BROADCASTt_RECEIVER = "com.cn.dorlavex.help.receive.GlobalBroadcastReceiver";

    /**
     * JSONUtil.praseError reads code as an int, then takes message from each entry of subErrors
     * or, when subErrors is absent, from the top-level object; a missing key makes it return
     * false.
     */
    public static final String SUB_ERROR = "subErrors";
    public static final String ERROR_CODE = "code";
    public static final String ERROR_MESSAGE = "message";

    public static final int OK_STATUS = 200;
    public static final int ERROR_STATUS = 201;

    //未知错误
    public static final int ERROR_UNKNOWN = 202;

    /** 出现问题错误码 */
    public static final String ERROE_CODE_UNKNOWN = "999";
    /** 出现问题时提示信息 */
    public static final String ERROE_INFO_UNKNOWN = "未知错误";

    /**
     * 提交上传可选的content_type
     */
    public final static String POST_CONTENT_TYPE = "application/x-www-form-urlencoded";

    // 最多可以选择的照片数
    public final static int MAX_PICTURES_SELECTED = 9;

    //griditem item的数据结构
    public static final String ID = "id";
    public static final String CONTENT = "content";

    /**
     * Anchored at both ends, the pattern accepts exactly 11 digits: a leading 1, then a two-digit
     * prefix from 30-39, 45, 47, 50-53, 55-59, 76-78 or 80-89, then any 8 digits. So 13800000000
     * matches, while 14000000000 fails because 40 is not listed.
     */
    public static final String PHONENUM_REG = "^[1]([3][0-9]|4[57]|5[012356789]|7[678]|8[0-9])[0-9]{8}$";//手机号码正则表达时
    public static final int YZM_LENGTH = 6;//验证码验证长度
    //时间显示类型
    public static final String FORMAT_Y = "yyyy-MM-dd HH:mm";
    /**
     * These are SimpleDateFormat patterns, where HH is the 0-23 hour, MM the month and mm the
     * minute; a moment at 14:05:09 shows as 14:05 under FORMAT_H and keeps the :09 seconds only
     * under FORMAT_Y_S.
     */
    public static final String FORMAT_Y_S = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_H = "HH:mm";

    //接口名
    public static final String USER_CHECKSINGCODE = "lp.user.checkSignCode";
    public static final String USER_CHECK_EXIST = "lp.user.search";
    public static final String USER_REGIST = "lp.user.create";
    public static final String USER_GETSINGCODE = "lp.user.getSignCode";
    public static final String USER_LOGON = "lp.user.login";
    public static final String USER_LOGOUT = "lp.user.logout";
    public static final String USER_UPDATEINFO = "lp.user.update";
    public static final String USER_GETINFO = "lp.user.get";
    public static final String USER_RESETPASSWORD = "lp.user.resetPassword";
    public static final String USER_GET_MSG_NUM = "lp.interaction.getMsgNum";
    public static final String GET_JOUNRNEYS = "lp.journey.getJourneys";
    public static final String GET_MY_JOUNRNEYS = "lp.journey.getUserJourneys";
    //旅程点相关
    public static final String LP_TRACEPOINT_GET = "lp.tracepoint.get";
    //旅程相关
    public static final String LP_JOURNEY_GET = "lp.journey.get";
    public static final String LP_RESOURCE_UPLOAD = "lp.resource.upload";//上传资源接口
    public static final String LP_JOURNEY_CREATE = "lp.journey.create";//创建旅程
    public static final String LP_TRACEPOINT_CREATE = "lp.tracepoint.create";//创建旅程点
    public static final String USER_PRAISE = "lp.interaction.praise";//用户点赞
    public static final String USER_PRAISE_WITHDRAW = "lp.interaction.praiseWithdraw";//用户撤销点赞
    public static final String USER_HAS_PRAISE = "lp.interaction.hadPraised";//是否已经点赞
    public static final String USER_COLLECT = "lp.favorites.collect";//用户收藏
    public static final String USER_REMOVE_COLLECT = "lp.favorites.remove";//用户删除收藏
    public static final String USER_HAS_COLLECT = "lp.favorites.hadCollected";//是否已经收藏
    public static final String SEND_COMMENT = "lp.interaction.comment";//发送评论
    public static final String LP_JOURNEY_REMOVE = "lp.journey.remove";//删除行程
    public static final String LP_INTERACTION_FEEDBACK = "lp.interaction.feedback";//意见反馈
    public static final String LP_USER_LOGOUT = "lp.user.logout";//退出登录入口
    public static final String GET_USER_COLLECT = "lp.interaction.showUserFavorites";//显示用户收藏
    public static final String GET_USER_COMMENT = "lp.interaction.showUserComments";//显示用户评论
    public static final String GET_USER_PRAISE = "lp.interaction.showUserPraises";//显示用户点赞
    public static final String GET_MY_COLLECT = "lp.favorites.get";//获取用户 收藏
    public static final String GET_COMMENTS = "lp.interaction.showComments";//获取评论


    public static final String TEST_URL = "http://test.journey-app.example:8000";
    public static final String FABU_URL = "http://www.journey-app.example:8000";


    //返回json提示关键字
    public static final String JID = "jid";
    public static final String TID = "tid";

    //shareredPreferences
    public static String SHAREDPREFERENCES_GLOBAL_APP = "SHAREDPREFERENCES_GLOBAL_APP";
    /**
     * These keys are not final, so a reassignment anywhere changes the key every later reader
     * uses, and values stored under the old key are no longer found under the new one.
     */
    public static String GUID_PAGE_DISPLAYED = "GUID_PAGE_DISPLAYED";
    public static String START_GUID_DISPLAYED = "START_GUID_DISPLAYED";
    public static String RECEIVE_MESSAGE_TIP = "RECEIVE_MESSAGE_TIP";//新的消息提示
    public static String LAST_LOGON_PHONENUM = "LAST_LOGON_PHONENUM";
    public static String IS_ACTIVE_KEY = "IS_ACTIVE_KEY";

    public final static String PUSH_ACTIVITY_INTENT = "push_activity_intent";
    public final static String WHICH_FRAGMENT_INTENT = "which_fragment_intent";
    public final static String CURRENT_PALCE_ID_INTENT = "current_place_id_intent";
    public final static String FILE_PATH_INTENT = "file_path_intent";
    public final static String NET_URL_PATH_INTENT = "net_url_path_intent";
    public final static String STRATEGYLINE_ID_INTENT = "strategyline_id_intent";
    public final static String STRATEGYLINE_SUMMARY_INTENT = "strategyline_summary_intent";
    public final static String POSTXT_START_INTENT = "postxt_start_intent";
    public final static String TXTINFO_START_INTENT = "txtinfo_start_intent";
    public final static String ENTERN_TYPE_INTENT = "entern_type_intent";
    public final static String CURPLAYINDEX_LIST_DETAIL_INTENT = "curplayindex_list_detail_intent";
    public final static String FINISH_INTENT = "finish_intent";
    /**
     * Extra keys match by exact string, so this key and STRATEGYLINE_ID_INTENT are separate keys,
     * and a value put under one is not found under the other.
     */
    public final static String STRATEGY_LINE_ID_INTENT = "STRATEGY_LINE_ID_INTENT";
    public static final String JOURNEY_TITLE = "journey_title";
    public static final String JOURNEY_COVER_IMAGE_PATH = "journey_cover_image_path";
    public final static String CENTERPL_LOCATION_INTENT = "centernpl_location_intent";
    /**
     * 名称为“未命名”
     */
    public static final String UNKNOWN_NAME = "未命名";

    public static String filesFullDir = "";
    public static String RECOVER_STRALINE_ID = "recover_straline_id";

    public final static String PUBLIC_STATUE = "PUBLIC";

    public final static String CUR_MAX_PICTURE_SELECTED_INTENT = "cur_max_picture_selected_intent";

    public final static String ERRORTOKEN = "errorToken";
    public final static String FROMINDEX = "fromIndex";
    public final static String METHOD = "method";
    public final static int FIRST_TYPE = 0;
    public final static int SECOND_TYPE = 1;
    public final static String WHICH_FRAGMENT_FLAG = "whilefragmentflag";

    public final static String SELECT_FILE_PICTURE_INTENT = "select_file_picture_intent";
    public final static String SELECT_POSITION_INTENT = "select_position_intent";

    public final static int LINE_WIDTH_MAP = 5;
    /**
     * Color.argb packs alpha 255 (fully opaque) with red 1, green 54 and blue 169 into one int,
     * computed once when this class is initialized.
     */
    public final static int LINE_COLOR_MAP = Color.argb(255, 1, 54, 169);

    public final static String EDIT_COVER_INTENT = "edit_cover_intent";
    public final static String SAVE_EDIT_POINT_INTENT = "SAVE_EDIT_POINT_INTENT";

    public final static String ARRAY_INDEX_INTENT = "array_index_intent";
    public final static String SIGN_CODE_INTENT = "sign_code_intent";
    public final static String PHONENUM_INTENT = "phoneNum_intent";

    public final static int POINT_PREVIEW_ACTIVITY = 100;
    public final static String PLACE_DATA_ENTERN_MAP_STYLE_INTENT = "pace_data_entern_map_style_intent";

    public static String FILE_DIR_ROOT = "ly";
    public static String DOWN_DIR = "down";
    public static String MAKE_DIR = "make";//生成中间地文件的文件夹
    public static String FILE_DIR_VIDEO = "Video";
    public static String FILE_DIR_SOUND = "Sound";
    public static String FILE_DIR_PIC = "Image";
    public static String FILE_DIR_COORDINATE = "coordinate";
    public final static String BROADCAST_TYPE_MY = "boradcast_type_my";
    public static final int MAX_DISTANCE = 5;//m   点与点之间的最大距离
    public static final long FLASH_TIME = 2000;
    public static final int SEVERN_ACTIVITY = 7;
    public static final int SIX_ACTIVITY = 6;
    public static final int FIVE_ACTIVITY = 5;
    public static final int FOUR_ACTIVITY = 4;
    public static final int THREE_ACTIVITY = 3;
    public static final int TWO_ACTIVITY = 2;
    public static final int ONE_ACTIVITY = 1;
    public static final int EIGHT_ACTIVITY = 8;
    /**
     * NotificationManager treats notifications posted with the same id as one, so each new post
     * with this id replaces the previous one instead of adding another.
     */
    public static final int MESSAGE_NOTIFY_ID = 1;//通知的id
    /**
     * The comment on GET_MSG_NUM_TIME gives 10000 as 10 seconds, so these values are milliseconds,
     * and GET_SMS_TIME is 90 seconds.
     */
    public static final long GET_SMS_TIME = 90000;//获取验证码的间隔
    public static final long GET_MSG_NUM_TIME = 10000;//间隔10秒获取一次消息数量
    /**
     * Together these give comma-separated fields with one record per line, so fields a, b and c
     * are written as a,b,c followed by a newline.
     */
    public static String FILE_ROW_SLIDE = ",";//一行内字段的分隔符
    public static String FILE_SLIDE = "\n";//文件一行写完后的间隔
    public static String PROTO_STR_SLIDE = ",";//不同点转json时,proto.tostring 显示的分隔码
    public static final String MSG_NUM_INTENT = "msgNum_intent";//消息列表刷新
    public static final String MSG_NUM_COLLECT_INTENT = "msgNum_collect_intent";//收藏单独消息alert数量
    public static final String MSG_NUM_COMMENT_INTENT = "msgNum_comment_intent";//评论单独消息数量
    public static final String MSG_NUM_PRAISE_INTENT = "msgNum_praise_intent";//点赞单独消息数量
}
