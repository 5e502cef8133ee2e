/*
 * Central holder of shared constants and shared mutable state for the app. It defines string keys
 * and codes, request codes and file-system paths built from the external storage root. It also
 * keeps public static fields that act as an in-memory cache: lists, login and parent response
 * packs, maps and ids that any class can read or overwrite. Those fields have no locking and are
 * not persisted, so their values live only as long as the process and start over at their initial
 * values after a restart. The path constants are evaluated once, when the class is first loaded.
 */
package com.norratec.yizhijiaoyu.utils;

import android.os.Environment;

import com.google.gson.reflect.TypeToken;
import com.norratec.yizhijiaoyu.entity.ActivityVo;
import com.norratec.yizhijiaoyu.entity.MsgContent;
import com.norratec.yizhijiaoyu.entity.RespLoginPack;
import com.norratec.yizhijiaoyu.entity.RespParentInfoPack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declared final so it cannot be subclassed; no constructor is declared, so the implicit public
 * one still exists.
 */
public final class YzConstant {
	/**
	 * Starts as an empty list rather than null, so callers can add or iterate without a null
	 * check; contents stay until some code clears or replaces the list.
	 */
	public static List<ActivityVo> tixingList = new ArrayList<ActivityVo>();
	/**
	 * Null until some code assigns it, so every reader must check for null first.
	 */
	public static ActivityVo activityVo = null;
	/**
	 * Non-final prefix ending in an underscore; appending a value such as "42" yields
	 * "scheduleId_42".
	 */
	public static String SCHEDULEID_ = "scheduleId_";
	public static List<ActivityVo> babyList = new ArrayList<ActivityVo>();
	/**
	 * Initialised to an empty string rather than null, so concatenating it never produces the text
	 * "null".
	 */
	public static String userUuid = "";
	/**
	 * Both response packs stay null until assigned, so readers must check before dereferencing.
	 */
	public static RespLoginPack respLoginPack = null;
	public static RespParentInfoPack respParentInfoPack = null;
	public static boolean isStudentInfo = false;
	/**
	 * Unlike tixingList and babyList, this list starts as null and must be assigned before
	 * anything is added to it.
	 */
	public static List<MsgContent> msgContentList = null;

	/**
	 * Keys are matched by exact string equality, so the spelling "deviceToke" must be kept
	 * identical wherever the value is written and read.
	 */
	public static final String DEVICE_TOKE = "deviceToke";
	public static final String DEVICE_ADD = "deviceAdd";
	public static final String CHANNEL = "channel";
	/**
	 * A value rather than a key: it is the client type sent under the CLIENT_TYPE key.
	 */
	public static final String CLIENT_TYPE_ = "1";
	public static final String CLIENT_TYPE = "clientType";
	public static final String OS = "os";
	public static final String SIGNUP = "signUp";
	public static final String CONTESTLIST = "contestlist";
	public static final String MYMAP = "myMap";
	public static final String CONTESTSHARE = "contestshare";
	public static final String SIZE_LIMIT = "sizeLimit";
	public static final String CONTESTDATAMAP = "contestdataMap";
	public static final String SCHEDULEUUID = "scheduleUuid";
	public static final String TOTALFEE = "totalFee";
	public static final String TOTALPURCE = "totalPurch";
	public static final String VERSIONNAME = "version";
	/**
	 * Not final, unlike its neighbours, so a runtime reassignment changes the key for every later
	 * reader.
	 */
	public static String CONTESTID = "contestId";
	public static final String STUDENTNAME = "studentName";
	public static final String TEACHERNAME = "teacherName";
	public static final String ORGNAME = "orgName";
	public static final String STUDENTICONURL = "studentIconURL";
	public static final String TEACHERPHOTOURL = "teacherPhotoURL";
	public static final String ORGPHOTOURL = "orgPhotoURL";
	public static final String TEACHERPHONE = "teacherPhone";
	public static final String STUDENTUUID = "studentUuid";
	public static final String TEACHERUUID = "teacherUuid";
	public static final String SCHEDULEID = "scheduleId";
	public static final String ORGANIZATIONID = "organizationId";
	public static final String TEACHERSCORE = "teacherScore";

