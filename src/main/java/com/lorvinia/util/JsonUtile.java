/*
 * Turns server JSON responses into model objects and, for the group list, also writes groups and
 * their members into local SQLite tables. The constructor gets a database from the shared
 * DatabaseManager and keeps it in db. Only parenJson uses that handle: it wraps its writes in one
 * transaction and then hands the database back to the manager. The other methods only parse. For
 * each JSON entry they build a fresh object and copy over the keys that are present. On a parse
 * failure they log it and return what they have: a partial list, an empty string, or null.
 */
package com.lorvinia.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvinia.TCComActivity;
import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.model.ActAndXiHUOrg;
import com.lorvinia.model.FavoriteFiles;
import com.lorvinia.model.GroupFile;
import com.lorvinia.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON里面取得数据分析类
 * 
 */
public class JsonUtile {
	/**
	 * Opened once in the constructor and never reopened here; parenJson passes it back through
	 * DatabaseManager.closeDatabase when it finishes.
	 */
	SQLiteDatabase db;
	/**
	 * parenJson casts this to TCComActivity to store avatar ids, so for that method it must be
	 * that activity type, or the cast throws ClassCastException.
	 */
	Context mContext;
	
	/**
	 * 初始化并打开数据库
     * @param mContext
	 */
	public JsonUtile(Context mContext){
		// Each construction hands the manager a new DBOpenHelper before asking it for a database.
		DatabaseManager.initializeInstance(new DBOpenHelper(mContext));
		db = DatabaseManager.getInstance().openDatabase();
		this.mContext=mContext;
	}
	/**
	 * 取登陆成功要取的好友
	 * @param json
	 * @return
	 */
	public List<User> parenUser(String json){
		// On a JSONException the list keeps the users parsed before the failing entry, or stays
		// empty if "data" itself could not be read.
		List<User> list = new ArrayList<User>();
		User user=null;
		JSONArray jsonArray;
		try {
			jsonArray = new JSONObject(json).getJSONArray("data");
			for(int i = 0;i<jsonArray.length();i++){
				user = new User();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					
					if (jsonObj.has("type")) {
						// 在此设置用户类型
						user.setUserType(jsonObj.getString("type"));
					}
					if (jsonObj.has("id")) {					
						// 在此设置用户ID
						String id = jsonObj.getString("id");
						if ("1".equals(jsonObj.optString("type"))) {
							user.setUserId(id + "@" + "linktimegroup."
								+ "fydj");
						} else {
							user.setUserId(id + "@" + "fydj");
						}
					}
					if(jsonObj.has("isonline")){
						user.setIsonline(jsonObj.getString("isonline"));;
					}
					if (jsonObj.has("lasttime")) {
						// 在此设置最后一条消息发送时间
						user.setMsgTime(jsonObj.getString("lasttime"));
					}
					if (jsonObj.has("lastmsg")) {
						// 在次设置最后一条消息
						user.setUserLastMsg(jsonObj.getString("lastmsg"));
					}
					if (jsonObj.has("name")) {
						//在此设置用户的真实姓名
						user.setUserName(jsonObj.getString("name"));
					}
					if(jsonObj.has("avatarid")){
						user.setAvatarid(jsonObj.getString("avatarid"));
					}
					if(jsonObj.has("unreadcount")){
						user.setUnreadcount(jsonObj.getString("unreadcount"));
					}
					// The message count starts at "0" for every user, independent of the server's
					// unreadcount.
					user.setUserMseCount("0");				
				list.add(user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	
	/**
	 * 取登陆成功要取的组
	 * @param json
	 */
	public void parenJson(String json){
		JSONArray jsonArray;
		try {
			// 存入数据库
			jsonArray = new JSONObject(json).getJSONArray("groups");
			// "groups" is read before the transaction starts, so a missing key fails before
			// anything is deleted. The full UserGroup delete and every insert share one
			// transaction, so a JSONException on any entry also rolls back the delete.
			db.beginTransaction();
			db.execSQL("delete from UserGroup");
			String groupId="";
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonGroups = jsonArray.getJSONObject(i);
				ContentValues groupCv = new ContentValues();
				if(jsonGroups.has("id")){
					groupCv.put("groupId", jsonGroups.getString("id")+"@linktimegroup."+"fydj");
					if(!"".equals(groupId)){
						groupId+=","+groupCv.getAsString("userId");
					}else{
						groupId+=","+groupCv.getAsString("userId");
					}
				}
				if (jsonGroups.has("desc")) {
					groupCv.put("groupDesc", jsonGroups.getString("desc"));
				}
				if (jsonGroups.has("name")) {
					groupCv.put("groupManager", jsonGroups.getString("name"));
				}
				// 存入组表中
				db.insert("UserGroup", null,
						groupCv);
				if (jsonGroups.has("members")) {
					JSONArray jsonMember = jsonGroups.getJSONArray("members");
					// This group's member rows are cleared first, so afterwards the table holds
					// only the members in this response. If the group has no "id", getString
					// throws here and the whole call rolls back.
					db.delete("UserMember", "groupId = ?", new String[] { jsonGroups.getString("id")+"@linktimegroup."+"fydj" });
					String userIds="";
					for (int j = 0; j < jsonMember.length(); j++) {
						JSONObject member = jsonMember.getJSONObject(j);
						ContentValues userCv = new ContentValues();
						if (member.has("id")) {
							userCv.put("userId", member.getString("id") + "@"
									+ "fydj");
							if(!"".equals(userIds)){
								userIds += "," + userCv.getAsString("userId");
								
							}else{
								userIds += "," + userCv.getAsString("userId");
								
							}
						}
						if (member.has("name")) {
							userCv.put("userName", member.getString("name"));
						}
						if (member.has("type")) {
							userCv.put("userType", member.getString("type"));
						}
						if(member.has("avatarid")){
							userCv.put("avatarid", member.getString("avatarid"));
							((TCComActivity)mContext).setSpAvatarid(member.getString("id")+"@"+"fydj", member.getString("avatarid"));
						}
						userCv.put("groupId", groupCv.getAsString("groupId"));
						// 存入组成员表中
						Cursor cur = db
								.rawQuery(
										"select * from UserMember where userId = ? and groupId = ?",
										new String[] { userCv.getAsString("userId"),
												groupCv.getAsString("groupId") });
						// This group's rows were just deleted, so the update branch runs only when
						// one member id appears twice in the same list; the later entry then
						// overwrites the earlier one.
						if (cur.getCount() <= 0) {
							db.insert("UserMember", null, userCv);
						} else {
							db.update("UserMember", userCv, "groupId = ? and userId = ?",
									new String[] { jsonGroups.getString("id")+"@linktimegroup."+"fydj",
											userCv.getAsString("userId") });
						}
						cur.close();
					}
				}

			}
			// Reached only after every group is written; only then are the changes kept.
			db.setTransactionSuccessful();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached, otherwise it
			// rolls back. The guard covers a failure while reading "groups", which happens before
			// any transaction is open.
			if (db.inTransaction()) {
				db.endTransaction();
			}
			// Runs on every path, including failure, so the manager always gets the database back.
			DatabaseManager.getInstance().closeDatabase();
		}
		
		
	}
	/**
	 * 将转讫回来的办理人解析出来
	 * @param json
	 * @return
	 */
	public ActAndXiHUOrg togetJson(String json){
		
		try {
			JSONObject jsonObj = new JSONObject(json);
			// A result is returned only when "success" is true; false, or any exception below,
			// gives null.
			if(jsonObj.getBoolean("success")){
				ActAndXiHUOrg value=new ActAndXiHUOrg();
				JSONObject jsonObject=jsonObj.getJSONObject("records");				
						value.setCractName(jsonObject.getString("cractName"));
						// A field is skipped when the server sends the literal text "null".
						// getString throws on a missing key, and the catch then returns null, so
						// every key here must be present except cractCode, which is checked with
						// has. The cractPost value is stored as the full name.
						if(!"null".equals(jsonObject.getString("cractPost"))){
							value.setCractFullName(jsonObject.getString("cractPost"));
						}
						if(!"null".equals(jsonObject.getString("cractMobile"))){
							value.setCractMobile(jsonObject.getString("cractMobile"));
						}
						if(!"null".equals(jsonObject.getString("cractVirtualNum"))){
							value.setCractVirtualNum(jsonObject.getString("cractVirtualNum"));
						}
						if(!"null".equals(jsonObject.getString("cractEmail"))){
							value.setCractEmail(jsonObject.getString("cractEmail"));
						}
						if(!"null".equals(jsonObject.getString("cractOfficeNum"))){
							value.setCractOfficeNum(jsonObject.getString("cractOfficeNum"));
						}
						if(!"null".equals(jsonObject.getString("relevanceOrgPath"))){
							value.setRelevanceOrgPath(jsonObject.getString("relevanceOrgPath"));
						}
						if(jsonObject.has("cractCode")){
							value.setCractCode(jsonObject.getString("cractCode"));
						}
						return value;
			}
		} catch (Exception e) {			
			System.out.println(e.getMessage().toString());
		}
		return null;
		
	}

	
	
	
	public String togetAvatar(String json){
		JSONObject jsonObj;
		String avatarId="";
		try {
			jsonObj = new JSONObject(json);
			// The text of "data" is parsed as an array and only its first element is read. An
			// empty array throws, which is logged, and "" is returned.
			JSONArray data = new JSONArray(jsonObj.getString("data"));
	        JSONObject	object = data.getJSONObject(0);
	        if(object.has("avatarid")){
	        	avatarId=object.getString("avatarid");
	        }
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		 
		return avatarId;
	}
	
	public List<GroupFile> parenGroupFile(String json){
		List<GroupFile> list = new ArrayList<GroupFile>();
		JSONArray jsonArray;
		try {
			// This input is a bare JSON array, not an object with a "data" key; on failure,
			// entries parsed so far are kept.
			jsonArray = new JSONArray(json);
			for (int i= 0;i<jsonArray.length();i++) {
				GroupFile groupFile=new GroupFile();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				if(jsonObj.has("filepublishtime")){
					groupFile.setFilePublishTime(jsonObj.getString("filepublishtime"));
				}
				if(jsonObj.has("filedelete")){
					groupFile.setFileDelete(jsonObj.getString("filedelete"));
				}
				if(jsonObj.has("groupid")){
					groupFile.setGroupId(jsonObj.getString("groupid"));
				}
				if(jsonObj.has("filename")){
					groupFile.setFileName(jsonObj.getString("filename"));
				}
				if(jsonObj.has("fileactive")){
					groupFile.setFileActive(jsonObj.getString("fileactive"));
				}
				if(jsonObj.has("filetype")){
					groupFile.setFileType(jsonObj.getString("filetype"));
				}
				if(jsonObj.has("owner")){
					groupFile.setOwner(jsonObj.getString("owner"));
				}
				if(jsonObj.has("ownerjid")){
					groupFile.setOwnerJID(jsonObj.getString("ownerjid"));
				}
				if(jsonObj.has("filepath")){
					groupFile.setFilePath(jsonObj.getString("filepath"));
				}
				if(jsonObj.has("id")){
					groupFile.setId(jsonObj.getString("id"));
				}
				if(jsonObj.has("fileversion")){
					groupFile.setFileVersion(jsonObj.getString("fileversion"));
				}
				if(jsonObj.has("fileid")){
					groupFile.setFileId(jsonObj.getString("fileid"));
				}
				// Keys are matched exactly as spelled, including "donwloadcount" and "filesiez".
				if(jsonObj.has("donwloadcount")){
					groupFile.setDonwLoadCount(jsonObj.getString("donwloadcount"));
				}
				if(jsonObj.has("filesiez")){
					groupFile.setFileSize(jsonObj.getString("filesiez"));
				}
				list.add(groupFile);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}

	public List<FavoriteFiles> getFavoriteFiles(String json){
		
		List<FavoriteFiles> list=new ArrayList<FavoriteFiles>();
		
		try {
			JSONObject jsonObject=new JSONObject(json);
			// As in togetAvatar, the text of "data" is parsed as an array. A failure on any entry
			// returns the files read before it.
			JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
			for(int i=0;i<jsonArray.length();i++){
				
				FavoriteFiles files=new FavoriteFiles();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				if(jsonObj.has("fileid")){
					files.setFileid(jsonObj.getString("fileid"));
				}
				if(jsonObj.has("filename")){
					files.setFilename(jsonObj.getString("filename"));
				}
				if(jsonObj.has("filesiez")){
					files.setFilesiez(jsonObj.getString("filesiez"));
				}
				if(jsonObj.has("filetype")){
					files.setFiletype(jsonObj.getString("filetype"));
				}
				if(jsonObj.has("fileurl")){
					files.setFileurl(jsonObj.getString("fileurl"));
				}
				if(jsonObj.has("id")){
					files.setId(jsonObj.getString("id"));
				}
				if(jsonObj.has("owner")){
					files.setOwner(jsonObj.getString("owner"));
				}
				if(jsonObj.has("recvtime")){
					files.setRecvtime(jsonObj.getString("recvtime"));
				}
				if(jsonObj.has("sender")){
					files.setSender(jsonObj.getString("sender"));
				}
				if(jsonObj.has("sendername")){
					files.setSendername(jsonObj.getString("sendername"));
				}
				if(jsonObj.has("submittime")){
					files.setSubmittime(jsonObj.getString("submittime"));
				}
				list.add(files);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
		
	}
}
