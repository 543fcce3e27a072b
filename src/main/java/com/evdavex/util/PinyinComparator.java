package com.evdavex.util;

import com.evdavex.bean.AddressUserBean;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinComparator implements Comparator<AddressUserBean> {
	private static HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
	static {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	@Override
	public int compare(AddressUserBean o1, AddressUserBean o2) {
		String p1 = getPinyin(o1.getUsername());
		String p2 = getPinyin(o2.getUsername());
		String l1 = letterOf(p1);
		String l2 = letterOf(p2);
		if (!l1.equals(l2) && (l1.equals("#") || l2.equals("#"))) {
			return l1.equals("#") ? 1 : -1;
		}
		return p1.compareTo(p2);
	}

	/**
	 * 拼音(大写),非汉字保留原字符
	 */
	private static String getPinyin(String name) {
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * 首字母A-Z,其它为#
	 */
	public static String getLetter(String name) {
		return letterOf(getPinyin(name));
	}

	private static String letterOf(String py) {
		if (py.length() > 0 && py.charAt(0) >= 'A' && py.charAt(0) <= 'Z') {
			return py.substring(0, 1);
		}
		return "#";
	}
}
