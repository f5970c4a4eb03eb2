/*
 * Wraps each store server endpoint in one method that sends a GET or POST through the shared HTTP
 * client from AppManager and turns the XML reply into an ApiResponse. Most methods follow the same
 * order: send, check the status with AccessLevelResolver.isSuccess, build an ApiResponse around
 * that status, then call parse with a SAX handler. They return the response only when parsing
 * reports PARSE_OK, and null otherwise. The handlers clear a text buffer at each element start,
 * append character data, and read the buffer when an element ends, so each value is the text of
 * the element just closed. The root "res" element's attributes fill the response header, and some
 * handlers also write into shared objects such as AppManager.accountInfo, a caller's PayOrder or a
 * caller's list.
 */
package com.dorvetra.park.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import cn.talrolor.common.data.CodecUtils;
import com.dorvetra.model.BabyProfile;
import com.dorvetra.model.Counters;
import com.dorvetra.model.RequestParams;
import com.dorvetra.park.net.AccessLevelResolver;
import com.dorvetra.park.net.ApiResponse;
import com.dorvetra.park.net.XmlHandlerBase;
import com.dorvetra.pay.PayOrder;
import com.dorvetra.util.AppManager;
import com.dorvetra.util.DataWriter;
import com.dorvetra.util.JSONUtil;

public class ApiClient {
	/**
	 * The single shared client, created lazily by getInstance; the class holds no other state, so
	 * every method depends only on AppManager's HTTP client and session.
	 */
	private static ApiClient instance;
	/**
	 * Returns the one instance, creating it on the first call; later calls get the same object.
	 */
	public static ApiClient getInstance() {	
		if (null==instance) instance = new ApiClient();
		return instance;
	}
	
	/**
	 * Asks the server to exchange membership of type etype; the value is appended straight into
	 * the query string, so etype 3 gives "...exchangeMember.do?etype=3". Only the header and the
	 * message text are kept.
	 */
	public ApiResponse exchangeMember(int etype) {
		String url = "http://app2.picturetales.example/v2/exchangeMember.do?etype=" + etype;
		// Only a status comes back here, and the body is read later by parse; a status that
		// isSuccess rejects returns null without any parsing.
		int status = AppManager.getHttpClient().get(url); 
		if (AccessLevelResolver.isSuccess(status)) {
			ApiResponse responseXml = new ApiResponse(status);
			// parse is handed only the handler, so it reads the reply of the request just sent
			// through the same client, and the send and the parse have to stay together.
			status = AppManager.getHttpClient().parse(new XmlHandlerBase(responseXml) {
				
				@Override
				public void characters(char[] ch, int start, int length) {
					// The text of one element can arrive in several chunks, so each chunk is
					// appended rather than assigned.
					this.buffer.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String name)
						throws SAXException {
					// Only "message" is kept; the text of any other element is collected into the
					// buffer and then dropped.
					if (localName.equals("message")) {
						responseXml.setMessage(buffer.toString());
					} 
				}

				@Override
				public void startElement(String uri, String localName,
						String name, Attributes attrs) throws SAXException {
					// Clearing here leaves only text after the latest element start in the buffer,
					// so an element with children keeps only the text that follows its last
					// child's start.
					buffer.delete(0, buffer.length());
					if (localName.equals("res")) {
						// The attributes of the root "res" element carry the header, such as the
						// result code that callers read from the response.
						super.header.parse(attrs);
					} 
				}
			});
			// A reply that fails to parse gives null, the same as a failed request, so callers
			// cannot tell the two apart.
			if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		}
		return null;
	}
	
	/**
	 * Posts a recharge of money with the caller's time and signature; the signature goes out as
	 * the "token" field and is computed by the caller, not here.
	 */
	public ApiResponse recharge(int money,long time,String sign) {
		ApiResponse responseXml;
		String url = "http://app2.picturetales.example/recharge.do";
		int status = AppManager.getHttpClient().post(url, new BasicNameValuePair("money", String.valueOf(money)),new BasicNameValuePair("time", String.valueOf(time)),new BasicNameValuePair("token", sign)); 
		if (AccessLevelResolver.isSuccess(status)) {
			responseXml = new ApiResponse(status);
			status = AppManager.getHttpClient().parse(new XmlHandlerBase(responseXml) {
				
				@Override
				public void characters(char[] ch, int start, int length) {
					this.buffer.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String name)
						throws SAXException {
					if (localName.equals("message")) {
						responseXml.setMessage(buffer.toString());
					} 
				}

				@Override
				public void startElement(String uri, String localName,
						String name, Attributes attrs) throws SAXException {
					buffer.delete(0, buffer.length());
					if (localName.equals("res")) {
						super.header.parse(attrs);
					} 
				}
			});
			if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		}
		return null;
	}
	
