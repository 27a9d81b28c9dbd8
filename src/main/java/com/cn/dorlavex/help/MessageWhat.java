/*
 * Lists the int values carried in android.os.Message.what, so senders and Handlers agree on what
 * each message means. As interface fields they are implicitly public static final compile-time
 * constants and can serve as switch case labels. Every value here is distinct, so one Handler can
 * switch over any mix of them. The 5000 range holds requests from activities to worker threads,
 * the 6000 range thread progress, network, download and login results, and 7000 a picture result.
 */
package com.cn.dorlavex.help;

/**
 * 定义handler中用到的message.what
 */
public interface MessageWhat {

    /**
     * 请求的错误
     */
    static final int NET_ERROR = 6008;// 连接不到网络

    /**
     * Activity向customerThread发起请求的message类型
     */
    // 列表页到地图页
    static final int MOVETOUCH_LIST_DETAIL = 5000;
    // 列表滑到底部
    static final int REACH_LIST_BOTTOM_LIST_DETAIL = 5001;
    // 重新获取列表数据
    static final int GET_PLACES_LIST_DETAIL = 5002;
    // 通知地图更新进度
    static final int PROGRESS_LIST_DETAIL = 5003;
    // 通知列表更新进度条
    static final int COMPLETION_LIST_DETAIL = 5004;
    // 旅程点图层开始收集数据
    static final int COLLECT_POINT_START = 5050;
    // 改变旅程点名称
    static final int COLLECT_POINT_UPDATE_POINAME = 5051;
    // 回到地图页后,地图页loading关闭
    static final int LOADING_FINISH_SELECT_POSITION = 5010;
    // 自定义API加载数据完成
    static final int LOAD_DATA_FINISH = 5070;
    // 自定义API加载失败
    static final int LOAD_DATA_FAIL = 5081;
    // 自定义API加载成功
    static final int LOAD_DATA_SUCCESS = 5080;
    // 计时器未超出设定时间
    static final int TIMING_RECORD = 5090;
    // 开始添加我的行程
    static final int MY_TOURISAM_GETS_MY = 5060;

    /**
     * 线程间的消息本更新进度条
     */
    static final int SEND_FILE_SUCCESS_THREAD = 6002;
    /**
     * Together with NET_ERROR at 6008, this group fills every value from 6000 to 6009, so a new
     * code cannot go in this range.
     */
    static final int SEND_PLACEJSON_SUCCESS_THREAD = 6003;
    static final int SEND_STRATEGYLINEJSON_SUCCESS_THREAD = 6004;
    static final int ENABLE_CONTINUE_THREAD = 6001;
    static final int SEND_FILE_FAIL_FOR_SERVER_THREAD = 6005;
    static final int SEND_PLACEJSON_FAIL_FOR_SERVER_THREAD = 6006;
    static final int SEND_STRATEGYLINEJSON_FAIL_FOR_SERVER_THREAD = 6007;
    static final int REMOVE_THREAD = 6000;
    static final int MSG_THREAD_EXIT = 6009;

    static final int MSG_PICTURE_SUCCESS = 7000;

    static final int MSG_DOWN_FILE_SUCCESS = 6041;//下载文件成功
    static final int MSG_DOWN_FILE_FAIL = 6042;//下载文件失败

    /**
     * The release, download and tracefile results here take every value from 6040 to 6046,
     * declared out of numeric order.
     */
    static final int MSG_RELEASE_JOURNEY_SUCCESS = 6040;//发布旅程成功
    static final int MSG_RELEASE_JOURNEY_FAIL = 6043;//发布旅程失败
    static final int MSG_RELEASE_JOURNEY_STATUS_UPDATE = 6044;//提交中的旅程列表状态更新

    static final int MSG_DEAL_TRACEFILE_FINISHED = 6045;//处理tracefile完毕
    static final int MSG_DEAL_TRACEFILE_ERR = 6046;
    // 登录成功更新
    static final int MSG_LOGON_SUCCESS = 6050;
    static final int MSG_RECEIVE_MESSAGE = 6051;//跳转消息
    /**
     * 消息中心更新
     */
    static final int MSG_MESSAGE_FRAGEMENT_UPDATE = 6060;
    static final int MSG_MESSAGE_HAD_CHANGE = 6061;
    static final int MSG_GO_NEXT_PAGE = 6070;//跳转启动页下一页
    static final int MSG_LOGON_OTHER = 6080;//在别处登录
    static final int MSG_LOGON_OUT_TIME = 6081;//sessionid过期

    //检查版本升级
    static final int MSG_CHECK_UPDATE_SUCESS = 6092;
    /**
     * The update and download codes occupy 6090 to 6097 in scattered order, and
     * MSG_LOGOUT_CUR_USER takes 6098.
     */
    static final int MSG_CHECK_UPDATE_FAIL = 6093;
    static final int MSG_NEED_DOWNLOAD_UPDATE = 6094;
    static final int MSG_NO_UPDATE = 6096;
    static final int MSG_DOWNLOAD_SUCESS = 6091;
    static final int MSG_DOWNLOAD_FAIL = 6090;

    static final int MSG_DOWNLOAD_CANCEL = 6097;//下载取消
    static final int MSG_DOWNLOAD_PROGRESS = 6095;//更新进度
    //	获取旅程成功
    static final int MSG_LP_JOURNEY_GET_SUCCESS = 6021;
    /**
     * The journey and tracepoint codes run from 6020 to 6027 with no gaps.
     */
    static final int MSG_LP_JOURNEY_GET_SUCCESS_NO_POINT = 6022;//无旅程点
    static final int MSG_LP_JOURNEY_GET_FAIL = 6020;//获取旅程失败
    static final int MSG_LP_JOURNEY_GET_PLACE_TOTAL = 6023;
    static final int MSG_LP_TRACEPOINT_GET = 6024;
    static final int MSG_LP_TRACEPOINT_GET_FAIL = 6025;
    static final int MSG_LP_TRACEPOINT_GET_SUCCESS = 6026;
    static final int MSG_LP_JOURNEY_UPDATE = 6027;
    //登出
    static final int MSG_LOGOUT_CUR_USER = 6098;
}
