/*
 * Stand-in for the host framework's SAR test base: runs with Spring's test runner; the test names
 * its context with @ContextConfiguration.
 */
package com.pingan.pafa.papp.test;

import org.junit.runner.RunWith;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
public abstract class BaseSARTest {
}
