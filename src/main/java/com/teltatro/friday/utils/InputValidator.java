/*
 * Validates form input such as address, user ID, names, phone, email, card, invoice carriers and
 * tax ID, and returns true or false. On most failures the code logs the message through
 * FacebookAnalytics.logPaymentError and shows the same text as a toast, so callers only need the
 * boolean. validatePin and validateInvoiceNatureCarrier instead return false with no message on
 * empty input. Several checks accept any value containing the wildcard "*" before applying length
 * or format rules. The user ID and tax ID checks compute weighted checksums. validateCreditCard
 * delegates to validatePin, and validateTaxId delegates to validateTaxIdChecksum.
 */
package com.teltatro.friday.utils;

import android.content.Context;
import android.text.TextUtils;

import com.teltatro.friday.R;
import com.teltatro.friday.fragments.helpers.address.ZipcodeSelector;
import com.teltatro.friday.fragments.helpers.analytics.FacebookAnalytics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static, and the limits and patterns below are shared by every validator.
 */
public class InputValidator {
    private static final Logger log = Logger.forClass(InputValidator.class);

    /**
     * Inclusive bounds: validateName accepts 2 to 10 characters.
     */
    private static int minNameLength = 2;
    private static int maxNameLength = 10;
    /**
     * Mobile numbers must be exactly 10 characters; with mobilePattern this means 09 followed by
     * eight digits.
     */
    private static int mobileLength = 10;
    private static int maxAddressLength = 150;
    private static int maxEmailLength = 256;

    /**
     * A user ID is exactly ten characters: one letter, then nine digits.
     */
    private static int userIdLength = 10;
    /**
     * The PIN rule is only about length; validatePin does not check that the characters are
     * digits.
     */
    private static int pinLength = 3;

    /**
     * These exact lengths pair with patterns that are searched with find, which alone could match
     * a substring; the length check makes the match cover the whole value.
     */
    private static int invoiceCarrierLength = 16;
    private static int mobileCarrierLength = 8;
    private static int taxIdLength = 8;

    /**
     * One weight per character of the nine-character checksum input built in validateUserId: the
     * single digit from letterCodeDigits, followed by eight ID digits.
     */
    private static int[] idWeights = {1, 8, 7, 6, 5, 4, 3, 2, 1};

    /**
     * Used with String.matches, which needs the whole string to match, so only digits may follow
     * the leading 09.
     */
    private static String mobilePattern = "^09[0-9]*";
    private static String taxIdPattern = "[0-9]{8}";
    /**
     * This character class is searched with find, so one occurrence anywhere rejects an address.
     * It covers ASCII punctuation such as period, comma and slash, as well as full-width
     * punctuation.
     */
    private static String specialCharPattern = "[`~!@#$%^&*()+=|{}_':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
    /**
     * The local part allows letters, digits, _, + and -, optionally split by dots. The domain
     * needs at least one dot, so user@host fails.
     */
    private static String emailPattern = "^[_+a-zA-Z0-9-]+([.][_+a-zA-Z0-9-]+)*@[a-zA-Z0-9-]+[.]([a-zA-Z0-9-]{2,})+([.]([a-zA-Z]{2,}))*";
    /**
     * Full match of 1 to 64 characters before an @ and 1 to 255 after it. Since emailPattern
     * allows only one @, this bounds the local part and the domain separately.
     */
    private static String emailLengthPattern = ".{1,64}@.{1,255}";
    /**
     * Two uppercase letters, then 14 digits; with the required length of 16, a find can only
     * succeed on the whole string.
     */
    private static String invoiceCarrierPattern = "[A-Z]{2}\\d{14}";
    /**
     * A slash, then seven characters from digits, uppercase letters, period, plus and minus; with
     * the required length of 8, the match covers the whole input.
     */
    private static String mobileCarrierPattern = "[/][0-9A-Z.+-]{7}";
    private static String digitsPattern = "\\d+";
    /**
     * Values containing this character skip the remaining checks in validateUserId, validateName,
     * validateMobile, validateAddress and validatePhonePair.
     */
    private static String wildcard = "*";
    /**
     * This value passes the tax ID pattern and length and also scores a checksum total of 0, which
     * validateTaxIdChecksum accepts, so it has to be rejected separately.
     */
    private static String zeroTaxId = "00000000";

