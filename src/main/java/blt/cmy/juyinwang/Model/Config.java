/*
 * Gathers string constants and one mutable static flag, IsConnectNet, which starts false and can
 * be changed by any code at runtime. Only the flag holds state; every other member is a fixed
 * string.
 */
package blt.cmy.juyinwang.Model;

public class Config {
	public static final String UNM ="username";
	public static final String PWD ="password";
	public static final String UID ="userid";
	public static final String SPWD ="savepassword";
	public static final String AUTO ="autologin";
	public static final String GRADE="gradename";
	public static final String TAG="tag";
	public static final String PRODUCT="product";
	
	public static final String TABLE="table";
	public static final String BOOK="book";
	public static final String ENVELOPE="envelope";
	public static final String BAG="bag";
	public static final String MAILER="mailer";
	public static final String CARD="card";
	
	public static final String WebsitePhone="WebsitePhone";
	public static final String WebsitePhone400="WebsitePhone400";
	
	
	/**
	 * Both suffixes start with an underscore, so appending one to a base string, e.g. TABLE plus
	 * AFTERSUFFIX, gives "table_after".
	 */
	public static final String AFTERSUFFIX="_after";
	public static final String PAPERSUFFIX="_paper";
	
	public static final String SINGLEPAGE="singlepage";
	
	//是否连接网络
	public static boolean IsConnectNet=false;
}
