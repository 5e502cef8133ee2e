/*
 * Holds every server address the app calls as a public static constant, grouped by host: the
 * AppSvr service on port 8902, the web API on 443 under /app, /appnotify and /pay, the contest
 * host on plain port 80, and file hosts on 8801. Each endpoint is a complete literal and is not
 * joined from APP_SERVER, APP_SERVER_1 or APP_SERVER_2, so moving a host means editing every
 * string that names it. The String fields are compile-time constants, so Java copies their values
 * into each class that reads them, and a changed value reaches those classes only after they are
 * recompiled. The class is final and keeps no mutable state.
 */
package com.norratec.yizhijiaoyu.utils;

/*
 * 此处配置App 网络请求地址
 */
public final class HttpUrl {
	/**
	 * Declared as a boxed Integer rather than int, so unlike the String fields it is not a
	 * compile-time constant and is read at run time. None of the URLs in this class is built from
	 * it. Each URL carries its own explicit port: 8902, 443, 8801 or 80.
	 */
	public static final Integer HTTP_PORT = 8080;
	
    //网络请求地址 对外
    public static final String APP_SERVER = "https://www.school-app.example:8902/AppSvr/";
    /**
     * Base for the web API. Endpoints on this host sit under /app, /appnotify and /pay, and apart
     * from the two /appnotify ones they have no trailing slash, whereas every AppSvr endpoint on
     * port 8902 ends in one. Anything appended to a 443 endpoint therefore needs its own leading
     * separator, while an AppSvr endpoint takes a suffix directly. Port 443 is the HTTPS default,
     * so writing it out changes nothing about where requests go.
     */
    public static final String APP_SERVER_1 = "https://www.school-app.example:443/";

    //比赛模块地址
    public static final String APP_SERVER_2 = "http://contest.school-app.example:80/";

    //开始DownLoad地址
    public static final String DOWNLOAD_BKS = "http://www.school-app.example:8801/AppSvr/GetFile/";

    //DownLoad地址 测试
    public static final String DOWNLOAD_BKS_TEST = "http://test.school-app.example:8801/AppSvr/GetFile/";

    /*
     * App检查更新
     */
    public static final String APP_CHECKUPDATE = "https://www.school-app.example:8902/AppSvr/CheckUpdateA/";


    /*
     * 附近的活动
     */
    public static final String APP_RECENTLY = "https://www.school-app.example:443/app/orgNew/parent/recentlyNew";

    /*
     * 活动详情页
     */
    public static final String APP_SINGLE_NEW = "https://www.school-app.example:443/app/orgNew/singleNew";

    /** App登录 */
    public static final String APP_LOGIN = "https://www.school-app.example:8902/AppSvr/Login/";

    /**AppNotify 排课、消课、考勤 消息实体*/
    public static final String APP_BOOKING_COURSE = "https://www.school-app.example:443/app/schedule/bookSchedule";

    /**AppNotify 请假、补课消息实体*/
    public static final String APP_LEAVE = "https://www.school-app.example:443/app/student/leave";

    /**AppNotify 课程消耗 消课记录实体*/
    public static final String APP_BALANCE = "https://www.school-app.example:443/app/parent/accountDetail";

    /**AppNotify 考勤消息实体*/
    public static final String APP_ATTENDANCE_NOTFIY = "https://www.school-app.example:443/app/schedule/attendance";

    /**AppNotify 考勤消息提醒*/
    public static final String APP_KAOQIN_TX = "https://www.school-app.example:443/appnotify/pAttendence/";
    /**AppNotify 请假消息提醒*/
    public static final String APP_QINGJIA_TX = "https://www.school-app.example:443/appnotify/pMsg/";

    /** 分享页面 */
    public static final String APP_SHARE_URL = "https://www.school-app.example:443/app/parent/getCode";

    /** 更新推送ID */
    public static final String APP_UP_DEVICETOKEN = "https://www.school-app.example:443/app/parent/upDeviceToken";

    /** APP 课程购买 */
    public static final String APP_BUY_COURSE = "https://www.school-app.example:443/app/liveCourse/getOrdersByPUid";
    /**
     * Same getOrdersByPUid action as APP_BUY_COURSE, but under the shopCourse path rather than
     * liveCourse. The two addresses differ only in that one segment, and APP_CLOSE_PAY sits under
     * the same shopCourse path as this one.
     */
    public static final String APP_BUY_COURSE1 = "https://www.school-app.example:443/app/shopCourse/getOrdersByPUid";

    /** APP 关闭订单 */
    public static final String APP_CLOSE_PAY = "https://www.school-app.example:443/app/shopCourse/closeTrade";

