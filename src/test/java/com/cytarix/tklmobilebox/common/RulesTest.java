/*
 * Robolectric tests of the pure rules that the update and list pages rely on: the dot-part version
 * comparison in FreshDataMethod, and MyMethods' size units and its handling of empty SOAP values.
 */
package com.cytarix.tklmobilebox.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The version and size rules that the update and list pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void aServerVersionIsNewerPartByPartAsNumbers() {
		// Parts compare as numbers, so 1.10 is newer than 1.2 because 10 is greater than 2, and an
		// extra part makes the net version newer.
		assertTrue(FreshDataMethod.isNetBigger("1.2", "1.10"));
		assertTrue(FreshDataMethod.isNetBigger("1.2", "1.2.1"));
		assertFalse(FreshDataMethod.isNetBigger("1.2.1", "1.2"));
		assertFalse(FreshDataMethod.isNetBigger("2.1", "2.1"));
		// A trailing .0 does not count as newer, while a letter added to a part does.
		assertFalse(FreshDataMethod.isNetBigger("1.2.0", "1.2"));
		assertTrue(FreshDataMethod.isNetBigger("1.2", "1.2b"));
	}

	@Test
	public void sizesAreShownInTheNextUnitAndEmptyRepliesCountAsEmpty() {
		// 1536 / 1024 gives 1.5KB and 2097152 / 1024 / 1024 gives 2MB; values under 1024 stay in
		// B, and text that is not a number is returned unchanged.
		assertEquals("1.5KB", MyMethods.changeUnit("1536"));
		assertEquals("2MB", MyMethods.changeUnit("2097152"));
		assertEquals("512B", MyMethods.changeUnit("512"));
		assertEquals("abc", MyMethods.changeUnit("abc"));
		// The SOAP text anyType{} counts as empty and becomes an empty string.
		assertTrue(MyMethods.isNullSoapBean("anyType{}"));
		assertEquals("", MyMethods.changeNullValue("anyType{}"));
	}
}