	/**
	 * These identifiers are compared as plain strings, so changing a value breaks any sender and
	 * receiver that no longer agree on it.
	 */
	public static final String CHECK_VERSION = "check_version";
	public static final String MESSAGE_IDENT = "message_ident";
	public static final String DEL_USER_HEAD_IDENT = "del_head_ident";
	public static final String DELETE_CHILD_IDENT = "delete_child_ident";
	public static final String CHANGE_PHONE_IDENT = "change_phone_ident";
	public static final String REGISTER_IDENT = "register_ident";
	public static final String INDEX_BEGIN = "index_begin";
	public static final String INDEX_COUNT = "index_count";
	public static final String BABY_PERSONAL = "personalDocument";
	public static final String BABY_NAME = "babyName";
	public static final String BABY_SEX = "babySex";
	public static final String BABY_BIRTHDAY = "babyBirthday";
	public static final String BABY_SCHOOL = "babySchool";
	public static final String BABY_ICON_KEY = "babyIconKey";
	public static final String NICK_NAME = "nickName";
	/**
	 * UUID_PARENT and USER_UUID hold the same value, so either name reads or writes the same
	 * entry.
	 */
	public static final String UUID_PARENT = "userUuid";
	public static final String USER_UUID = "userUuid";
	public static final String DEVICE_TOKE_IDENT = "device_toke_ident";

	public static final String USER_NAME = "userName";
	public static final String USER_SIGN = "sign";
	public static final String USER_ICON_KEY = "userIconKey";
	public static final String USER_FACE_IMGNAME = "faceImgName";
	public static final String USER_PHONE = "userPhone";
	public static final String USER_MOBILE = "mobile";
	public static final String USER_PINYIN = "userPinyin";
	public static final String USER_PASSWORD = "password";
	public static final String USER_NEW_PASS = "userNewPass";
	public static final String USER_NEW_PASSWORD = "newPassword";
	public static final String USER_CHECKCODE = "checkcode";

	public static final String VIDEO_TEACHER = "video_teacher";
	public static final String DESCRIPTION = "description";
	public static final String PARBEFORE = "parBefore";
	public static final String PARAFTER = "parAfter";
	public static final String STUDENTUUIDS = "studentUuids";
	public static final String ITEMNAME = "itemName";
	public static final String FILE_KEY = "fileKey";
	public static final String STUDENTSDATAS = "studentsDatas";

	/**
	 * Status codes kept as strings, so comparisons must use equals(); == on strings compares
	 * references.
	 */
	public static final String ACTIVITY_STARTING = "1";
	public static final String ACTIVITY_COMPLETE = "3";

	public static final String SYS_STATUS = "status";
	public static final String SYS_MSG = "msg";
	/**
	 * Integer codes: 1, 0 and 2 are distinct values for the three outcomes named here.
	 */
	public static final int SINGLE_SUCCESS = 1;
	public static final int SINGLE_APPROVED = 0;
	public static final int SINGLE_NO_APPROVED = 2;

	public static final String DATA_MESSAGE = "data_message";
	public static final String UPLOAD_SUCCESS = "upload_success";
	public static final String LEAVE_CAUSE = "leave_cause";
	public static final String PHOTO_KEY = "photoKey";
	public static final String PHOTO_ID = "photoId";
	public static final String SETTING_TODAY_REMIND = "setting_today_remind";
	public static final String SETTING_YESTERDAY_REMIND = "setting_yesterday_remind";
	public static final String DATA_USER = "user";

	public static final String LOGIN_IDENT = "login_ident";
	public static final String DATEBEGIN = "date_begin";
	public static final String DATEEND = "date_end";
	public static final String PRIMITIVE_ID = "primitive_id";
	public static final String LEAVE_IDENT = "leave_ident";
	/**
	 * Some values are capitalised and some are lower case; lookups are case-sensitive, so
	 * "Enrolled_Courses" and "enrolled_courses" would be different keys.
	 */
	public static final String ENROLLED_COURSES = "Enrolled_Courses";
	public static final String CHAT_ID = "chat_Id";
	public static final String VIDEO_PARENT = "video_parent";
	public static final String PARENT_FEEDBACK = "parent_feedback";
	public static final String PARENT_FEEDBACK_IDENT = "parent_feedback_ident";
	public static final String PARENT_NAME = "parent_name";