	/**
	 * Signs in through a social account; SnsLoginHandler writes the reply into
	 * AppManager.accountInfo and sets the response data to that profile, or to the device map when
	 * the code is 2016.
	 */
	public ApiResponse snsLogin(int snsType,String uid, String name, int gender, String iconUrl,String city) {
		ApiResponse responseXml;
		
		long time = System.currentTimeMillis();
		// The signed text is the session uid, the social uid and the time in milliseconds joined
		// as text: session uid 12, uid "abc" and time 1000 give sign("12abc1000"), and the same
		// time is sent as its own field.
		String sign = CodecUtils.sign(AppManager.getSession().getUid() + uid + time);
		String url = "http://app2.picturetales.example/store/SNSLogin.do";
		int status = AppManager.getHttpClient().post(url,
				new BasicNameValuePair("type", String.valueOf(snsType)), 
				new BasicNameValuePair("unique", uid), 
				new BasicNameValuePair("time", String.valueOf(time)), 
				new BasicNameValuePair("sign", sign), 
				new BasicNameValuePair("uname", name), 
				new BasicNameValuePair("gender", String.valueOf(gender)), 
				new BasicNameValuePair("headimgurl", iconUrl),
				new BasicNameValuePair("city", city)
				);
		if (!AccessLevelResolver.isSuccess(status)) return null;
		responseXml = new ApiResponse(status);
		status = AppManager.getHttpClient().parse(new SnsLoginHandler(this, responseXml));
		if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		return null;
	}
	
	/**
	 * Asks for a payment trade number for the order; the handler writes tradeNo, total_fee, sid,
	 * seller_email and key straight into info, so the caller reads them from info, not from the
	 * returned response.
	 */
	public ApiResponse getOutTradeNo(final PayOrder info) {
		ApiResponse responseXml;
		String url = "http://www.picturetales.example/getOutTradeNo.php";
		// money is cast to int, which drops any fraction, so 9.9 would be sent as 9.
		int status = AppManager.getHttpClient().post(url, 
				new BasicNameValuePair("suberId", String.valueOf(info.getSuberId())),
				new BasicNameValuePair("time", String.valueOf(info.getTime())),
				new BasicNameValuePair("money", String.valueOf((int)info.getMoney())),
				new BasicNameValuePair("sign", String.valueOf(info.getSign())),
				new BasicNameValuePair("type", String.valueOf(info.getType())),
				new BasicNameValuePair("memberId", String.valueOf(info.getMemberId())),
				new BasicNameValuePair("goodsId", info.getGoodsId()),
				new BasicNameValuePair("addr", info.getAddr()));
			if (AccessLevelResolver.isSuccess(status)) {
			responseXml = new ApiResponse(status);
			status = AppManager.getHttpClient().parse(new XmlHandlerBase(responseXml){
			
			@Override
			public void characters(char[] ch, int start, int length) {
				this.buffer.append(ch, start, length);
			}
			
			
			@Override
			public void endElement(String uri, String localName, String name)
					throws SAXException {
				if (localName.equals("message")) {
					responseXml.setMessage(buffer.toString());
				}else if(localName.equals("tradeNo")){
					// Each info field is set only when its element appears in the reply; a missing
					// element leaves whatever info already held.
					info.outTradeNo = buffer.toString();
				}else if(localName.equals("total_fee")){
					info.total_fee = buffer.toString();
				}else if(localName.equals("sid")){
					info.sid = buffer.toString();
				}else if(localName.equals("seller_email")){
					info.seller_email = buffer.toString();
				}else if(localName.equals("key")){
					info.key = buffer.toString();
				}
			}
			
			
			@Override
			public void startElement(String uri, String localName,
					String name, Attributes attrs) throws SAXException {
				buffer.delete(0, buffer.length());
				if (localName.equals("res")) {
					super.header.parse(attrs);
				} 
			}
		
		});
		if (status == AccessLevelResolver.PARSE_OK) return responseXml;
	}
	return null;
		}

/**
 * Registers a new account from the profile's fields, mapped to form fields as they stand: account
 * to uname, avatarUrl to pwd, token to mdn, remark to email, and lastSignTime to inviter.
 */
public ApiResponse register(BabyProfile info) {
		ApiResponse responseXml;
		String url = "http://app2.picturetales.example/store/register.do"; 
		int status = AppManager.getHttpClient().post(url, 
				new BasicNameValuePair("uname", info.account),
				new BasicNameValuePair("pwd", info.avatarUrl),
				new BasicNameValuePair("mdn", info.token),
				new BasicNameValuePair("email", info.remark),
				new BasicNameValuePair("birthday", String.valueOf(info.birthday)),
				new BasicNameValuePair("gender", String.valueOf(info.gender)),
				new BasicNameValuePair("inviter", String.valueOf(info.lastSignTime))
				);
		if (AccessLevelResolver.isSuccess(status)) {
			responseXml = new ApiResponse(status);
			// RegisterHandler writes the reply into AppManager.accountInfo, not into info, unless
			// the two are the same object.
			status = AppManager.getHttpClient().parse(new RegisterHandler(this, responseXml));
			if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		}
		return null;
	}
	
