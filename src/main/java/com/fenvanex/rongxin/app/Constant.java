/*
 * Collects values shared across the app: server endpoints, storage bucket URLs, local directories,
 * page sizes and the string codes for message types, content types and message status. All codes
 * are Strings, so callers compare them with equals. The directory paths are computed once, when
 * the interface is initialized, from the external storage root.
 */
package com.fenvanex.rongxin.app;

import android.os.Environment;

public interface Constant {
	
	String SERVER_URL = "http://im.chat-server.example:8080/ichat";
	
	
	String OSS_BUCKET_NAME = "rongxin";   // 文件空间名字
	/**
	 * The bucket name goes into the host part, so changing OSS_BUCKET_NAME changes the host of
	 * every file URL built from this.
	 */
	String OSS_FILE_URL = "http://"+ OSS_BUCKET_NAME +".oss-cn-hangzhou.aliyuncs.com/";
	
	String SYSTEM = "system";

	int RESULT_ZOOM = 11;
	
	String CACHE_DIR_VOICE = Environment.getExternalStorageDirectory().getPath() + "/com.fenvanex.rongxin/voice";
	String CACHE_DIR_IMAGE = Environment.getExternalStorageDirectory().getPath() + "/com.fenvanex.rongxin/image";
	String LOG_DIR = Environment.getExternalStorageDirectory().getPath() + "/com.fenvanex.rongxin/log";
	String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/com.fenvanex.rongxin/download";
	/**
	 * Parent of the four directories above; each of them is this path plus one more segment.
	 */
	String BASE_DIR = Environment.getExternalStorageDirectory().getPath() + "/com.fenvanex.rongxin";
	
	int MESSAGE_PAGE_SIZE = 20;
	int ARTICLE_PAGE_SIZE = 10;
	
	String CIM_SERVER_HOST = "im.chat-server.example";    
	int CIM_SERVER_PORT = 28888;
	
	/**
	 * CODE_101 holds the same string as MessageType.TYPE_101, so a received "101" must be read
	 * against the interface it belongs to.
	 */
	interface ReturnCode{
		// 当服务器收到心跳包的时候返回
		String CODE_101 = "101";
	}

	
	interface MessageType{
		// 单聊系统消息
		String TYPE_0   = "0";
		// 单聊文本消息
		String TYPE_1   = "1";
		// 单聊图片消息
		String TYPE_2   = "2";
		// 单聊语音消息
		String TYPE_3   = "3";

		// 群系统消息
		String TYPE_100 = "100";
		// 群文本消息
		String TYPE_101 = "101";
		// 群图片消息
		String TYPE_102 = "102";
		// 群语音消息
		String TYPE_103 = "103";
		// 动态消息
		String TYPE_104 = "104";
		// 朋友通知消息
		String TYPE_105 = "105";
		// 朋友回复消息
		String TYPE_106 = "106";
		// 朋友系统消息
		String TYPE_107 = "107";

		// 登录消息
		String TYPE_800 = "800";
		// 退出消息
		String TYPE_801 = "801";
		// 心跳包
		String TYPE_802 = "802";
		
		String TYPE_900 = "900";
		String TYPE_901 = "901";    // 存储该资源
		String TYPE_902 = "902";
		
		// 用于回执消息类型
		String TYPE_999 = "999";
	}
	
	
	
	/**
	 * A separate numbering from MessageType: text is "0" here but "1" as a single-chat message
	 * type.
	 */
	interface MessageFileType{
		// 文本
		String TYPE_TEXT = "0";
		// 图片
		String TYPE_IMAGE = "1";
		// 语音
		String TYPE_VOICE = "2";
		// 文件
		String TYPE_FILE = "3";
		// 地图位置
		String TYPE_MAP = "4";
	}
	
	interface MessageStatus{
		
		/**
		 * STATUS_1 and STATUS_SEND hold the same value, so a stored "1" matches either constant.
		 */
		String STATUS_1			= "1";   // 已发送，（收到对方回执）
		String STATUS_SEND      = "1";   // 已发送 （收到对方回执）  0，1 是收到
		String STATUS_SENDING   = "-2";  // 发送中，onError为最终状态（发送失败），onSuccess为最终状态（发送成功）
		String STATUS_NO_SEND   = "-1";  // 未发送 普通消息发送受阻时存在未发送状态，选择是否发送的场景
		
		String STATUS_SEND_FAILURE   = "-3";   // 丢弃
		
		String STATUS_0          = "0";    // 未送达（未接受者）
		
		String STATUS_999       = "999";
	}
	
	
	interface GoodsChannel{
		String CHANNEL_HUANGJIN         = "huangjin";   // 黄金版块
	}
	
	String CHAT_OTHRES_NAME = "othersName";
	
	String CHAT_OTHRES_ID = "othersId";
	
	// 头像存储空间
	String OSS_BUCKET_USER_ICON = "rshop-user-icon";
	String OSS_USER_ICON_URL = "http://"+ OSS_BUCKET_USER_ICON +".oss-cn-hangzhou.aliyuncs.com/";
	
	// 店铺二维码存储空间
	String OSS_BUCKET_ESHOP_QRCODE = "rshop-qrcode";
	String OSS_ESHOP_QRCODE_URL = "http://"+ OSS_BUCKET_ESHOP_QRCODE +".oss-cn-hangzhou.aliyuncs.com/";
	

	String OSS_BUCKET_ESHOP_ICON = "rshop-icon";
	String OSS_ESHOP_ICON_URL = "http://"+ OSS_BUCKET_ESHOP_ICON +".oss-cn-hangzhou.aliyuncs.com/";
	

	
	
	
	/**
	 * Each method appends its argument to the user-icon bucket URL, so accounts, icon names and
	 * group ids all resolve in one bucket; a group id equal to an account yields the same URL.
	 */
	public static class BuildIconUrl{
		
		public static String getUserIconUrlByAccount(String account){
			 return  OSS_USER_ICON_URL  + account ;
		}
		
		public static String geIconUrl(String icon){
			return  OSS_USER_ICON_URL  + icon ;
		}
		
		public static String getGroupIconUrlByID(String groupId){
			
			return OSS_USER_ICON_URL + groupId ;
		}
		
		
	}
	
	
	
	
	
}