    /** APP 课程支付 */
    public static final String APP_COURSE_PAY1 = "https://www.school-app.example:443/pay/aliPay";
    /**
     * The wxPay endpoint, beside the aliPay one above. Both live under /pay on the 443 host
     * together with getPayStatus and differ only in the final path segment, so the payment method
     * is encoded in the path and not in a query parameter.
     */
    public static final String APP_COURSE_PAY2= "https://www.school-app.example:443/pay/wxPay";
    /**检查支付状态*/
    public static final String APP_PAY_STATUS = "https://www.school-app.example:443/pay/getPayStatus";

    /**AppNews 修改密码*/
    public static final String APP_PASSWORD = "https://www.school-app.example:8902/AppSvr/Password/";

    /**AppNews 修改手机号码*/
    public static final String APP_CHANGE_PHONE = "https://www.school-app.example:8902/AppSvr/ChangePhoneNum/";

    /**AppNews 修改家长昵称*/
    public static final String APP_MODIFY_USER_INFO = "https://www.school-app.example:8902/AppSvr/ChangeParentInfo/";

    /**AppNews 删除图片*/
    public static final String APP_DELETE_RES = "https://www.school-app.example:8902/AppSvr/ResDelete/";

    /**AppNews 更换家长头像*/
    public static final String APP_MODIFY_USER_HEAD = "https://www.school-app.example:8902/AppSvr/ResUpToken/";

    /**AppNews 家长信息*/
    public static final String APP_PARENTINFO = "https://www.school-app.example:8902/AppSvr/ParentInfo/";

    /**AppNews 已绑定学员信息*/
    public static final String APP_BINDING_CHILD = "https://www.school-app.example:8902/AppSvr/BindingChildren/";

    /**AppNews 添加学员*/
    public static final String APP_ADD_STUDENT = "https://www.school-app.example:8902/AppSvr/ChangeChildInfo/";

    /**AppNews 绑定学员*/
    public static final String APP_BINDING = "https://www.school-app.example:8902/AppSvr/BindChild/";

    /**AppNews 解绑学员*/
    public static final String APP_UN_BINDING = "https://www.school-app.example:8902/AppSvr/UnbindChild/";

    /**AppNews 删除学员*/
    public static final String APP_DEL_CHILD = "https://www.school-app.example:8902/AppSvr/DeleteChild/";

    /**AppNews 无课程的每日课程*/
    public static final String APP_DAYCOURSES = "https://www.school-app.example:8902/AppSvr/DayCourses/";

    /**AppNews 指定学生的现有课程*/
    public static final String APP_ENROLLEDCOURSE = "https://www.school-app.example:8902/AppSvr/EnrolledCourses/";

    /**AppNews 学员已上课程的每日课程*/
    public static final String APP_FINISHEDCOURSE = "https://www.school-app.example:8902/AppSvr/FinishedCourses/";

    /**AppNews 预约所包含当天的每日课程*/
    public static final String APP_DATEBOOKING_COURSE = "https://www.school-app.example:8902/AppSvr/DayBookCourses/";

    /**AppNews 指定区间的课程*/
    public static final String APP_DATERANGECOURSES = "https://www.school-app.example:8902/AppSvr/DateRangeCourses/";

    /**AppNews 指定学生的还未上的课程*/
    public static final String APP_UNFINISHEDCOURSE = "https://www.school-app.example:8902/AppSvr/UnfinishedCourses/";

    /**AppNews 家长返回过年早教机构通讯录*/
    public static final String APP_ORGTEACHER = "https://www.school-app.example:8902/AppSvr/OrgTeachers/";

    /**AppNews 修改密码*/
    public static final String APP_CHANGE_PASS = "https://www.school-app.example:8902/AppSvr/ChangePassword/";

    /**AppNews 查询孩子家长信息*/
    public static final String APP_STUDENT_DETAILS = "https://www.school-app.example:8902/AppSvr/StudentDetails/";

    /**AppNews 孩子学习课程*/
    public static final String APP_TEACHER_COURSES = "https://www.school-app.example:8902/AppSvr/TeachCourses/";

    /**AppNews 获取学生历史课程点评*/
    public static final String APP_CLASS_RECORD = "https://www.school-app.example:8902/AppSvr/ChildClassRecord/";

    /**AppNews 获取学生消耗消息*/
    public static final String APP_PURCH_RECORD = "https://www.school-app.example:8902/AppSvr/ChildPurchRecord/";

    /**AppNews 查询孩子欠费详情*/
    public static final String APP_ARREARS_DETAILS = "https://www.school-app.example:8902/AppSvr/ParentOwes/";

    /**AppNews 返回机构老师的相册*/
    public static final String APP_TEACHERALBUM = "https://www.school-app.example:8902/AppSvr/TeacherAlbum/";

    /**AppNews 课程验证*/
    public static final String APP_CHECK_CODE = "https://www.school-app.example:8902/AppSvr/CheckCode/";

    /**AppNews 取消预约*/
    public static final String APP_ATTENDANCE = "https://www.school-app.example:8902/AppSvr/Attendance/";