	/**
	 * Redeems a card number. For "1234567" the split falls at 7/2 = 3, so the signed text is "123"
	 * + uid + token + salt + "4567"; an empty cardno leaves only the middle part, and a null
	 * cardno throws.
	 */
	public ApiResponse cardConsume(String cardno) {
		ApiResponse responseXml;
		String url = "http://app2.picturetales.example/store/cardConsume.do"; 
		// the key signs the card number split in half around the session values and a salt
		String key = CodecUtils.sign(cardno.substring(0, cardno.length()/2)
				+ AppManager.getSession().getUid() + AppManager.getSession().getToken() + "YOUR_CARD_SALT" + cardno.substring(cardno.length()/2));
		int status = AppManager.getHttpClient().get(url, 
				new BasicNameValuePair("cardno", cardno),
				new BasicNameValuePair("key", key)
				);
		if (AccessLevelResolver.isSuccess(status)) {
			responseXml = new ApiResponse(status);
			// CardConsumeHandler keeps only the header and the message, so the caller judges the
			// outcome by the response code and the message alone.
			status = AppManager.getHttpClient().parse(new CardConsumeHandler(this, responseXml));
			if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		}
		return null;
	}
	
	/**
	 * Updates one account field whose form name and value both come from the caller, e.g.
	 * ("gender", "1") posts gender=1; this method does not check which names the server accepts.
	 */
	public ApiResponse updateAccount(String name,String value) {
		ApiResponse responseXml;
		String url = "http://app2.picturetales.example/store/accountUpdate.do";
		int status = AppManager.getHttpClient().post(url,
				new BasicNameValuePair(name, value));
		if (AccessLevelResolver.isSuccess(status)) {
			responseXml = new ApiResponse(status);
			status = AppManager.getHttpClient().parse(new XmlHandlerBase(responseXml) {
				
				@Override
				public void characters(char[] ch, int start, int length) {
					this.buffer.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String name)
						throws SAXException {
					if (localName.equals("message")) {
						responseXml.setMessage(buffer.toString());
					} 
				}

				@Override
				public void startElement(String uri, String localName,
						String name, Attributes attrs) throws SAXException {
					buffer.delete(0, buffer.length());
					if (localName.equals("res")) {
						super.header.parse(attrs);
					} 
				}
			});
			if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		}
		return null;
	}
	
