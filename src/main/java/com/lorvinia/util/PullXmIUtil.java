/*
 * Parses XML into model lists with a pull parser: parse reads a stream of user elements into User
 * objects, and getUserMsg reads a message string into UserMsg objects. Each method walks the event
 * stream once, keeping one object under construction that child tags fill in and that joins the
 * list at its element's end tag. At each message end tag, getUserMsg also post-processes the
 * message. It turns image markers into download paths, and for ftp and http protocols it decodes
 * Base64 content as GB2312 text and rewrites the file path.
 */
package com.lorvinia.util;

import android.util.Xml;

import com.lorvinia.model.User;
import com.lorvinia.model.UserMsg;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import android.util.Base64;

public class PullXmIUtil {



	/**
	 * 得到联系人信息
	 * 
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static List<User> parse(InputStream is) throws Exception {
		// The list is created at START_DOCUMENT, so an input that never yields that event returns
		// null.
		List<User> users = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		User user = null;
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				users = new ArrayList<User>();
				break;
			case XmlPullParser.START_TAG:
				// Child tags write into the current user, so a child tag outside a user element
				// hits a null user.
				if ("user".equals(parser.getName())) {
					user = new User();
				} else if ("id".equals(parser.getName())) {
					// Reads the element text. An empty element yields an empty string.
					String id = parser.nextText();
					// Ids shorter than 32 characters get the user suffix and longer ones the group
					// suffix; e.g. "1001" becomes "1001@fydj".
					if (id.length() < 32) {
						user.setUserId(id + "@"
								+ "fydj");
					} else {
						user.setUserId(id + "@" + "linktimegroup."
								+ "fydj");
					}

				} else if ("name".equals(parser.getName())) {
					// next() moves to the text event. For an empty element it lands on the end tag
					// instead, and getText then gives null.
					parser.next();
					user.setUserName(parser.getText());
				} else if ("type".equals(parser.getName())) {
					parser.next();
					user.setUserType(parser.getText());
				} else if ("lasttime".equals(parser.getName())) {
					parser.next();
					user.setMsgTime(parser.getText());
				} else if ("lastmsg".equals(parser.getName())) {
					parser.next();
					user.setUserLastMsg(parser.getText());
				} else if ("avatarid".equals(parser.getName())) {
					parser.next();
					user.setAvatarid(parser.getText());
				}

				break;
			case XmlPullParser.END_TAG:
				if ("user".equals(parser.getName())) {
					// The user is added at its end tag and cleared, so the next user element
					// starts fresh.
					users.add(user);
					user = null;
				}
				break;
			}
			type = parser.next();
		}
		return users;

	}

	/**
	 * 解析返回的消息
	 * 
	 * @param msg
	 * @return
	 */
	public static List<UserMsg> getUserMsg(String msg)  {

		ByteArrayInputStream ins = null;
		try {
			ins = new ByteArrayInputStream(msg.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}

		// ins is null only when UTF-8 is not supported, the one failure caught above.
		if (ins == null)
			return null;
		List<UserMsg> users = new ArrayList<UserMsg>();
		// get pull parser instance
		XmlPullParser xmlPullParser;
		try {
			xmlPullParser = XmlPullParserFactory.newInstance()
					.newPullParser();

			// set xml source
			xmlPullParser.setInput(ins, "UTF-8");

			int xmlEvent = xmlPullParser.getEventType();

			UserMsg itemStockResult = null;

			while (xmlEvent != XmlPullParser.END_DOCUMENT) {
				try {
					// xml tag name
					String tagName = xmlPullParser.getName();
					switch (xmlEvent) {
					case XmlPullParser.START_DOCUMENT:
						// A fresh message of type 1 is ready from document start and again after
						// each message end, so child tags always have a target.
						itemStockResult = new UserMsg();
						itemStockResult.setMsgType(1);
						break;
					case XmlPullParser.START_TAG:
						if ("message".equals(tagName)) {
							// The receiver is the "to" attribute. String.valueOf turns a missing
							// value into "null".
							itemStockResult.setReceiveUserId(String
									.valueOf(xmlPullParser.getAttributeValue("", "to")));
							String sendUserId = String.valueOf(xmlPullParser
									.getAttributeValue("", "from"));
							String msgId = String.valueOf(xmlPullParser
									.getAttributeValue("", "id"));
							itemStockResult.setSendUserId(sendUserId);
							itemStockResult.setMsgId(msgId);
						} else if ("body".equals(tagName)) {
							// Body text is taken only while the content is still empty or "null".
							// So a name tag seen before the body keeps its value, while a name tag
							// seen after the body overwrites it.
							if ("null".equals(String.valueOf(itemStockResult
									.getMsgContent()))
									| "".equals(String.valueOf(itemStockResult
											.getMsgContent()))) {
								// 短信信息
								itemStockResult.setMsgContent(xmlPullParser
										.nextText());
							}
						} else if ("url".equals(tagName)) {
							// 语音路径
							itemStockResult.setFileName(xmlPullParser
									.nextText());
						} else if ("size".equals(tagName)) {
							// 语音大小
							itemStockResult.setFileSize(String
									.valueOf(xmlPullParser.nextText()));
						} else if ("name".equals(tagName)) {
							// 文件名称
							itemStockResult.setMsgContent(xmlPullParser
									.nextText());
						} else if ("voicetime".equals(tagName)) {
							// 语音长度
							itemStockResult.setVoiceTime(xmlPullParser
									.nextText());
						} else if ("latiude".equals(tagName)) {
							// 纬度
							itemStockResult.setLatitude(xmlPullParser.nextText());
						} else if ("longiude".equals(tagName)) {
							// 经度
							itemStockResult.setLongitude(xmlPullParser.nextText());
						} else if ("loctionaddress".equals(tagName)) {
							// 位置名称
							itemStockResult.setAddress(xmlPullParser.nextText());
						} else if ("detailadress".equals(tagName)) {
							// 位置详细信息
							itemStockResult.setDetailAdress(xmlPullParser
									.nextText());
						} else if ("type".equals(tagName)) {
							// 消息类型
							String messageType = String.valueOf(xmlPullParser
									.nextText());
							// Maps the type text to codes: image 3, file 2, amr 4, location 5;
							// anything else, including no type tag, stays 1.
							if ("image".equals(messageType)) {
								itemStockResult.setMsgType(3);
							} else if ("file".equals(messageType)) {
								itemStockResult.setMsgType(2);
							} else if ("amr".equals(messageType)) {
								itemStockResult.setMsgType(4);
							} else if ("location".equals(messageType)) {
								itemStockResult.setMsgType(5);
							} else {
								itemStockResult.setMsgType(1);
							}
						} else if ("fromname".equals(tagName)) {
							// 当前用户的名字
							String fromName = String.valueOf(xmlPullParser
									.nextText());
							// The same name is stored as both sender and receiver name; sendtime
							// below likewise fills both times.
							itemStockResult.setSendUserName(fromName);
							itemStockResult.setReceiveUserName(fromName);
						} else if ("sendtime".equals(tagName)) {
							// 发送时间
							String sendTime = String.valueOf(xmlPullParser
									.nextText());
							itemStockResult.setSendTime(sendTime);
							itemStockResult.setReceiveTime(sendTime);
						} else if ("img".equals(tagName)) {
							itemStockResult.img = String.valueOf(xmlPullParser
									.nextText());
						} else if ("protocol".equals(tagName)) {
							itemStockResult.protocol = String
									.valueOf(xmlPullParser.nextText());
						} else if ("fromid".equals(tagName)) {
							itemStockResult.fromid = String
									.valueOf(xmlPullParser.nextText());
						}

						break;
					case XmlPullParser.END_TAG:
						if ("message".equals(tagName)) {

							// Content containing "#img_1#" marks an image. The img text is split
							// on "#", with field 4 as the folder and field 0 as the file name;
							// e.g. "a.jpg#x#y#z#d1" gives DOWNLOADURL + "ftp/tempimage/d1/a.jpg".
							// So img needs at least five fields.
							if (String.valueOf(itemStockResult.getMsgContent())
									.contains("#img_1#")) {
								itemStockResult.setMsgContent("您收到一张图片");
								itemStockResult.setFileName(TCHttpUrlUtil.DOWNLOADURL+"ftp/tempimage/"+itemStockResult.img.split("#")[4]+"/"+itemStockResult.img.split("#")[0]);
								itemStockResult.setMsgType(3);
							}
							// String.valueOf lets a missing protocol match neither branch. For
							// both protocols the content is Base64 decoded as GB2312 text and
							// backslashes in the file name become slashes; e.g. "a\b.doc" becomes
							// "a/b.doc", with the ftp branch adding DOWNLOADURL +
							// "ftp/offlinfile/".
							if("ftp".equals(String.valueOf(itemStockResult.protocol))){
								itemStockResult.setMsgContent(new String(Base64
										.decode(itemStockResult.getMsgContent(), Base64.DEFAULT), "GB2312"));
								itemStockResult.setFileName(TCHttpUrlUtil.DOWNLOADURL+"ftp/offlinfile/"+itemStockResult.getFileName().replace("\\", "/"));
								
							}else if("http".equals(String.valueOf(itemStockResult.protocol))){
								itemStockResult.setMsgContent(new String(Base64
										.decode(itemStockResult.getMsgContent(), Base64.DEFAULT), "GB2312"));
								itemStockResult.setFileName(itemStockResult.getFileName().replace("\\", "/"));
							}

							// The finished message is stored and replaced, so fields never carry
							// over into the next message.
							users.add(itemStockResult);
							itemStockResult = new UserMsg();
							itemStockResult.setMsgType(1);
						}
						break;
					}
					xmlEvent = xmlPullParser.next();
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
					return users;
				} catch (IOException ex) {
					ex.printStackTrace();
					return users;
				}
			}
		} catch (XmlPullParserException ex) {
			ex.printStackTrace();
		}

		return users;
	}
}
