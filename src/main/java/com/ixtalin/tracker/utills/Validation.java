/*
 * Input checks that return booleans; every method except isValidEmail throws NullPointerException
 * when given null.
 */
package com.ixtalin.tracker.utills;

import android.text.TextUtils;
import android.util.Patterns;

public class Validation {

	public static boolean validateUsername(String username) {
		boolean temp = false;
		if (username.length() > 0) {
			temp = true;
		}
		return temp;
	}

	/**
	 * Strictly more than 4 characters: "abcd" fails and "abcde" passes.
	 */
	public static boolean minimumlength(String username) {
		return username.length() > 4;
	}

	/**
	 * Needs at least 10 characters of any kind, not only digits.
	 */
	public static boolean CONTACT_NUMBER(String username) {
		return username.length() > 9;
	}

	public static boolean validatePassword(String password) {
		boolean temp = false;
		if (password.length() >= 1) {
			temp = true;
		}
		return temp;

	}

	public static boolean validateMemberId(String memberId) {
		boolean temp = false;
		if (memberId.length() > 0) {
			temp = true;
		}
		return temp;

	}
	
	public static boolean isValidEmail(CharSequence target) {
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


}