	/**
	 * Sends feedback text together with the contact details and the type as four form fields; only
	 * the header and the message are kept.
	 */
	public ApiResponse advice(String content,String mdn,String email,String type) {
		ApiResponse responseXml;
		String url = "http://app2.picturetales.example/advice.do";
		int status = AppManager.getHttpClient().post(url,
				new BasicNameValuePair("content",content),
				new BasicNameValuePair("mdn",mdn),
				new BasicNameValuePair("email",email),
				new BasicNameValuePair("type",type));
		if (AccessLevelResolver.isSuccess(status)) {
			responseXml = new ApiResponse(status);
			status = AppManager.getHttpClient().parse(new XmlHandlerBase(responseXml){

				@Override
				public void characters(char[] ch, int start, int length) {
					this.buffer.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String name)
						throws SAXException {
					if (localName.equals("message")) {
						responseXml.setMessage(buffer.toString());
					} 
				}

				@Override
				public void startElement(String uri, String localName,
						String name, Attributes attrs) throws SAXException {
					buffer.delete(0, buffer.length());
					if (localName.equals("res")) {
						super.header.parse(attrs);
					} 
				}
			});
			if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		}
		return null;
	}
	
	/** The account's memberships (getSuberMembers.do); list receives "id=value" entries. */
	public ApiResponse queryMembers(ArrayList list) {
		return getSuberMembers(list);
	}

	/** Activates a member card / redeem code (memberCardConsume.do); 2004 and 2024 = already used. */
	public ApiResponse redeemCode(String code) {
		return memberCardConsume(code);
	}

	/** The signed-in account as the server holds it (account.do), read into AppManager.accountInfo; data = ids of the bought books. */
	public ApiResponse loadMemberInfo() {
		// The same address is read by getAccount, which keeps only the header and the message;
		// this method is the one that fills accountInfo.
		String url = "http://app2.picturetales.example/store/account.do";
		int status = AppManager.getHttpClient().get(url);
		if (!AccessLevelResolver.isSuccess(status)) return null;
		ApiResponse responseXml = new ApiResponse(status);
		status = AppManager.getHttpClient().parse(new UserInfoHandler(this, responseXml, responseXml));
		if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		return null;
	}

	/**
	 * Tells the server how sharing an item ended (result 1 done, 0 cancelled, -1 failed);
	 * shareType is SNSShareActivity's TYPE_*. The app names no address for it: shareReport.do is
	 * the replacement server's.
	 */
	public ApiResponse reportShare(int type, String id, int shareType, int result) {
		String url = "http://app2.picturetales.example/v2/shareReport.do";
		// The single-letter fields t, i, s and r carry type, id, shareType and result, in that
		// order.
		int status = AppManager.getHttpClient().get(url,
				new BasicNameValuePair("t", String.valueOf(type)),
				new BasicNameValuePair("i", id),
				new BasicNameValuePair("s", String.valueOf(shareType)),
				new BasicNameValuePair("r", String.valueOf(result)));
		if (!AccessLevelResolver.isSuccess(status)) return null;
		final ApiResponse responseXml = new ApiResponse(status);
		// CardConsumeHandler is reused because this reply also needs only the header and the
		// message.
		status = AppManager.getHttpClient().parse(new CardConsumeHandler(this, responseXml));
		if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		return null;
	}

	/**
	 * Fetches the account's memberships and appends each one to the caller's list as "id=value"
	 * text; the list is only added to and never cleared, so repeated calls on one list collect
	 * duplicates.
	 */
	public ApiResponse getSuberMembers(final ArrayList list) {
		 ApiResponse responseXml;
		 String url = "http://app2.picturetales.example/store/getSuberMembers.do";
		 int status = AppManager.getHttpClient().getSigned(url, true); 	
		 responseXml = new ApiResponse(status);
		 status = AppManager.getHttpClient().parse(new XmlHandlerBase(responseXml) {
			
			@Override
			public void characters(char[] ch, int start, int length) {
				this.buffer.append(ch, start, length);
				
			}
			
			@Override
			public void endElement(String uri, String localName, String name)
					throws SAXException {
				if (localName.equals("message")) {
					responseXml.setMessage(buffer.toString());
				} 
			}
			
			@Override
			public void startElement(String uri, String localName,
					String name, Attributes attrs) throws SAXException {
				buffer.delete(0, buffer.length());
				if (localName.equals("res")) {
					super.header.parse(attrs);
				} 
			}
			
			public void endDocument(){
				// At document end the buffer still holds the text after the last element start,
				// which is read as a JSON array and turned into a map.
				Map<String,String> map = JSONUtil.getMapFromJsonArray(buffer.toString());
				Set<Map.Entry<String, String>> set = map.entrySet();
				Iterator iter = set.iterator();
				while(iter.hasNext()){
					Map.Entry entry = (Map.Entry)iter.next();
					if(entry !=null){
						// Each entry becomes key=value text, so key "5" with value "12" gives
						// "5=12"; a null entry is skipped.
						list.add(entry.getKey().toString()+"="+entry.getValue().toString());
					}
				}
				
			}
		});
		 if (status == AccessLevelResolver.PARSE_OK){
			 return responseXml;
		 }
		return null;
	}
	
