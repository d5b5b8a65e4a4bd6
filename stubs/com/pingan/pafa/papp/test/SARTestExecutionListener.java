/*
 * Stand-in for the host framework's SAR test listener; it adds nothing to a test here.
 */
package com.pingan.pafa.papp.test;

import org.springframework.test.context.support.AbstractTestExecutionListener;

public class SARTestExecutionListener extends AbstractTestExecutionListener {
}
