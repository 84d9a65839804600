/*
 * Declares the operations that callers invoke on a host object: mail, chat room, alliance share,
 * horn, language string, media, ban and user info calls. It has no fields, constants or default
 * methods, so it holds no shared state and fixes no call order, and each implementer must supply
 * every method. Most methods return void and take their data as Strings, ints or booleans. The
 * getters hand results back as String, int, boolean, byte[] or Object[]. The explicit public
 * modifiers change nothing, since interface methods are public and abstract anyway.
 */
package com.dalrolio.chatservice.host;

public interface IHost {

	public void shieldPlayer(String uid);

	public void unShieldPlayer(String uid, String reason);

	public void createChatSession();

	public void getAllianceMember();

	/**
	 * Seven positional parameters, with minLen and maxLen separated by the two sex strings;
	 * callers and implementers must keep this exact order, since swapping two String or two int
	 * arguments still compiles.
	 */
	public void sendBottleFirstMessage(String uid, int minLen, String maleSex, String femaleSex, int maxLen, String uiClose,
			String talking);

	public void setGameMusicEnable(boolean enable);

	public boolean getShowVideoTipFlag();

	/**
	 * Takes both a width and a height, in that order.
	 */
	public void set2dxViewHeight(int width, int height);

	public String getNameById(String uid);

	public String getPointByIndex(int index);

	public String getPointByMapTypeAndIndex(int mapType, int index);

	public void sendMailMsg(String arg1, String title, String content, String contactName, String contactId, boolean add2MailList,
			int type, String pic, String pic_ver);

	public void addEventToFaceBook(String valueToSumStr);

	public void postNewMailExist(int type, boolean isExist);

	public void getNewMailFromServer(String msg, String gmArr, int type);

	public void sendOriginalServerHornMessage(String msg, boolean isPaied, String userId, String questionNow,
			String questionTotle);

	public void sendHornMessage(String msg, boolean isPaied, String senderId);

	/**
	 * Takes an int amount and answers with a boolean, whereas isHornEnough takes no amount and
	 * answers with an int.
	 */
	public boolean isCornEnough(int cornNum);

	/**
	 * Returns an int rather than a boolean, so callers read the result as a number, not a flag.
	 */
	public int isHornEnough();

	/**
	 * senderId is an int while receiverId is a String, so the two ids are not interchangeable
	 * here.
	 */
	public void sendChatMessage(String gameHost, int senderId, String receiverId, int sourceWorldId, String nickName,
			String picVer, String text);

	public void getUpdateMail(String msg);

	public void sendAllianceCircleCommand(String cmd, int type, String content, String header, String name, String source,
			String desid, String checkSum);

	public void setActionAfterResume(String set, String arg1, String src, String des, boolean set1);

	public void searchPlayer(String msg);

	/**
	 * The digit in each getLangNByKey name equals the number of String arguments after key: this
	 * one takes four, getLang3ByKey three, getLang2ByKey two and getLang1ByKey one, while getLang
	 * takes a single string.
	 */
	public String getLang4ByKey(String key, String arg1, String arg2, String arg3, String arg4);

	public String getLang3ByKey(String key, String arg1, String arg2, String arg3);

	public String getLang2ByKey(String key, String arg1, String arg2);

	public String getParseNameAndContent(long time);

	public String getLang(String mObj);

	public void onResume(int lastCommand);

	public String getPropById(String itemId, String num);

	public String getLang1ByKey(String key, String arg1);

	public void onBackPressed();

	public void getRedPackageStatus(String uid);

	public String getCustomHeadPicUrl(String mGm, int mUserId);

	public String getCustomHeadPic(String url);

	public void reportCustomHeadImg(String url);

	/**
	 * The only method here returning raw bytes; the picture is selected by a name and a version
	 * string together.
	 */
	public byte[] getCommonPic(String pic, String pic_ver);

	public String getPicByType(int mapPosition, int picType);

	public void uploadVideoTooLarge();

	/**
	 * Two URLs followed by five ints for time, size, width, height and result code; a reorder
	 * among the ints compiles unnoticed.
	 */
	public void saveVideoAndThumbnailURL(String videoUrl, String thumbnailUrl, int videoTime, int fileSize, int videoWidth,
			int videoHeight, int resultCode);

	public void saveMediaFileLocalURL(int resultCode, String rsultUrl);