	/**
	 * Uploads a local file as a binary body and returns the server's reply, decoded, as the new
	 * path. The write order fixes the body layout: uid and timestamp as longs, the signature
	 * string, type as one byte, then the file. Changing that order changes what is sent.
	 */
	public String uploadImage(long uid, String path, int type) throws IOException {

			URL url = new URL("http://app2.picturetales.example/servlet/imageUpload");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			DataWriter dw = new DataWriter(conn.getOutputStream());
			long timestamp = System.currentTimeMillis();
			// The empty string makes this a text join rather than a numeric sum: uid 7 and time
			// 1000 give "71000" followed by the base URL string, not 1007.
			String sign = CodecUtils.sign(uid + "" + timestamp + "http://app2.picturetales.example/");
			dw.writeLong(uid);
			dw.writeLong(timestamp);
			dw.writeString(sign);
			dw.writeByte(type);
			dw.writeFile(new File(path));
			// Opening the input stream completes the request, so every write to dw must come
			// before this line.
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String read = "";
			String tmp;
			// The lines are joined without separators, so a multi-line reply loses its line
			// breaks.
			while ((tmp = br.readLine()) != null) {
				read += tmp;
			}
			// The reply is URL-decoded twice, so "%2520" becomes "%20" and then a space.
			String path_new = URLDecoder.decode(URLDecoder.decode(read, "UTF-8"), "UTF-8");
			dw.close();
			br.close();
			return path_new;
	}
	
	/**
	 * Reads account.do like loadMemberInfo but keeps only the header and the message, leaving
	 * accountInfo untouched.
	 */
	public ApiResponse getAccount(){ 
		ApiResponse responseXml;
		String url = "http://app2.picturetales.example/store/account.do";
		int status = AppManager.getHttpClient().get(url);
		if (AccessLevelResolver.isSuccess(status)) {
			responseXml = new ApiResponse(status);
			status = AppManager.getHttpClient().parse(new XmlHandlerBase(responseXml) {
				
				@Override
				public void characters(char[] ch, int start, int length) {
					this.buffer.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String name)
						throws SAXException {
					if (localName.equals("message")) {
						responseXml.setMessage(buffer.toString());
					} 
				}

				@Override
				public void startElement(String uri, String localName,
						String name, Attributes attrs) throws SAXException {
					buffer.delete(0, buffer.length());
					if (localName.equals("res")) {
						super.header.parse(attrs);
					} 
				}
			});
			if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		}
		return null;
	}
 	
	/**
	 * Claims coins for the given operate value; the amount is stored as an Integer in the response
	 * data, and text that is not a number is read as 0.
	 */
	public ApiResponse gainGolds(int operate) {
		ApiResponse responseXml;
		String url = "http://app2.picturetales.example/v2/gainGolds.do?operate=" + operate;
		int status = AppManager.getHttpClient().get(url); 
		if (AccessLevelResolver.isSuccess(status)) {
			responseXml = new ApiResponse(status);
			status = AppManager.getHttpClient().parse(new XmlHandlerBase(responseXml) {
				
				@Override
				public void characters(char[] ch, int start, int length) {
					this.buffer.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String name)
						throws SAXException {
					if (localName.equals("message")) {
						responseXml.setMessage(buffer.toString());
					} else if (localName.equals("golds")) {
						// the coins this claim granted (0: daily limit reached)
						responseXml.setData(Integer.valueOf(CodecUtils.parseIntOr(buffer.toString(), 0)));
					} 
				}

				@Override
				public void startElement(String uri, String localName,
						String name, Attributes attrs) throws SAXException {
					buffer.delete(0, buffer.length());
					if (localName.equals("res")) {
						super.header.parse(attrs);
					} 
				}
			});
			if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		}
		return null;
	}
	