	public static final String GET_REVIEW_IDENT = "get_review_ident";
	public static final String REVIEWID = "reviewId";
	public static final String REVIEWCONTENT = "reviewContent";
	public static final String GET_BUYCOURSEINFO_IDENT = "get_buycourse_ident";
	public static final String MY_SUBJECTS = "My_Subjects";
	public static final String UNFINISHED_COURSES = "Unfinished_Courses";
	public static final String FINISHED_COURSES = "Finished_Courses";
	public static final String ROOMID = "room_id";
	public static final String ORGANIZATION_ALBUMS = "Organization_Albums";
	public static final String TEACHER_ALBUM = "TeacherAlbum";
	public static final String ALBUM_ID = "Album_Id";
	public static final String ALBUM_PHOTOS = "AlbumPhotos";
	public static final String FIND_TEACHER_COURSES = "find_teacher_courses";
	public static final String MESSAGE = "message";
	public static final String SELECTCHILD = "selectchild";
	public static final String END_TIME = "endtime";
	public static final String TIMECURRENT = "time_current";
	public static final String TIMEBEGIN = "time_begin";
	public static final String TIMEEND = "time_end";
	public static final String CONTENT = "content";
	public static final String SETTING_REMIND_IDENT = "setting_remind_ident";
	public static final String GET_ROOMDATA_IDENT = "get_roomData_ident";
	public static final String IS_TEST = "is_test";
	public static final String ORGID = "orgId";
	public static final String ISBINDING = "isbinding";
	public static final String BINGDING_CHILD_IDENT = "bingding_child_ident";

	public static final String DATE_COURSES_IDENT = "date_courses_ident";
	public static final String DOWNFILEPATH_IDENT = "downfilepath_ident";
	/**
	 * DATE_COURSES and DATECOURSES share one value, so they address the same entry.
	 */
	public static final String DATE_COURSES = "date_courses";
	public static final String DATECOURSES = "date_courses";
	public static final String DATE_RANGE_COURSES = "date_range_courses";
	public static final String DATE_BOOKING_COURSE = "date_booking_course";
	public static final String BOOKING_DATECOURSE = "booking_course";
	public static final String COURSECONTENT = "course_content";
	public static final String SUBJECTID = "subjectId";

	public static final String ADD_STUDENT = "add_student";
	public static final String STUDENT = "student";
	public static final String STUDENTSEX = "studentSex";

	public static final String STUDENT_DETAILS_IDENT = "student_details_ident";
	public static final String UUID = "parentUUid";
	public static final String UUID_CHILD = "uuid";
	public static final String CHAT_TOKEN = "chatToken";
	public static final String STUDENT_CHATID = "student_chatId";

	public static final String CHECK_PASSWORD_IDENT = "check_password_ident";
	public static final String FIND_MYTEACHER = "find_myteacher";

	public static final String MODIFY_USER_HEAD = "modify_user_head";

	public static final String LOAD_USER_NAME = "load_user_name";

	/**
	 * The value ("history_home_number_ident") does not spell the constant's name, so code should
	 * refer to the constant rather than retype the text.
	 */
	public static final String HISTORY_HOMEWORK_NUMBER_IDENT = "history_home_number_ident";
	public static final String SELECT_PIC_INDEX = "index";
	public static final String HISTORY_SUBHOMEWORK = "history_subhomework";
	public static final String ORGNAZATION = "orgnazation";
	public static final String STUDENTS = "students";
	public static final String TEACHER = "teacher";
	public static final String ISREAD = "is_read";
	/**
	 * Same value as SYS_STATUS, so both names refer to one key.
	 */
	public static final String STATUS = "status";
	public static final String	SUBJECT = "subject";
	public static final String SUBITEMNAME = "subItemName";
	public static final String CHECK_CODE = "check_code";
	public static final String RECOMMEND_CODE = "recommend_code";

	/**
	 * CAMERA_WITH_DATA and PHOTO_PICKEY_WITH_DATA differ (4332 and 4330), so a result handler can
	 * tell the two sources apart by this code alone.
	 */
	public static final int CAMERA_WITH_DATA = 4332;

	public static final int PHOTO_PICKEY_WITH_DATA = 4330;

	public static final String FIND_FEEDBACKDATE = "find_feedbackdate";
	public static final String FIND_CODE_IDENT = "find_code_ident";
	public static final String FIND_CHECKUPDATE = "find_checkupdate";
	public static final String ADDRESS = "address";

	public static final String FIND_CONTEST_IDENT = "find_contest_ident";

