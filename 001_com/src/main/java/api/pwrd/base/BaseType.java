/*
 * Holds plain data types and integer constants shared by the platform layer: a user-account
 * record, a phone-info record, SDK type codes and error codes.
 */
package api.pwrd.base;

public class BaseType {
	
	static public class PlatformUserInfo
	{
		public String userId;
		public int credit;
		public int platform;
		public String nickName;
		public String userName;
		public String avatar;
		public String email;
		public String phone;
		public String game;
		public String token;
		
		public PlatformUserInfo()
		{
			// A value of -1 in credit and platform marks a record that was never filled; Clear
			// then sets credit to 0, leaves platform at -1 and sets every string to empty.
			credit = -1;
			platform = -1;
		}
		
		public void Clear()
		{
			userId = "";
			credit = 0;
			platform = -1;
			nickName = "";
			userName = "";
			avatar = "";
			email = "";
			phone = "";
			game = "";
			token = "";
		}
	}
	
	static public class PhoneInfo
	{
		public String mPhoneImie;
		public String mPhoneModel;
		public String mPhoneBrand;
		public String mPhoneRelease;
	}
	
	/**
	 * These codes are static but not final, so any code can reassign them at run time.
	 */
	static public int SDK_ONE = 2;
	static public int SDK_360 = 3;
	static public int SDK_UC = 4;
	static public int SDK_LINK = 5;
	static public int SDK_SHOUQ = 6;
	
	static public int ERROR_CANCELED = 1;
	static public int ERROR_FAILED = 2;
	
}
