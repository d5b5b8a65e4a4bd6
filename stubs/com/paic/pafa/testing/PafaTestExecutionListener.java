/*
 * Stand-in for the host framework's test listener; it adds nothing to a test here.
 */
package com.paic.pafa.testing;

import org.springframework.test.context.support.AbstractTestExecutionListener;

public class PafaTestExecutionListener extends AbstractTestExecutionListener {
}
