package com.obveria.zsyx_eat;

import android.widget.EditText;

import cn.trinea.android.common.util.ToastUtils;

/**
 * Checks of form fields; a failed check shows a toast and returns false.
 */
public class ValidateUtil {

	public static boolean isPhoneNum(EditText editText) {
		if (text(editText).matches("1\\d{10}")) {
			return true;
		}
		ToastUtils.show(editText.getContext(), "请输入正确的手机号");
		return false;
	}

	public static boolean inNotNull(EditText editText, String name) {
		if (!text(editText).isEmpty()) {
			return true;
		}
		ToastUtils.show(editText.getContext(), name + "不能为空");
		return false;
	}

	private static String text(EditText editText) {
		return editText.getText().toString().trim();
	}
}