	/**
	 * Removes a device by its id; DeleteDeviceHandler puts did into the response data when "res"
	 * closes, so the caller can tell which device the answer is for.
	 */
	public ApiResponse deleteDevice(final String did) {
		ApiResponse responseXml;
		String url = "http://app2.picturetales.example/store/deleteDevice.do";
		int status = AppManager.getHttpClient().post(url, 
				new BasicNameValuePair("did", did)
				);
		if (AccessLevelResolver.isSuccess(status)) {
			responseXml = new ApiResponse(status);
			status = AppManager.getHttpClient().parse(new DeleteDeviceHandler(this, responseXml, did));
			if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		}
		return null;
	}
	
	/**
	 * Finishes a social-login account by giving it a user name, sent as newName, and a password.
	 */
	public ApiResponse completeSnsAccount(String uname,String pwd){
		ApiResponse responseXml;
		String url = "http://app2.picturetales.example/store/completeSNSAccount.do";
		int status = AppManager.getHttpClient().post(url, 
				new BasicNameValuePair("newName", uname),
				new BasicNameValuePair("pwd", pwd)
				);
		if (AccessLevelResolver.isSuccess(status)) {
			responseXml = new ApiResponse(status);
			status = AppManager.getHttpClient().parse(new XmlHandlerBase(responseXml) {
				
				@Override
				public void characters(char[] ch, int start, int length) {
					this.buffer.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String name)
						throws SAXException {
					if (localName.equals("message")) {
						responseXml.setMessage(buffer.toString());
					} 
				}

				@Override
				public void startElement(String uri, String localName,
						String name, Attributes attrs) throws SAXException {
					buffer.delete(0, buffer.length());
					
					if (localName.equals("res")) {
						super.header.parse(attrs);
						
					} 
				}
			});
			if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		}
		return null;
	}
	
	/**
	 * Reads the coin balance and prices into a Counters object. It is set as the response data
	 * before parsing, so the handler fills it in place. Its fields are used as they stand:
	 * dayGolds goes to errorCount, monthPrice to skipCount, and yearPrice to retryCount.
	 */
	public ApiResponse getSuberGoldInfo() {
		ApiResponse responseXml;
		String url = "http://app2.picturetales.example/v2/suberGoldInfo.do";
		int status = AppManager.getHttpClient().get(url); 
		if (AccessLevelResolver.isSuccess(status)) {
			responseXml = new ApiResponse(status);
			final Counters info = new Counters();
			responseXml.setData(info);
			status = AppManager.getHttpClient().parse(new XmlHandlerBase(responseXml) {
				
				@Override
				public void characters(char[] ch, int start, int length) {
					this.buffer.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String name)
						throws SAXException {
					if (localName.equals("message")) {
						responseXml.setMessage(buffer.toString());
					} else if (localName.equals("balance")) {
						// Text that is missing or not a number gives 0 through parseIntOr; an
						// element that never appears leaves the field as Counters created it.
						info.count = CodecUtils.parseIntOr(buffer.toString(), 0);
					} else if (localName.equals("gained")) {
						// 1: today's coins were already claimed
						info.finished = CodecUtils.parseIntOr(buffer.toString(), 0) == 1;
					} else if (localName.equals("dayGolds")) {
						info.errorCount = CodecUtils.parseIntOr(buffer.toString(), 0);
					} else if (localName.equals("monthPrice")) {
						info.skipCount = CodecUtils.parseIntOr(buffer.toString(), 0);
					} else if (localName.equals("yearPrice")) {
						info.retryCount = CodecUtils.parseIntOr(buffer.toString(), 0);
					} 
				}

				@Override
				public void startElement(String uri, String localName,
						String name, Attributes attrs) throws SAXException {
					buffer.delete(0, buffer.length());
					if (localName.equals("res")) {
						super.header.parse(attrs);
					} 
				}
			});
			if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		}
		return null;
	}
	