	public static final String SIGNUP_CONTEST_IDENT = "signUp_contest_ident";
	public static final String CONTEST_CHAEGE_IDENT = "contest_charge_ident";

	public static final String FIND_GETCONTEST_IDENT = "find_getcontest_ident";

	public static final String FIND_GETSIGNUPCONTEST_IDENT = "find_getsignupcontest_ident";

	public static final String FIND_MYSIGNCONTEST = "find_mysigncontest_ident";

	public static final String GETSELFCONTEST_IDENT = "getselfcontest_ident";

	public final static String FIND_TEACHER_MESSAGE_IDENT = "find_tea_msg_ident";

	public final static String SET_TEACHER_MESSAGE_IDENT = "set_tea_msg_ident";

	public final static String FEEDBACK_MESSAGE_IDENT = "feedback_msg_ident";

	public final static String BACK_PASS_IDENT = "back_pass_ident";
	/**
	 * Shared mutable HashMap with no synchronisation; entries persist until removed, so stale
	 * values from an earlier flow remain visible unless cleared.
	 */
	public static Map<String, Object> backPassMap = new HashMap<String, Object>();

	public final static String BACK_PASS_IDENT_2 = "back_pass_ident_2";
	/**
	 * loginInfoMap and userPhone form more shared mutable state, initialised empty rather than
	 * null.
	 */
	public static Map<String, Object> loginInfoMap = new HashMap<String, Object>();
	public static String userPhone = "";

	public final static String BACK_PASS_IDENT_3 = "back_pass_ident_3";

	public final static String PAY_IDENT = "pay_ident";
	public final static String PAY_RESULT_IDENT = "payResult_ident";
	public final static String GETALBUMSPHOTO_IDENT = "get_albums_photo_ident";
	public final static String GETORGALBUMS_IDENT = "get_org_albums_ident";
	public static final String BALANCE_IDENT = "balance_ident";
	public static final String AMOUNT = "amount";

	// Gson type for a map with string values
	public static final Type MAP_TYPE = new TypeToken<Map<String, String>>() {
	}.getType();

	// Gson type for a map with arbitrary values
	public static final Type MAP_OBJ_TYPE = new TypeToken<Map<String, Object>>() {
	}.getType();

	public static final String ATTENDANCE_NOTFIY_IDENT = "attendance_notfiy_ident";

	public static final String ATTENDANCE_IDENT = "attendance_ident";
	public static final String TIME_EXPIRE = "time_expire";
	public static final String ATTENDANCE_TYPE = "attendance_type";

	public final static String MODEL = "model";
	public final static String IMAGE_SHOW = "img_show";
	/**
	 * Twenty generic keys whose values are simply "field" followed by their number, from "field1"
	 * to "field20".
	 */
	public final static String FIELD1 = "field1";
	public final static String FIELD2 = "field2";
	public final static String FIELD3 = "field3";
	public final static String FIELD4 = "field4";
	public final static String FIELD5 = "field5";
	public final static String FIELD6 = "field6";
	public final static String FIELD7 = "field7";
	public final static String FIELD8 = "field8";
	public final static String FIELD9 = "field9";
	public final static String FIELD10 = "field10";
	public final static String FIELD11 = "field11";
	public final static String FIELD12 = "field12";
	public final static String FIELD13 = "field13";
	public final static String FIELD14 = "field14";
	public final static String FIELD15 = "field15";
	public final static String FIELD16 = "field16";
	public final static String FIELD17 = "field17";
	public final static String FIELD18 = "field18";
	public final static String FIELD19 = "field19";
	public final static String FIELD20 = "field20";

	public final static String BODY = "body";
	public final static String SUBITEMID = "subItemId";
	public final static String MEMBER_ADDRESS_KEY = "addresses";

	public final static String IS_PAY_COURSE = "is_pay_course";
	public final static String IS_PAY = "is_pay";
	/**
	 * Values mix camelCase and snake_case, so each must be copied exactly as written.
	 */
	public final static String IS_LIVE = "isLive";
	public final static String IS_BOOK = "isBook";
	public final static String IS_AUTO = "auto";
	public final static String IS_REVIEW_TEACHER = "is_review_teacher";
	public final static String IS_ENTER_LIVE = "is_enter_live";
	public final static String IS_SEE_WORK_IDENT = "is_see_work_ident";

