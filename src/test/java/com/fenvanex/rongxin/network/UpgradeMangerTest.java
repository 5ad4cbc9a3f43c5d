/*
 * Checks UpgradeManger.isNewer version comparison and the StringUtil checks for ID cards and
 * mobile numbers.
 */
package com.fenvanex.rongxin.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvanex.rongdian.util.StringUtil;

import org.junit.Test;

public class UpgradeMangerTest {

	@Test
	public void versionsCompareByNumberAndPart() {
		// Parts compare as numbers, so 10 beats 9, and 1.0 is not newer than 1.0.0.
		assertTrue(UpgradeManger.isNewer("1.0.10", "1.0.9"));
		assertTrue(UpgradeManger.isNewer("1.1", "1.0.9"));
		assertTrue(UpgradeManger.isNewer("2.0.0", "1.9"));
		assertFalse(UpgradeManger.isNewer("1.0.0", "1.0.0"));
		assertFalse(UpgradeManger.isNewer("1.0", "1.0.0"));
		assertFalse(UpgradeManger.isNewer("0.9.9", "1.0.0"));
	}

	@Test
	public void idCardsAndMobileNumbersAreChecked() {
		// 18-digit and 15-digit IDs pass, with a lowercase x allowed last; 19 digits or a trailing
		// Y fail.
		assertTrue(StringUtil.isIDcard("110101199001011234"));
		assertTrue(StringUtil.isIDcard("11010119900101123x"));
		assertTrue(StringUtil.isIDcard("110101900101123"));
		assertFalse(StringUtil.isIDcard("1101011990010112345"));
		assertFalse(StringUtil.isIDcard("11010119900101123Y"));
		// A number with a 12 prefix or with only ten digits fails.
		assertTrue(StringUtil.isMobileNO("13800000001"));
		assertFalse(StringUtil.isMobileNO("12800000001"));
		assertFalse(StringUtil.isMobileNO("1380000000"));
	}
}