	/**
	 * Posts the reading log with "from" fixed to 1; String.valueOf turns a null data into the text
	 * "null" instead of failing.
	 */
	public ApiResponse submitReadLog(String data) {
		ApiResponse responseXml;
		String url = "http://app2.picturetales.example/store/submitReadLog.do";
		int status = AppManager.getHttpClient().post(url, 
				new BasicNameValuePair("data", String.valueOf(data)),
				new BasicNameValuePair("from", String.valueOf(1)));
		if (AccessLevelResolver.isSuccess(status)) {
			responseXml = new ApiResponse(status);
			status = AppManager.getHttpClient().parse(new XmlHandlerBase(responseXml) {
				
				@Override
				public void characters(char[] ch, int start, int length) {
					this.buffer.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String name)
						throws SAXException {
					if (localName.equals("message")) {
						responseXml.setMessage(buffer.toString());
					} 
				}

				@Override
				public void startElement(String uri, String localName,
						String name, Attributes attrs) throws SAXException {
					buffer.delete(0, buffer.length());
					if (localName.equals("res")) {
						super.header.parse(attrs);
					} 
				}
			});
			if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		}
		return null;
	}
	
	/**
	 * Binds an account by user key and password but keeps only the header and the message; login
	 * posts the same fields to the same address and also fills the profile.
	 */
	public ApiResponse bind(String account,String pwd) {
		ApiResponse responseXml;
		String url = "http://app2.picturetales.example/store/bind.do";
		int status = AppManager.getHttpClient().post(url,
				new BasicNameValuePair("ukey", account),
				new BasicNameValuePair("pwd", pwd));
		
				if (AccessLevelResolver.isSuccess(status)) {
			responseXml = new ApiResponse(status);
			status = AppManager.getHttpClient().parse(new XmlHandlerBase(responseXml) {
	
				@Override
				public void characters(char[] ch, int start, int length) {
					this.buffer.append(ch, start, length);
				}
	
				@Override
				public void endElement(String uri, String localName, String name)
						throws SAXException {
					if (localName.equals("message")) {
						responseXml.setMessage(buffer.toString());
					} 
				}
	
				@Override
				public void startElement(String uri, String localName,
						String name, Attributes attrs) throws SAXException {
					buffer.delete(0, buffer.length());
					if (localName.equals("res")) {
						super.header.parse(attrs);
					} 
				}
			});
			if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		}
		return null;
	}
	
	/** Account + password login (bind.do); the answer carries the profile, or the device list for code 2016, as SNSLogin.do. */
	public ApiResponse login(String account, String pwd) {
		String url = "http://app2.picturetales.example/store/bind.do";
		int status = AppManager.getHttpClient().post(url,
				new BasicNameValuePair("ukey", account),
				new BasicNameValuePair("pwd", pwd));
		if (!AccessLevelResolver.isSuccess(status)) return null;
		ApiResponse responseXml = new ApiResponse(status);
		status = AppManager.getHttpClient().parse(new SnsLoginHandler(this, responseXml));
		if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		return null;
	}

	/**
	 * Posts to unBind.do with no form fields; only the header and the message are kept.
	 */
	public ApiResponse unBind(){
		ApiResponse responseXml;
		String url = "http://app2.picturetales.example/store/unBind.do";
		int status = AppManager.getHttpClient().post(url);
		
		if (AccessLevelResolver.isSuccess(status)) {
			responseXml = new ApiResponse(status);
			status = AppManager.getHttpClient().parse(new XmlHandlerBase(responseXml) {
	
				@Override
				public void characters(char[] ch, int start, int length) {
					this.buffer.append(ch, start, length);
				}
	
				@Override
				public void endElement(String uri, String localName, String name)
						throws SAXException {
					if (localName.equals("message")) {
						responseXml.setMessage(buffer.toString());
					} 
				}
	
				@Override
				public void startElement(String uri, String localName,
						String name, Attributes attrs) throws SAXException {
					buffer.delete(0, buffer.length());
					if (localName.equals("res")) {
						super.header.parse(attrs);
					} 
				}
			});
			if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		}
		return null;
	}
	
