/*
 * Checks the response codes each exception type carries by default, that a code and args passed in
 * are kept, and that GenericException takes its code and args from a cause deeper in the chain.
 */
package com.pingan.nts.cfb.common.exception;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Test;

public class ExceptionTypesTest {

	@Test
	public void defaultCodesGivenCodesAndCodesTakenFromCauses() {
		assertEquals("900403", new InvalidParameterException("bad").getResponseCode());
		assertEquals("900401", new GenericBusinessException("bad").getResponseCode());
		assertEquals("900108", new DatabaseError(new IOException()).getResponseCode());
		assertEquals("900313", new InvalidPermissionException(new Object[0]).getResponseCode());

		Object[] args = { "a" };
		GenericBusinessException given = new GenericBusinessException("123456", args);
		assertEquals("123456", given.getResponseCode());
		assertArrayEquals(args, given.getArgs());

		// The NotExistException sits one level below the direct cause, yet its code 900405 and its
		// args still reach the outer exception.
		GenericException fromCause = new GenericException(new RuntimeException(new NotExistException(args)));
		assertEquals("900405", fromCause.getResponseCode());
		assertArrayEquals(args, fromCause.getArgs());
		// A DataAccessException cause yields 900108, the same code DatabaseError carries by
		// default.
		assertEquals("900108", new GenericException(new DataAccessException(args)).getResponseCode());
	}
}
