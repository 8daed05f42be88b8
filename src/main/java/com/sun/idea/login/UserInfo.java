/*
 * Holds one user's profile and session data as a serializable bean, with a plain getter and setter
 * for every field. Only getFormatExpiredTime and isExpired compute anything, and both read the ms
 * timestamp, with isExpired also reading the logins flag. Both treat ms as epoch milliseconds, so
 * a caller must set ms, and for isExpired also logins, before asking for either.
 */
package com.sun.idea.login;

import com.sun.common.annotations.Schema;
import com.sun.magic.widget.utils.date.LocaleDateFormatUtils;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private Long id;// 用户ID
	private String username;
	/**
	 * The annotation records the expected yyyy-MM-dd form, but the setter stores any string
	 * unchanged and nothing here parses it.
	 */
	@Schema(description = "生日(yyyy-MM-dd)")
	private String birthday;
	private String userfrom; // 用户来源
	private String qqname;
	private String openid;
	/**
	 * Read as an epoch-millisecond moment by isExpired and getFormatExpiredTime. Its default of 0
	 * lies in the past, so a logged-in instance counts as expired until ms is set.
	 */
	private long ms;
	private String cms;
	private String sex;
	private String token;
	private String mvalidms;
	private String createtime;
	private String validDate;
	private String userphoto;
	private String imei;
	private String user_lang;
	private String introduction;
	private String wx_openid;// 关联的微信的openid
	private String wx_unionid;// 关联的微信的unionid
	private long fannums;
	private int rolelevel;
	private String last_channel;
	/**
	 * Separate from the Long id field: setting one never changes the other.
	 */
	@Deprecated
	private String userid;
	private String s_valid_ms;
	/**
	 * When false, isExpired returns true whatever ms holds.
	 */
	private boolean logins;
	private String email;
	private String userpass;
	private int starstatus;
	
	public String getFormatExpiredTime()
    {
        // Passes ms unchecked, so an instance whose ms was never set formats the moment 0.
        return LocaleDateFormatUtils.formatDateTime(ms);
    }
	/**
	 * 判断完全登录用户是否到期
	 */
	public boolean isExpired() {
		// The check short-circuits, so ms is never consulted when logins is false. Example: with
		// logins true and ms set to now + 60000, this returns false, and it returns true once a
		// minute has passed.
		return !logins || System.currentTimeMillis() > ms;
	}
	
	
	public String getBirthday() {
		return birthday;
	}
	public String getCms() {
		return cms;
	}
	public String getCreatetime() {
		return createtime;
	}
	public String getEmail() {
		return email;
	}
	public long getFannums() {
		return fannums;
	}
	public Long getId() {
		return id;
	}
	public String getImei() {
		return imei;
	}
	public String getIntroduction() {
		return introduction;
	}
	public String getLast_channel() {
		return last_channel;
	}
	public long getMs() {
		return ms;
	}
	public String getMvalidms() {
		return mvalidms;
	}
	public String getOpenid() {
		return openid;
	}
	public String getQqname() {
		return qqname;
	}
	public int getRolelevel() {
		return rolelevel;
	}
	public String getS_valid_ms() {
		return s_valid_ms;
	}
	public String getSex() {
		return sex;
	}
	public int getStarstatus() {
		return starstatus;
	}
	public String getToken() {
		return token;
	}
	public String getUser_lang() {
		return user_lang;
	}
	public String getUserfrom() {
		return userfrom;
	}
	@Deprecated
	public String getUserid() {
		return userid;
	}
	public String getUsername() {
		return username;
	}
	public String getUserpass() {
		return userpass;
	}
	public String getUserphoto() {
		return userphoto;
	}
	public String getValidDate() {
		return validDate;
	}
	public String getWx_openid() {
		return wx_openid;
	}
	public String getWx_unionid() {
		return wx_unionid;
	}
	public boolean isLogins() {
		return logins;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setCms(String cms) {
		this.cms = cms;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setFannums(long fannums) {
		this.fannums = fannums;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public void setLast_channel(String last_channel) {
		this.last_channel = last_channel;
	}
	public void setLogins(boolean logins) {
		this.logins = logins;
	}
	public void setMs(long ms) {
		this.ms = ms;
	}
	public void setMvalidms(String mvalidms) {
		this.mvalidms = mvalidms;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public void setQqname(String qqname) {
		this.qqname = qqname;
	}
	public void setRolelevel(int rolelevel) {
		this.rolelevel = rolelevel;
	}
	public void setS_valid_ms(String s_valid_ms) {
		this.s_valid_ms = s_valid_ms;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setStarstatus(int starstatus) {
		this.starstatus = starstatus;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUser_lang(String user_lang) {
		this.user_lang = user_lang;
	}
	public void setUserfrom(String userfrom) {
		this.userfrom = userfrom;
	}
	@Deprecated
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setUserpass(String userpass) {
		this.userpass = userpass;
	}
	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}
	public void setWx_openid(String wx_openid) {
		this.wx_openid = wx_openid;
	}
	public void setWx_unionid(String wx_unionid) {
		this.wx_unionid = wx_unionid;
	}
	/**
	 * Pinned so that serialized instances still deserialize after compatible edits to the class.
	 * Changing it makes previously serialized objects fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -1606607527461355937L;
	
}