    /**AppNews 点评老师*/
    public static final String APP_REVIEWTEACHER = "https://www.school-app.example:8902/AppSvr/ReviewTeacher/";

    /**AppNews 提交家长意见*/
    public static final String APP_FEEDBACK = "https://www.school-app.example:8902/AppSvr/FeedbackOrg/";

    /**AppNews 获取老板负责的机构意见*/
    public static final String APP_FEEDBACK_BOSS = "https://www.school-app.example:8902/AppSvr/BossOrgFeedbacks/";

    /**AppNews 获取指定学生指定机构的课程点评*/
    public static final String APP_GET_REVIEW = "https://www.school-app.example:8902/AppSvr/GetReview/";

    /**AppNews 获取指定学生的内容特定的活动信息*/
    public static final String APP_CONTESTLIST = "https://www.school-app.example:8902/AppSvr/ContestList/";

    /**AppNews 补课、请假资格验证*/
    public static final String APP_CONTESTCHAEGE = "https://www.school-app.example:8902/AppSvr/ContestCharge/";

    /**AppNews 获取家长已报名的课程*/
    public static final String APP_GETSIGNEDCONTEST = "https://www.school-app.example:8902/AppSvr/GetSignedContest/";

    /**AppNews 家长插班添加报名活动信息插班比赛报名接口*/
    public static final String APP_GETCONTESTPACK = "https://www.school-app.example:8902/AppSvr/GetContest/";

    /**AppNews 获取学生相册宝贝成长*/
    public static final String APP_ALBUMS_PHOTO = "https://www.school-app.example:8902/AppSvr/AlbumPhotos/";
    /**AppNews 班级 : 获取班级会话ID*/
    public static final String APP_GETCHATROOM = "https://www.school-app.example:8902/AppSvr/IMGetRoomData/";

    /**AppNews 下载图片*/
    public static final String APP_DOWNLOAD_IMG = "https://www.school-app.example:8902/AppSvr/ResDownLoad/";

    /**AppNews 上传作业*/
    public static final String APP_BACK_HOMEWORK = "https://www.school-app.example:8902/AppSvr/FeedbackHomework/";

    /**AppNews 历史作业*/
    public static final String APP_HISTORY_HOMEWORK = "https://www.school-app.example:8902/AppSvr/HistoryHomeworks/";

    /**AppNews 查看历史作业*/
    public static final String APP_HISTORY_SUBHOMEWORK = "https://www.school-app.example:8902/AppSvr/GetStudentHomework/";
    /**AppNews 更新子作业的是否查看*/
    public static final String APP_UPDATE_SEEWORK_TIME = "https://www.school-app.example:8902/AppSvr/GetStudentHomework/";

    /**AppNews 获取服务器时间*/
    public static final String APP_GET_NOWTIME = "https://www.school-app.example:8902/AppSvr/GetTimeNow/";

    /**AppNews 获取老师留言*/
    public static final String APP_GET_TEA_MSG = "https://www.school-app.example:8902/AppSvr/GetHomeworkMessage/";

    /**AppNews 设置老师留言*/
    public static final String APP_SET_TEA_MSG = "https://www.school-app.example:8902/AppSvr/SetHomeworkMessage/";
    
    /**AppNews 学生所在机构*/
    public static final String APP_FIND_STUDENTORG = "https://www.school-app.example:8902/AppSvr/StudentOrgs/";
    
    /**AppNews 我的老师*/
    public static final String APP_FIND_MYTEACHER = "https://www.school-app.example:8902/AppSvr/MyTeachers/";
    
    /**AppNews 我的机构*/
    public static final String APP_FIND_ORG = "https://www.school-app.example:8902/AppSvr/MyOrganizations/";
    
    /**AppNews 我的科目*/
    public static final String APP_SUBJECT = "https://www.school-app.example:8902/AppSvr/MySubjects/";
    
    /**AppNews 校验密码*/
    public static final String APP_CHECK_PASSWORD = "https://www.school-app.example:8902/AppSvr/CheckPassword/";
    
    /**AppNews根据id获取机构相册*/
    public static final String APP_ORG_ALBUMS = "https://www.school-app.example:8902/AppSvr/OrganizationAlbums/";

    //contest url:
    /**获取某家长所报的比赛*/
    public static final String APP_CONTESTSIGNUP = "http://contest.school-app.example:80/contestSignUp/getByStus";

    /**报名比赛*/
    public static final String APP_SIGUUPCONTEST = "https://www.school-app.example:8902/AppSvr/SignUpContest/";

    /**查看比赛内容*/
    public static final String APP_CONTEST_DETAIL = "http://contest.school-app.example:80/content/";

    /**查看比赛账单*/
    public static final String APP_CONTEST_Bill = "http://contest.school-app.example:80/form/";

    /**查看我的报名*/
    public static final String APP_MYSIGNCONTEST = "https://www.school-app.example:8902/AppSvr/MySignedContests/";
}