    /*
    ====================================================================================================================
    Address Data Validation
    ====================================================================================================================
     */
    public static boolean validateAddressObject(Context mContext, ZipcodeSelector mInfo) {
        // Passes only when a selected area exists and has both a city and a district; failure
        // reports the same empty-zip message as validateAddressFields.
        if (mInfo.getSelectedArea() != null
                && mInfo.getSelectedArea().getCity() != null
                && mInfo.getSelectedArea().getDistrict() != null) {
            return true;
        } else {
            FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_address_zip_empty));
            UiUtils.showToast(mContext, mContext.getString(R.string.error_address_zip_empty));
            return false;
        }
    }

    /*
    ====================================================================================================================
    User ID and Name Validation
    ====================================================================================================================
    */
    public static boolean validateUserId(Context mContext, String userId) {
        // Checks run in order: empty, wildcard, length of 10, digits in positions 1 to 9, then the
        // checksum; the first failure decides the message.
        if (TextUtils.isEmpty(userId)) {
            FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_user_id_empty));
            UiUtils.showToast(mContext, mContext.getString(R.string.error_user_id_empty));
        } else if (userId.contains(wildcard)){
            return true;
        } else if (userId.length() != userIdLength) {
            FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_user_id_not_correct));
            UiUtils.showToast(mContext, mContext.getString(R.string.error_user_id_not_correct));
        } else {
            // Position 0 is uppercased before lookup, so a lowercase letter is treated like its
            // capital; positions 1 to 9 must all be digits.
            String ID_Alpha = userId.substring(0, 1).toUpperCase();
            String ID_Digits = userId.substring(1, 10);

            if (ID_Digits.matches(digitsPattern)) {
                // The check code is the last character, position 9, which is also the last
                // character of ID_Digits; only the first eight digits go into the sum.
                int ID_CheckCode = Integer.parseInt(userId.substring(9));

                log.debug(">> ID_Alpha: " + ID_Alpha);
                log.debug(">> ID_CheckCode: " + ID_CheckCode);
                log.debug(">> ID_Digits: " + ID_Digits);

                // Nine characters: one digit from letterCodeDigits, then eight ID digits, matching
                // the nine entries of idWeights. For A123456789 this gives 112345678.
                String ID_Calculate_Input = letterCodeDigits(ID_Alpha) + ID_Digits.substring(0, 8);

                log.debug(">> ID_Calculate_Input: " + ID_Calculate_Input);

                int ID_Check_Sum = 0;

                // Example for 112345678: 1*1 + 1*8 + 2*7 + 3*6 + 4*5 + 5*4 + 6*3 + 7*2 + 8*1 =
                // 121.
                for (int idx = 0; idx < ID_Calculate_Input.length(); idx++) {
                    int ID_Check_Digit = Integer.parseInt(Character.toString(ID_Calculate_Input.charAt(idx)));

                    int ID_Output_Digits_Result = ID_Check_Digit * idWeights[idx];

                    log.debug(">> ID_Step1-Check_Digit[" + idx + "]: " + ID_Check_Digit);
                    log.debug(">> ID_Step1-Output_Value[" + idx + "]: " + ID_Output_Digits_Result);

                    ID_Check_Sum += ID_Output_Digits_Result;
                }

                log.debug(">> ID_Step1-Result: " + ID_Check_Sum);

                int ID_Digits_Sum_Mod_10 = ID_Check_Sum % 10;

                log.debug(">> ID_Step2-Result: " + ID_Digits_Sum_Mod_10);

                // A remainder of 0 gives check code 0; any other remainder gives 10 minus it. For
                // the sum 121 the remainder is 1 and the code is 9, which matches the last digit
                // of A123456789.
                int ID_Verify = (ID_Digits_Sum_Mod_10 == 10 || ID_Digits_Sum_Mod_10 == 0) ? 0 : 10 - ID_Digits_Sum_Mod_10;

                if (ID_CheckCode == ID_Verify) {
                    return true;
                } else {
                    FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_user_id_format));
                    UiUtils.showToast(mContext, mContext.getString(R.string.error_user_id_format));
                    return false;
                }
            } else {
                // Reached when a character after the first is not a digit; it reports the same
                // message as a wrong length.
                FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_user_id_not_correct));
                UiUtils.showToast(mContext, mContext.getString(R.string.error_user_id_not_correct));
            }
        }

        // The empty, wrong-length and non-digit branches show their message and fall through to
        // here.
        return false;
    }

    /**
     * Checks in order: non-empty, wildcard, 2 to 10 characters, then every character in the range
     * tested by isChineseOnly. whichOne names the field in the message; some messages insert it
     * through String.format and others prefix it.
     */
    public static boolean validateName(Context mContext, String inputName, String whichOne) {
        if (TextUtils.isEmpty(inputName)) {
            FacebookAnalytics.logPaymentError(mContext, String.format(mContext.getString(R.string.error_input_notice_name), whichOne));
            UiUtils.showToast(mContext, String.format(mContext.getString(R.string.error_input_notice_name), whichOne));
        } else if (inputName.contains(wildcard)) {
            return true;
        } else if (inputName.length() < minNameLength) {
            FacebookAnalytics.logPaymentError(mContext, whichOne + mContext.getString(R.string.error_name_len));
            UiUtils.showToast(mContext, whichOne + mContext.getString(R.string.error_name_len));
        } else if (inputName.length() > maxNameLength) {
            FacebookAnalytics.logPaymentError(mContext, String.format(mContext.getString(R.string.error_name_over_length), whichOne));
            UiUtils.showToast(mContext, String.format(mContext.getString(R.string.error_name_over_length), whichOne));
        } else if (!isChineseOnly(inputName)) {
            FacebookAnalytics.logPaymentError(mContext, whichOne + mContext.getString(R.string.error_name_chinese_only));
            UiUtils.showToast(mContext, whichOne + mContext.getString(R.string.error_name_chinese_only));
        } else {
            return true;
        }

        return false;
    }

    /*
    ====================================================================================================================
    Address Fields Validation
    ====================================================================================================================
    */
    public static boolean validateAddressFields(Context mContext, String city, String district, String street) {
        // All three parts must be non-empty; TextUtils.isEmpty treats null as empty.
        boolean flagCheckPass = true;
        if (TextUtils.isEmpty(city)
                || TextUtils.isEmpty(district)
                || TextUtils.isEmpty(street)) {
            flagCheckPass = false;
            FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_address_zip_empty));
            UiUtils.showToast(mContext, mContext.getString(R.string.error_address_zip_empty));
        }
        return flagCheckPass;
    }

    /*
    ====================================================================================================================
    Credit Card Validation
    ====================================================================================================================
    */
    public static boolean validateCreditCard(Context mContext, String creditCardNumber1, String creditCardNumber2, String creditCardNumber3,
                                             String creditCardNumber4, String creditCardMonth, String creditCardYear, String creditCardPin) {
        // Only the presence of all seven fields is checked here; the card number parts, month and
        // year get no format check, and the result then rests on validatePin's length check.
        if (TextUtils.isEmpty(creditCardNumber1)
                || TextUtils.isEmpty(creditCardNumber2)
                || TextUtils.isEmpty(creditCardNumber3)
                || TextUtils.isEmpty(creditCardNumber4)
                || TextUtils.isEmpty(creditCardMonth)
                || TextUtils.isEmpty(creditCardYear)
                || TextUtils.isEmpty(creditCardPin)) {
            FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_creditcard_incorrect));
            UiUtils.showToast(mContext, mContext.getString(R.string.error_creditcard_incorrect));
        } else {
            return validatePin(mContext, creditCardPin);
        }

        return false;
    }

    /**
     * Returns true only if every char lies in U+4E00 to U+9FA5; an empty string returns true
     * because the loop never runs. Each UTF-16 char is tested on its own, so a character outside
     * the Basic Multilingual Plane fails.
     */
    public static boolean isChineseOnly(String name) {
        boolean flagResult = true;
        char[] chars = name.toCharArray();
        for (Character c : chars) {
            if (c >= 0x4e00 && c <= 0x9fa5) {
                flagResult = true;
            } else {
                flagResult = false;
                // Stops at the first character outside the range.
                break;
            }
        }
        return flagResult;
    }

    /**
     * Turns one uppercase letter into a single digit by looking up its two-digit code and
     * returning (ones*9 + tens) % 10. For A, code 10 gives (0*9 + 1) % 10 = 1; for I, code 34
     * gives (4*9 + 3) % 10 = 9. Any string not in the table leaves the code at 0 and returns "0".
     */
    private static String letterCodeDigits(String letter) {
        int digits = 0;

        switch (letter) {
            case "A": digits = 10; break;
            case "B": digits = 11; break;
            case "C": digits = 12; break;
            case "D": digits = 13; break;
            case "E": digits = 14; break;
            case "F": digits = 15; break;
            case "G": digits = 16; break;
            case "H": digits = 17; break;
            case "I": digits = 34; break;
            case "J": digits = 18; break;
            case "K": digits = 19; break;
            case "L": digits = 20; break;
            case "M": digits = 21; break;
            case "N": digits = 22; break;
            case "O": digits = 35; break;
            case "P": digits = 23; break;
            case "Q": digits = 24; break;
            case "R": digits = 25; break;
            case "S": digits = 26; break;
            case "T": digits = 27; break;
            case "U": digits = 28; break;
            case "V": digits = 29; break;
            case "W": digits = 32; break;
            case "X": digits = 30; break;
            case "Y": digits = 31; break;
            case "Z": digits = 33; break;
        }

        // These take the tens and ones digits of the code using double division and then a cast:
        // for 34, 3.4 % 10 truncates to 3 and 34.0 % 10 gives 4.
        int digits10 = (int)(digits / Math.pow(10, 1) % 10);
        int digits11 = (int)(digits / Math.pow(10, 0) % 10);

        return String.valueOf(((digits11 * 9) + digits10) % 10);
    }

    /*
    ====================================================================================================================
    Mobile Validation
    ====================================================================================================================
    */
    public static boolean validateMobile(Context mContext, String inputMobile) {
        // Order: empty, wildcard, exactly 10 characters, then mobilePattern. For example,
        // 0912345678 passes and 0812345678 fails at the format step.
        if (TextUtils.isEmpty(inputMobile)) {
            FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_mobile_empty));
            UiUtils.showToast(mContext, mContext.getString(R.string.error_mobile_empty));
        } else if (inputMobile.contains(wildcard)) {
            return true;
        } else if (inputMobile.length() != mobileLength) {
            FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_mobile_len));
            UiUtils.showToast(mContext, mContext.getString(R.string.error_mobile_len));
        } else if (!inputMobile.matches(mobilePattern)) {
            FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_mobile_format));
            UiUtils.showToast(mContext, mContext.getString(R.string.error_mobile_format));
        } else {
            return true;
        }

        return false;
    }

    /*
    ====================================================================================================================
    Phone Validation
    ====================================================================================================================
    */
    public static boolean validatePhonePair(Context mContext, String countryCode, String areaCode) {
        // Passes when countryCode is empty or when both codes contain the wildcard; otherwise
        // areaCode must be non-empty.
        boolean flagPhoneCheck = true;
        if (!TextUtils.isEmpty(countryCode)) {
            // The || short-circuits, so areaCode.contains runs only when countryCode contains the
            // wildcard.
            if (!countryCode.contains(wildcard) || !areaCode.contains(wildcard)) {
                // countryCode is already known to be non-empty here, so this fails only on an
                // empty areaCode.
                if (!(!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(areaCode))) {
                    flagPhoneCheck = false;
                    FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_input_correct_phone));
                    UiUtils.showToast(mContext, mContext.getString(R.string.error_input_correct_phone));
                }
            }
        }

        return flagPhoneCheck;
    }

    /*
    ====================================================================================================================
    Date Validation
    ====================================================================================================================
    */
    public static boolean validateBirthday(Context mContext, String year, String month, String day) {
        // All three parts must be non-empty; no numeric or calendar check is made, so day 31 in
        // month 02 passes.
        if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month) || TextUtils.isEmpty(day)) {
            FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_birthday_incomplete));
            UiUtils.showToast(mContext, mContext.getString(R.string.error_birthday_incomplete));
            return false;
        }
        return true;
    }

    /*
    ====================================================================================================================
    Email Validation
    ====================================================================================================================
    */
    public static boolean validateEmail(Context mContext, String inputEmail) {
        // Empty input and a format mismatch both report the error_email_empty message.
        if (TextUtils.isEmpty(inputEmail)) {
            FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_email_empty));
            UiUtils.showToast(mContext, mContext.getString(R.string.error_email_empty));
        } else {
            // Both patterns are compiled again on every call.
            Pattern emailPart1 = Pattern.compile(emailPattern);
            Matcher check1 = emailPart1.matcher(inputEmail);

            Pattern emailPart2 = Pattern.compile(emailLengthPattern);
            Matcher check2 = emailPart2.matcher(inputEmail);

            if (!check1.matches()) {
                FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_email_empty));
                UiUtils.showToast(mContext, mContext.getString(R.string.error_email_empty));
            } else if (!check2.matches() || inputEmail.length() > maxEmailLength) {
                FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_email_over_length));
                UiUtils.showToast(mContext, mContext.getString(R.string.error_email_over_length));
            } else {
                return true;
            }
        }

        return false;
    }

    /*
    ====================================================================================================================
    Address Validation
    ====================================================================================================================
    */
    public static boolean validateAddress(Context mContext, String address) {
        // Order: empty, wildcard, any special character, then more than 150 characters.
        if (TextUtils.isEmpty(address)) {
            FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_address_incomplete));
            UiUtils.showToast(mContext, mContext.getString(R.string.error_address_incomplete));
        } else if (address.contains(wildcard)) {
            return true;
        } else if (Pattern.compile(specialCharPattern).matcher(address).find()) {
            FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_address_special_char));
            UiUtils.showToast(mContext, mContext.getString(R.string.error_address_special_char));
        } else if (address.length() > maxAddressLength) {
            FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_address_over_length));
            UiUtils.showToast(mContext, mContext.getString(R.string.error_address_over_length));
        } else {
            return true;
        }

        return false;
    }

    /*
    ====================================================================================================================
    Pin Validation
    ====================================================================================================================
    */
    public static boolean validatePin(Context mContext, String pin) {
        // A null or empty PIN returns false with no message; otherwise only the length of 3 is
        // checked.
        if (!TextUtils.isEmpty(pin)) {
            if (pin.length() != pinLength) {
                FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_creditcard_pin));
                UiUtils.showToast(mContext, mContext.getString(R.string.error_creditcard_pin));
            } else {
                return true;
            }
        }

        return false;
    }

    /*
    ====================================================================================================================
    Nature Carrier Validation
    ====================================================================================================================
    */
    public static boolean validateInvoiceNatureCarrier(Context mContext, String invoiceCarrier) {
        // Empty input returns false silently, unlike validateMobileCarrier, which reports an empty
        // value.
        if (!TextUtils.isEmpty(invoiceCarrier)) {
            // Example: AB12345678901234 passes; the same text with one extra character fails on
            // length even though find still succeeds.
            if (Pattern.compile(invoiceCarrierPattern).matcher(invoiceCarrier).find()
                    && invoiceCarrier.length() == invoiceCarrierLength) {
                return true;
            } else {
                FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_invoce_nature_carrier_format));
                UiUtils.showToast(mContext, mContext.getString(R.string.error_invoce_nature_carrier_format));
            }
        }

        return false;
    }

    /*
    ====================================================================================================================
    Mobile Carrier Validation
    ====================================================================================================================
    */
    public static boolean validateMobileCarrier(Context mContext, String invoiceMobileCarrier) {
        if (TextUtils.isEmpty(invoiceMobileCarrier)) {
            FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_invoce_mobile_carrier_null));
            UiUtils.showToast(mContext, mContext.getString(R.string.error_invoce_mobile_carrier_null));
        } else if (Pattern.compile(mobileCarrierPattern).matcher(invoiceMobileCarrier).find()
                && invoiceMobileCarrier.length() == mobileCarrierLength) {
            return true;
        } else {
            FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_invoce_mobile_carrier_format));
            UiUtils.showToast(mContext, mContext.getString(R.string.error_invoce_mobile_carrier_format));
        }

        return false;
    }

    /*
    ====================================================================================================================
    TAX ID Validation
    ====================================================================================================================
    */
    public static boolean validateTaxId(Context mContext, String taxId) {
        // An empty tax ID counts as valid, so this field may be left blank.
        if (TextUtils.isEmpty(taxId)) {
            return true;
        } else if (Pattern.compile(taxIdPattern).matcher(taxId).find()
                && taxId.length() == taxIdLength) {
            // This path shows a toast but does not send the message to the analytics log.
            if (taxId.equals(zeroTaxId)) {
                UiUtils.showToast(mContext, mContext.getString(R.string.error_invoce_taxid));
            } else {
                return validateTaxIdChecksum(mContext, taxId);
            }
        } else {
            FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_invoce_taxid_len));
            UiUtils.showToast(mContext, mContext.getString(R.string.error_invoce_taxid_len));
        }

        return false;
    }

    /**
     * Weighted sum with weights 1,2,1,2,1,2,4,1. A product of ten or more adds its digit sum
     * instead, so 9*4=36 adds 9. The ID is valid when the total is a multiple of ten, or, when the
     * seventh digit is 7, when the total plus one is a multiple of ten. The caller
     * ensures eight digits, so the parsing cannot fail.
     */
    private static boolean validateTaxIdChecksum(Context mContext, String taxId) {
        int[] weights = {1,2,1,2,1,2,4,1};
        String temp2;

        int firstCheck, secondCheck;
        int temp = 0;

        // temp accumulates across all eight positions.
        for (int idx = 0; idx < weights.length; idx++) {
            firstCheck = Integer.parseInt(taxId.substring(idx, idx + 1));
            secondCheck = firstCheck * weights[idx];

            // Two-digit products contribute the sum of their digits
            if (secondCheck >= 10) {
                // Digits are summed only once, so 7*4 = 28 adds 10, not 1.
                temp2 = Integer.toString(firstCheck * weights[idx]);

                for (int idx2 = 0; idx2 < temp2.length(); idx2++) {
                    temp = temp + Integer.parseInt(temp2.substring(idx2, idx2 + 1));
                }
            } else {
                temp = temp + (firstCheck * weights[idx]);
            }
        }

        // Example 12345675: 1 + 4 + 3 + 8 + 5 + (6*2 = 12 adds 3) + (7*4 = 28 adds 10) + 5 = 39.
        // That is not a multiple of ten, but the seventh digit is 7 and 39 + 1 = 40, so it passes.
        if ((temp % 10) == 0 || (taxId.charAt(6) == '7' && ((temp + 1) % 10) == 0)) {
            log.debug("TextCheckHandler::isInvoiceNumberFormat() - true - temp: " + temp);
            return true;
        } else {
            FacebookAnalytics.logPaymentError(mContext, mContext.getString(R.string.error_invoce_taxid));
            UiUtils.showToast(mContext, mContext.getString(R.string.error_invoce_taxid));
            log.debug("TextCheckHandler::isInvoiceNumberFormat() - false - temp: " + temp);
        }

        return false;
    }

}