	public void onTextChanged(String s);

	public void loadingRecordVideo();

	public void postCurChannel(int channel);

	public void translateMsgByLua(String uid, String msg);

	/**
	 * Returns an untyped Object[], so callers must know the element types and order the
	 * implementer puts in it, as with getMailDataArray and getChatInfoArray.
	 */
	public Object[] getUserInfoArray(int msg);

	public void changeNickName();

	public void changeMailListSwitch(boolean selected);

	public void showDetectMailFromAndroid(String msg);

	public void testMailCommand();

	public Object[] getMailDataArray(int msg);

	public void readMail(String arg1, int arg2);

	public void sendMessage(String msg);

	public void transportMailInfo(long time, int type);

	public void transportMailArray(long time);

	public void requestMoreMail(String str1, String str2, int iNum);

	public void postFirstRewardAnimationShowed(boolean isSend);

	public void showRewardActivityTip(String msg);

	// 批量用户的UserInfo
	public void getMultiUserInfo(String uidList);

	// 请求聊天信息后通知c++
	public void postChatLatestInfo(String info);

	public void readChatMail(String mailId, int isRead);

	public void postNewAllianceShare();

	public void readDialogMail(int bShow, boolean isRead, String mailUid);

	public void readMutiMail(String uid);

	public void rewardMutiMail(String uid, String isShow);

	public void postDeletedDetectMailInfo(String objStr);

	public void postDetectMailInfo(String objStr);

	public void deleteMutiMail(String gm, String arg1);

	public void deleteMutiMailFromServer(String uid);

	public void deleteMutiChatMail(String uid, int type);

	public void deleteSingleMail(int tabType, int type, String mailUid, String fromUid);

	public void postSysMailLoadComplete(int _type);

	public void postNewHornMessage(String objStr);

	public void postFriendLatestMail(String objStr);

	public void postMailRootDataJson(String json);

	public void postNotifyMailPopup();

	public void postUnreadMailNum(int num);

	public void saveKeyAndValueToGame(String key, String value);

	public void xiaomiSDKInit(int type);

	public void completeInitDatabase();

	public void translateOptimize(String uid, String content,String channelId,String chatId,String lang);
	/**----------------------------ChatService-------------------------*/
	public Object[] getChatLangArray();
	/**
	 * Takes uid as an int, unlike most methods in this interface, which take uid as a String.
	 */
	public void getMsgBySeqId(int seqId,int uid, int group,String pic);
	public Object[] getChatInfoArray(int seqId,String chatId);
	public void getLatestChatMessage();
	public boolean canTransalteByLua();

	public void createChatRoom(String targetObjects,String members,String memberNick,String groupId,int activityId);
    /**
     * 踢除群聊成员
     */
	public void kickChatRoomMember(String targetObjects,String objectId,String groupId);
	public void selectChatRoomMember(String userId,String objectId,String memberNick);
	public void deleteAllianceShare(String allianceId,String groupId,String uid,String msg,int msgId);
	public void deleteAllianceShareNotice(String uid);
	public void postAllianceShareNoticeNum(int num);
	public void reportPlayerChatContent(String uid,String content);
	public void unBanPlayer(String uid);
	/**
	 * channel is an int and sendTime a String here, while banPlayerNoticeByIndex takes channel as
	 * a String and sendTime as an int; each call must follow its own signature.
	 */
	public void banPlayerByIndex(String senderId,int channel,String sendTime);
	public void unBanPlayerNotice(String uid);
	public void banPlayerNoticeByIndex(String channel,int sendTime,String message);
	/**
	 * sendTime is an int here but a String in sendChatRoomMsg.
	 */
	public void getChatRoomMsgRecord(String roomId,int sendTime,int count);
	public void inviteChatRoomMember(String memberUids,String memberNames,String roomId);
	public void quitChatRoom(String message);
	public void modifyChatRoomName(String roomId,String name);
	public void joinAnnounceInvitation(String message);
	/**
	 * Returns the time as a plain int; the interface fixes no unit.
	 */
	public int getHornBanedTime();
	public void sendChatRoomMsg(String roomId,String message,String sendTime,boolean isFlag);
	public void postChangedDetectMailInfo(String message);
    public void postVideoLogToServer(String message);
    /**
     * Takes and returns nothing, so any effect lies entirely in the implementer.
     */
    public void callXCApi();
}
