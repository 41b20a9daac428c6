/*
 * Validates form input for names, ID numbers, email, mobile, addresses, carriers and invoices.
 * Each check shows a toast through ViewUtil with the stored context on the first failed rule and
 * returns false; otherwise it returns true. Rules run in order, so emptiness is reported before
 * length, and length before format. Several checks return true for any value containing '*', while
 * their NoStartSign variants apply the same rules to such values. No field is assigned after
 * construction, so one instance can serve a whole form.
 */
package com.teltatro.friday.handler;

import android.content.Context;
import android.text.TextUtils;

import com.teltatro.friday.util.ViewUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextCheckHandler {

	private Context context;

	private static String REG_EMAIL_PATTERN = "^[_a-zA-Z0-9-]+([.][_a-zA-Z0-9-]+)*@[a-zA-Z0-9-]+([.][a-zA-Z0-9-]+)*$";
	/**
	 * One letter then nine digits; checkUserID uses matches(), so 'A123456789' passes and
	 * 'AB12345678' fails.
	 */
	private static String REG_USER_ID_PATTERN = "[a-zA-Z]\\d{9}";
	/**
	 * A '/' plus seven letters or digits. It is checked with find(), so the run may sit anywhere
	 * in a longer string.
	 */
	private static String REG_MOBILE_CARRIER_ID_PATTER = "[/][0-9a-zA-Z]{7}";
	/**
	 * With String.matches and the 10-character check, this allows only '09' followed by eight
	 * digits.
	 */
	private static String REG_MOBILE_PATTERN = "^09[0-9]*";
	/**
	 * A class of ASCII and full-width punctuation; find() fails a value that contains any one of
	 * them.
	 */
	private static String REG_LETTER_PATTERN = "[`~!@#$%^&*()+=|{}_':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
	/**
	 * The same idea, with the nested classes [a-zA-Z] and [0-9] unioned in, so Latin letters and
	 * digits also count as forbidden.
	 */
	private static String REG_NAME_LETTER_PATTERN= "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？[a-zA-Z][0-9]]";
	/**
	 * Two capital letters then fourteen digits, searched for with find().
	 */
	private static String REG_NATURE_ID_PATTERN="[A-Z]{2}\\d{14}";
	//長度限制
	private static int REG_NAME_MIN_SIZE = 2;
	private static int REG_MOBILE_SIZE = 10;
	private static int REG_USER_ID_SIZE = 10;

	public TextCheckHandler(Context ctx) {
		context = ctx;
	}

	//檢查姓名(可使用英文字母)，含*的值略過檢查
	public boolean checkNameFormatForAllowingEnglishLetter(String name) {
		// contains runs before the emptiness test, so name must not be null; an empty string still
		// reaches the empty-name message.
		if(!name.contains("*")){
			Pattern letterPattern = Pattern.compile(REG_LETTER_PATTERN);
			Matcher letterMatcher = letterPattern.matcher(name);
			if (TextUtils.isEmpty(name)) {
				ViewUtil.showToast(context,
						"請輸入姓名！");
				return false;
			} else if (name.length() < REG_NAME_MIN_SIZE) {
				// length() counts UTF-16 units, so any two-character name, Chinese or Latin, meets
				// the minimum of 2.
				ViewUtil.showToast(context,
						"姓名長度不足！");
				return false;
			} else if (letterMatcher.find()) {
				ViewUtil.showToast(context,
						"姓名請勿輸入符號、特殊字元！");
				return false;
			} 
		}
		return true;
	}
	
	//檢查姓名(不可使用英文字母或數字)，含*的值略過檢查
	public boolean checkNameFormatForRestrictingToEnglishLetter(String name) {
		if(!name.contains("*")){
			// Uses the wider pattern, so 'ab' or 'x2' is rejected while a name made only of
			// Chinese characters passes.
			Pattern letterPattern = Pattern.compile(REG_NAME_LETTER_PATTERN);
			Matcher letterMatcher = letterPattern.matcher(name);
			if (TextUtils.isEmpty(name)) {
				ViewUtil.showToast(context,
						"請輸入姓名！");
				return false;
			} else if (name.length() < REG_NAME_MIN_SIZE) {
				ViewUtil.showToast(context,
						"姓名長度不足！");
				return false;
			} else if (letterMatcher.find()) {
				ViewUtil.showToast(context,
						"姓名勿使用符號、特殊字元、數字或英文！");
				return false;
			} 
		}
		return true;
	}
	
	
	//檢查姓名(不可使用英文字母或數字)，含*的值也要檢查
		public boolean checkNameFormatForRestrictingToEnglishLetterNoStartSign(String name) {
				// There is no '*' bypass here, and '*' is in the forbidden class, so a masked
				// value containing '*' always fails.
				Pattern letterPattern = Pattern.compile(REG_NAME_LETTER_PATTERN);
				Matcher letterMatcher = letterPattern.matcher(name);
				if (TextUtils.isEmpty(name)) {
					ViewUtil.showToast(context,
							"請輸入姓名！");
					return false;
				} else if (name.length() < REG_NAME_MIN_SIZE) {
					ViewUtil.showToast(context,
							"姓名長度不足！");
					return false;
				} else if (letterMatcher.find()) {
					ViewUtil.showToast(context,
							"姓名勿使用符號、特殊字元、數字或英文！");
					return false;
				} 
			
			return true;
		}
		
	//檢查買受人姓名	
	public boolean checkBuyerNameFormat(String name) {
		// Null or empty input goes to the else branch and its own message, since TextUtils.isEmpty
		// treats null as empty.
		if (!TextUtils.isEmpty(name)) {
			Pattern pattern = Pattern.compile(REG_LETTER_PATTERN);
			Matcher matcher = pattern.matcher(name);

			if (name.length() < REG_NAME_MIN_SIZE) {
				ViewUtil.showToast(context,
						"買受人姓名長度不足！");
				return false;
			} else if (matcher.find()) {
				ViewUtil.showToast(context,
						"買受人姓名請勿輸入符號或特殊字元！");
				return false;
			} 
		} else {
			ViewUtil.showToast(context,
					"請輸入買受人姓名！");
			return false;
		}

		return true;
	}

	//檢查性別
	public boolean checkGender(String gender) {
		if (TextUtils.isEmpty(gender)) {
			ViewUtil.showToast(context,
					"請輸入性別！");
			return false;
		}

		return true;
	}

	//檢查身分證字號
	public boolean checkUserID(String id) {
		// id must not be null, because both matcher and contains run before the emptiness test.
		Pattern pattern = Pattern.compile(REG_USER_ID_PATTERN);
		Matcher matcher = pattern.matcher(id);
		if(!id.contains("*")){
			if (TextUtils.isEmpty(id)) {
				ViewUtil.showToast(context,
						"請輸入身分證字號！");
				return false;
			} else if (id.length() != REG_USER_ID_SIZE) {
				// Any length other than 10, longer or shorter, gets this message.
				ViewUtil.showToast(context,
						"身分證字號長度不足！");
				return false;
			} else if (!matcher.matches()) {
				ViewUtil.showToast(context,
						"請勿輸入不正確的身分證字號格式！");
				return false;
			}
		}
		return true;
	}

	//檢查email
	public boolean checkEMailFormat(String email) {
		Pattern pattern = Pattern.compile(REG_EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		if(!email.contains("*")){
			if (TextUtils.isEmpty(email)) {
				ViewUtil.showToast(context,
						"請輸入聯絡信箱！");
				return false;
			} else if (!matcher.matches()) {
				ViewUtil.showToast(context,
						"請輸入正確的聯絡信箱格式！");
				return false;
			}
		}
		return true;
	}

	//檢查手機
	public boolean checkMobileFormat(String mobile) {
		if(!mobile.contains("*")){
			if (TextUtils.isEmpty(mobile)) {
				ViewUtil.showToast(context,
						"請輸入手機！");
				return false;
			} else if (mobile.length() != REG_MOBILE_SIZE) {
				ViewUtil.showToast(context,
						"請輸入正確的號碼長度！");
				return false;
			} else if (!mobile.matches(REG_MOBILE_PATTERN)) {
				// Reached only with 10 characters, so '0912345678' passes while '0812345678' or
				// '09123a5678' fails.
				ViewUtil.showToast(context,
						"請輸入正確的手機號碼格式！");
				return false;
			}
		}
		return true;
	}

	//檢查取貨門市
	public boolean checkStore(String storeName, String storeAddress) {

		if (TextUtils.isEmpty(storeName) || TextUtils.isEmpty(storeAddress)) {
			ViewUtil.showToast(context,
					"尚未輸入取貨門市！");
			return false;
		}
		return true;
	}

	//檢查電話：有填區碼時，電話號碼不得為空
	public boolean checkPhoneAreaFormat(String first, String second) {
		// When both parts contain '*', the masked number is accepted as is. Otherwise only a
		// filled area code with an empty number fails: '02' with '' fails, while '' with anything
		// passes.
		if (!TextUtils.isEmpty(first) && (first.contains("*")&&second.contains("*"))) {
			return true;
		} else if (!TextUtils.isEmpty(first) && TextUtils.isEmpty(second)) {
			ViewUtil.showToast(context,
					"若填電話區碼，則電話號碼欄位不得為空！");
			return false;
		}
		return true;
	}

	//檢查地址，含*的值略過檢查
	public boolean checkAddressFormat(String address) {
		if(!address.contains("*")){
			Pattern pattern = Pattern.compile(REG_LETTER_PATTERN);
			Matcher matcher = pattern.matcher(address);
	
			if (TextUtils.isEmpty(address)) {
				ViewUtil.showToast(context,
						"請輸入完整的地址！");
				return false;
			} else if (matcher.find()) {
				ViewUtil.showToast(context,
						"地址欄位不得有特殊符號！");
				return false;
			} 
		}
		return true;
	}
	
	//檢查地址，含*的值也要檢查
		public boolean checkAddressFormatNoStartSign(String address) {
				// Applies REG_LETTER_PATTERN to masked values too; since '*' is in that class, any
				// value containing '*' fails.
				Pattern pattern = Pattern.compile(REG_LETTER_PATTERN);
				Matcher matcher = pattern.matcher(address);
		
				if (TextUtils.isEmpty(address)) {
					ViewUtil.showToast(context,
							"請輸入完整的地址！");
					return false;
				} else if (matcher.find()) {
					ViewUtil.showToast(context,
							"地址欄位不得有特殊符號！");
					return false;
				} 
			return true;
		}

	//檢查城市、區域與郵遞區號
	public boolean checkAddressZipFormat(String city, String sec, String zip) {
		if (TextUtils.isEmpty(city) || TextUtils.isEmpty(sec)
				|| TextUtils.isEmpty(zip)) {
			ViewUtil.showToast(context,
					"請輸入城市與區域！");
			return false;
		}
		return true;
	}

	//檢查生日
	public boolean checkBirth(String year, String month, String date) {

		if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month)
				|| TextUtils.isEmpty(date)) {
			ViewUtil.showToast(context,
					"請輸入完整生日！");
			return false;
		}
		return true;
	}


	//檢查信用卡資訊
	public boolean checkCreditCardInfor(String creditCodeFirstEditResult,String creditCodeSecondEditResult,String creditCodeThirdEditResult,String creditCodeForthResult,
			String creditCodeResult, String creditMonthButtonResult, String creditYearButtonResult, String creditPinResult) {
		// Only checks that all eight values are present; digits, lengths and expiry are not
		// validated.
		if (TextUtils.isEmpty(creditCodeFirstEditResult) || TextUtils.isEmpty(creditCodeSecondEditResult)
		 || TextUtils.isEmpty(creditCodeThirdEditResult)
		 || TextUtils.isEmpty(creditCodeForthResult)
				|| TextUtils.isEmpty(creditCodeResult) || TextUtils.isEmpty(creditMonthButtonResult)
				|| TextUtils.isEmpty(creditYearButtonResult)
				|| TextUtils.isEmpty(creditPinResult)) {
			ViewUtil.showToast(context,
					"請輸入完整信用卡資訊！");
			return false;
		}

		return true;
	}

	//檢查載具號碼
	public boolean checkCarrierIdFormat(String id) {
		if (TextUtils.isEmpty(id)) {
			ViewUtil.showToast(context,
					"請輸入載具號碼！");
			return false;
		}
		return true;
	}
	
	//檢查手機載具號碼
	public boolean checkMobileCarrierIdFormat(String id) {
		Pattern pattern = Pattern.compile(REG_MOBILE_CARRIER_ID_PATTER);
		Matcher matcher = pattern.matcher(id);
		// An empty id fails here. A non-empty one passes if a '/' plus seven alphanumerics appears
		// anywhere, so both '/ABC1234' and 'x/ABC1234y' pass.
		if (TextUtils.isEmpty(id)) {
			ViewUtil.showToast(context,
					"請輸入手機載具號碼！");
			return false;
		} else if (!matcher.find()) {
			ViewUtil.showToast(context,
					"請輸入正確的手機載具格式！");
			return false;
		}
		return true;
	}
	
	//檢查自然人憑證
	public boolean checkNatureCarrierIdFormat(String id) {
		Pattern pattern = Pattern.compile(REG_NATURE_ID_PATTERN);
		Matcher matcher = pattern.matcher(id);
		// There is no separate empty check: an empty string finds no match and gets the format
		// message.
		if (!matcher.find()) {
			ViewUtil.showToast(context,
					"請輸入正確的自然人憑證格式！");
			return false;
		}
		return true;
	}
	
	//檢查發票類型
	public boolean checkInvoiceType(int position) {
		// -1 is treated as no selection; any other value, even one out of range, passes.
		if (position == -1) {
			ViewUtil.showToast(context,
					"請選擇發票類型！");
			return false;
		}
		return true;
	}
	
	//檢查發票統編
		public boolean checkInvoiceIdentifier(String  result) {
			// The tax ID is optional: null or empty passes, fewer than 8 characters fails, and 8
			// or more passes without any digit check.
			if (result == null ||TextUtils.isEmpty(result)) {
				return true;
			}else{
				if(result.length() < 8){
					ViewUtil.showToast(context,
							"統一編號應該為8碼！");
					return false;
				}
			}
			return true;
			
		}

}
