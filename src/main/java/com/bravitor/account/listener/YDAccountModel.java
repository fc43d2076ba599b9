/*
 * Holds one user's account data as public, mutable fields with plain getters and setters. Every
 * string field starts as an empty string and authState starts at 0, so a default-built model
 * returns no null until a constructor or setter stores one. toString prints uid, account name,
 * password and phone number, but not birthday, auth state or token.
 */
package com.bravitor.account.listener;

/**
 * 用于保存用户的账号数据
 */
public class YDAccountModel {

	public String uid = "";

	//用户使用的用户名
	public String accountName = "";

	public String password = "";

	public String phoneNumber = "";
	//生日数据
	public String birthday = "";

	//用户的实名认证信息,初始化时候默认为0
	public int authState = 0;

	/**
	 * The only private field, so it can be reached only through getToken and setToken; no
	 * constructor sets it.
	 */
	private String token = "";
	
	public YDAccountModel() {
		
	}
	
	/**
	 * uid, birthday, authState and token keep their defaults here; the four-argument constructor
	 * below differs only by also setting uid.
	 */
	public YDAccountModel(String accountName, String password, String phoneNumber) {
		this.accountName = accountName;
		this.password = password;
		this.phoneNumber = phoneNumber;
	}
	
	public YDAccountModel(String uid, String accountName, String password, String phoneNumber) {
		this.uid = uid;
		this.accountName = accountName;
		this.password = password;
		this.phoneNumber = phoneNumber;
	}
	
	
	/**
	 * 获取用户的accountName
	 * @return Str
	 */
	public String getAccountName() {
		return accountName;
	}
	
	/**
	 * 获取用户的密码
	 * @return Str
	 */
	public String getPassword() {
		return password;
	}
	
	/**
	 * 获取用户的手机号
	 * @return Str
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * 获取用户的出生日期
	 * @return Str
	 */
	public String getBirthday() {
		return birthday;
	}

	/**
	 * 获取用户的认证状态
	 * @return int
	 */
	public int getAuthState() {
		return authState;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public void setBirthday(String birth){
		this.birthday = birth;
	}
	public void setAuthState(int authState){
		this.authState = authState;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	

	public String getToken() {
		return token;
	}

	public void setToken(String tok) {
		this.token = tok;
	}

	@Override
	public String toString() {
		// Fields are joined by plain concatenation, so an empty field shows as '' and a null field
		// prints as the text null.
		return "YDAccountModel{" +
				"uid ='" + uid + '\'' +
				"accountName='" + accountName + '\'' +
				", password='" + password + '\'' +
				", phoneNumber='" + phoneNumber + '\'' +
				'}';
	}
}