	/**
	 * Activates a member card. The key is built like cardConsume's but without the salt, so
	 * "123456" signs "123" + uid + token + "456". The card number is sent as "no" rather than
	 * "cardno".
	 */
	public ApiResponse memberCardConsume(final String cardno) {
		ApiResponse responseXml;
		String url = "http://app2.picturetales.example/store/memberCardConsume.do"; 
		String key = CodecUtils.sign(cardno.substring(0, cardno.length()/2)
				+ AppManager.getSession().getUid() + AppManager.getSession().getToken() + cardno.substring(cardno.length()/2));
		int status = AppManager.getHttpClient().get(url, 
				new BasicNameValuePair("no", cardno),
				new BasicNameValuePair("key", key)
				);
		responseXml = new ApiResponse(status);
		status = AppManager.getHttpClient().parse(new XmlHandlerBase(responseXml){

			@Override
			public void characters(char[] ch, int start, int length) {
				this.buffer.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String name)
					throws SAXException {
				if (localName.equals("message")) {
					responseXml.setMessage(buffer.toString());
				}else if(localName.equals("cardState")){
					// cardState goes into the response value, and it is 0 when the text is not a
					// number.
					responseXml.setValue(CodecUtils.parseInt(buffer.toString(), 0));
				} 
				
			}

			@Override
			public void startElement(String uri, String localName,
					String name, Attributes attrs) throws SAXException {
				buffer.delete(0, buffer.length());
				if (localName.equals("res")) {
					super.header.parse(attrs);
				} 
			}
			
		});
		if (status == AccessLevelResolver.PARSE_OK){
			return responseXml;
		}
		return null;
	}
	
	/**
	 * Starts password recovery for an account and an email; FindPwdHandler puts the reply's email
	 * text into the response data.
	 */
	public ApiResponse findPwd(String account,String email) {
		ApiResponse responseXml;
		String url = "http://app2.picturetales.example/findPwd.do"; 
		int status = AppManager.getHttpClient().post(url, 
				new BasicNameValuePair("uname", account),
				new BasicNameValuePair("email", email)
				);
		if (AccessLevelResolver.isSuccess(status)) {
			responseXml = new ApiResponse(status);
			status = AppManager.getHttpClient().parse(new FindPwdHandler(this, responseXml));
			if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		}
		return null;
	}
	
	/**
	 * Synchronized on the shared instance, so concurrent callers of this method wait for each
	 * other's request and parse to finish; only the header and the message are kept.
	 */
	public synchronized ApiResponse getMyAllBooksId() {
		ApiResponse responseXml;
		String url = "http://app2.picturetales.example/store/getMyAllBooksId.do";
		int status = AppManager.getHttpClient().getSigned(url,true);
		
		if (AccessLevelResolver.isSuccess(status)) {
			responseXml = new ApiResponse(status);
			status = AppManager.getHttpClient().parse(new XmlHandlerBase(responseXml) {
	
				@Override
				public void characters(char[] ch, int start, int length) {
					this.buffer.append(ch, start, length);
				}
	
				@Override
				public void endElement(String uri, String localName, String name)
						throws SAXException {
					if (localName.equals("message")) {
						responseXml.setMessage(buffer.toString());
					} 
				}
	
				@Override
				public void startElement(String uri, String localName,
						String name, Attributes attrs) throws SAXException {
					buffer.delete(0, buffer.length());
					if (localName.equals("res")) {
						super.header.parse(attrs);
					} 
				}
			});
			if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		}
		return null;
	}
	
	/**
	 * Checks for a new app version; unlike the other methods it accepts only status 200, and it
	 * returns null otherwise even though a response was built.
	 */
	public ApiResponse checkVersion() {
		ApiResponse responseXml;
		String url = "http://app2.picturetales.example/checkVersion.do";
		int status = AppManager.getHttpClient().post(url);
		responseXml = new ApiResponse(status);
		if (status == 200) {
			status = AppManager.getHttpClient().parse(new XmlHandlerBase(responseXml) {
			
			@Override
			public void characters(char[] ch, int start, int length) {
				this.buffer.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String name)
					throws SAXException {
				// The text of the data element is a JSON object, and its entries become the
				// RequestParams set as the response data.
				if (localName.equals("data")) {
					RequestParams xxbVer = new RequestParams();
					xxbVer.setParams(JSONUtil.getMapFromJsonObj(buffer.toString()));
					super.response.setData(xxbVer);
				} else if (localName.equals("message")) {
					super.response.setMessage(buffer.toString());
				}
			}

			@Override
			public void startElement(String uri, String localName,
					String name, Attributes attrs) throws SAXException {
				buffer.delete(0, buffer.length());
				if (localName.equals("res")) {
					super.header.parse(attrs);
				}
			}
		});
			if (status == AccessLevelResolver.PARSE_OK) return responseXml;
		}
		return null;
	}
	}