	public static final String USER_DEAL_DETAILS = "dealDetails";
	public static final String REVIEW_TEACHER_IDENT = "review_teacher_ident";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String IS_ENTER_WHITEBOARD = "is_enter_whiteboard";

	public static final String MSG_QINGJIA_TX = "msg_qingjia_tx";
	public static final String TO_CHATID = "toChatId";

	/**
	 * Starts at -1, so a check against -1 tells whether any code has assigned it yet, provided
	 * real ids are never -1.
	 */
	public static int review_ID = -1;
	public static String LOGIN_AUTO = "login_auto";

	/**
	 * Evaluated once during class initialisation; every path below concatenates onto it and ends
	 * in "/", so a file name can be appended directly. For example, with a root of
	 * /storage/emulated/0, CAMERA_PHOTO_PATH becomes /storage/emulated/0/yzjy/imageCamera/.
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory().toString();
	public static final String SD_G_PATH = SD_PATH + "/yzjyPenter/penterHead/";
	public static final String CAMERA_PHOTO_PATH = SD_PATH + "/yzjy/imageCamera/";
	public static final String USER_SOUND_PATH = SD_PATH + "/yzjy/sound/";
	public static final String USER_HTTPS_BKS = SD_PATH + "/yzjy/httpBKS/";
	/**
	 * File names only, to be joined with the USER_HTTPS_BKS directory; the .bks extension is the
	 * BouncyCastle keystore format.
	 */
	public static final String USER_HTTPS_FILENAME = "symantec-ca-bks.bks";
	public static final String USER_HTTPS_FILENAME_TEST = "symantec-ca-test-bks.bks";
	/**
	 * Empty until some code stores a path here at runtime.
	 */
	public static String PHOTO_PATH = "";

	public static final String HOMEWORKS = "homeworks";
	public static final String HOMEWORK_ID = "homework_id";
	public static final String UUID_TEACHER = "teacher_uuid";
	public static final String UUID_ORG = "org_uuid";

	public static String UPDATE = "update";
	public static String VIDEOLENGTH = "videoLength";
	/**
	 * Non-final, so reassigning it changes the charset for every later reader.
	 */
	public static String CHARSET = "utf-8";

	// RSA public key: modulus and exponent in hex
	public static String publicKey = "93c13ac6cd2e12e3ae8ef227de62f4c0fdf11a71b3ca760659ac941b6b934e587b7651f53c87995821785c8c5dcd9f42dc2adb840dc7327c6af0f2beb61dd58c81f747f9bfe07ae5abe8357b573b58d1db97dc7d9ff827ab8ce062d373a61f73a44b54e22c95adf2aee7bddba30e00b3d38704d9a6365ddcb5145ba30779307f";
	/**
	 * Non-final like publicKey; read as hexadecimal, 10001 is 65537 in decimal.
	 */
	public static String exponent = "10001";

	/**
	 * The product is computed in int arithmetic, giving 86,400,000, which fits below the int
	 * maximum of 2,147,483,647. The result is then widened to long, so a caller multiplying it by
	 * a day count such as 30 gets long arithmetic (2,592,000,000) rather than int overflow.
	 */
	public static final long DAY_OF_MILLIS = (1000 * 60 * 60 * 24);

	public static final String GRAFFITI_PIC_PATH = "graffiti_picPath";
	public static final String SELECT_PIC_IDENT = "select_pic_ident";
	/**
	 * The prefix and suffix are fragments: joining them around a value, such as "up" + "1" +
	 * "FileName", gives "up1FileName".
	 */
	public static final String UPLOAD_PREFIX = "up";
	public static final String UPLOAD_SUFFIX = "FileName";
	public static final String TITLE = "title";
	public static final String IS_SELECT_PIC = "isSelectPic";
	public static final String IS_EDIT_PIC = "is_editPic";

	public static final String CHILD_CLASS_RECORD = "Child_Class_Record";
	public static final String CHILD_PURCH_RECORD = "Child_Purch_Record";
	public static final String BACK_PIC_IDENT = "back_pic_ident";

	public static final String USER_PRODUCT_SHOWS = "productShows";
	public static final String USER_TIME = "time";
	public static final String USER_ORDER_SHIP = "ship";
	public static final String USER_RECEIVE_GOODS = "luckyNumberWinList";
	public static final String USER_GOODS_TRADE_LUCKY_ID = "luckyId";

