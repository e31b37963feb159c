package com.bralevex.calendardc.vietnam;

/**
 * A lunar date as CalConverterVN computes it, with its stem-branch (can chi) names and the
 * good/bad (hoàng đạo / hắc đạo) reading of the day.
 */
public class LunarDate {
	private static final String[] CAN = { "Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý" };
	private static final String[] CHI = { "Tý", "Sửu", "Dần", "Mão", "Thìn", "Tỵ", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi" };
	/** The 12 stars in turn, from Thanh long; true for a hoàng đạo star. */
	private static final String[] STARS = { "thanh long", "minh đường", "thiên hình", "chu tước", "kim quỹ", "kim đường",
			"bạch hổ", "ngọc đường", "thiên lao", "huyền vũ", "tư mệnh", "câu trần" };
	private static final boolean[] GOOD = { true, true, false, false, true, true, false, true, false, false, true, false };

	private final int jd;
	private final int month;
	private final int year;

	LunarDate(int jd, int month, int year) {
		this.jd = jd;
		this.month = month;
		this.year = year;
	}

	/** {day, month, year} stem-branch names. */
	public String[] getCanChi() {
		return new String[] { CAN[(jd + 9) % 10] + " " + CHI[(jd + 1) % 12],
				CAN[(year * 12 + month + 3) % 10] + " " + CHI[(month + 1) % 12],
				CAN[(year + 6) % 10] + " " + CHI[(year + 8) % 12] };
	}

	/**
	 * {verdict, star} for a day named dayCanChi (its branch is the last word) in the given lunar
	 * month: Thanh long falls on branch Tý in months 1 and 7, Dần in 2 and 8, and so on by two
	 * branches, and the stars follow the day branches from there.
	 */
	public String[] getTotXau(String dayCanChi, int lunarMonth) {
		String chi = dayCanChi.substring(dayCanChi.lastIndexOf(' ') + 1);
		int branch = java.util.Arrays.asList(CHI).indexOf(chi);
		int star = (branch - ((lunarMonth - 1) % 6) * 2 + 12) % 12;
		return new String[] { GOOD[star] ? "hoàng đạo" : "hắc đạo", STARS[star] };
	}
}