	public static final String USER_LUCKY_NUMBER_WIN = "luckyNumberWin";

	public static final String MEMBER_ADDRESS = "address";
	public static final String MEMBER_ADDRESS_POSITION = "position";

	// Regex patterns for placeholders in message templates
	public static final String REG_MOBILE = "\\[mobile\\]";
	/**
	 * Brackets are escaped so that String.replaceAll matches the literal text "[quantity]" or
	 * "[money]" instead of treating it as a character class that would match single letters.
	 */
	public static final String REG_QUANTITY = "\\[quantity\\]";
	public static final String REG_MONEY = "\\[money\\]";

	/**
	 * Unlike the other paths it lives under a separate top-level folder, but it still ends in "/"
	 * for direct appending.
	 */
	public static final String SD_GOODS_PATH = SD_PATH + "/blyq/goodsimg/";
	/**
	 * Six consecutive integer codes, 1 to 6; each value is distinct, so a switch over them has no
	 * overlapping cases.
	 */
	public static final int RECEVIE_GOODS_STATUS_1 = 1;
	public static final int RECEVIE_GOODS_STATUS_2 = 2;
	public static final int RECEVIE_GOODS_STATUS_3 = 3;
	public static final int RECEVIE_GOODS_STATUS_4 = 4;
	public static final int RECEVIE_GOODS_STATUS_5 = 5;
	public static final int RECEVIE_GOODS_STATUS_6 = 6;

	public static final String BUY_ORDER_ITEM = "orderItem";
	public static final String BUY_ORDER_ITEM_ID = "itemId";

	/**
	 * A boxed Integer: arithmetic unboxes it (5 * 100 gives 500), but comparing two Integer
	 * objects with == compares references, so use equals() or intValue().
	 */
	public static final Integer MONEY_CORRES_POINT = 100;

	public static final String COURSE = "course";
	public static final String COURSE_ID = "course_id";
	public static final String BUY_RECORD_KEY = "orderItems";
	public static final String BUY_RECORD_STATE = "state";

	public static final String CHANGE_PASS_IDENT = "changePassIdent";

	public static final String USER_POINT = "memUserPoint";
	public static final String USER_POINT_LOG = "pointLogs";

	/**
	 * Boxed like MONEY_CORRES_POINT, so compare with equals(); the success value 1 matches
	 * SINGLE_SUCCESS.
	 */
	public static final Integer SYS_STATUS_SUCCESS = 1;
	public static final Integer SYS_STATUS_FAIL = 0;

	public static final String CLEAR_ORDER_IDENT = "clear_order_ident";
	public static final String CLEAR_ORDER_REASON = "closeReason";

	public static final String ROOM_NAME = "room_name";
	public static final String EXTRA_MODE = "EXTRA_MODE";
	public static final String EXTRA_ROOM_ID = "ROOM_ID";
	public static final String STUDENTURL = "studentUrl";
	public static final String IS_NEW_COURSE_CHANGE = "is_new_course_change";
	public static final String IS_NEW_KAOQIN_MSG = "is_new_kaoqin_msg";
	public static final String IS_NEW_TIXING = "is_NEW_tixing";
	public static final String TARGET_ACTIVITY_KEY = "target";

	/**
	 * Database file name and table name; renaming either means existing data is read from a
	 * different file or table.
	 */
	public static final String DB_NAME = "yzjy_parent.db";
	public static final String TABLE_NAME = "courseInfoTable";
	/**
	 * Plain file names for the province, city and area JSON data, with no directory part.
	 */
	public static final String FILE_NAME_PROVINCE = "province.json";
	public static final String FILE_NAME_CITY = "city.json";
	public static final String FILE_NAME_AREA = "area.json";

	/**
	 * Empty until assigned at runtime; readers must handle the empty value.
	 */
	public static String WX_APP_ID = "";

	public static final String ORDER_NO = "order_no";
	public static final String ORDER_ID = "order_id";
	/**
	 * ORDER_NUM is mutable shared state and keeps the last assigned value until overwritten.
	 */
	public static String ORDER_NUM = "";


	/**
	 * The parameter shadows the static userUuid field, so only the argument is used. For example,
	 * "abc" returns "abc_head.jpg"; by Java string concatenation, a null argument returns
	 * "null_head.jpg".
	 */
	public static String getFileKey(String userUuid) {
		return userUuid + "_head.jpg";
	}

}
