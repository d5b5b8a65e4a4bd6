/*
 * Test listener that first lets Spring inject the test instance's dependencies and then has
 * Mockito initialise the fields marked @Mock, @Spy and @InjectMocks on that same instance.
 */
package com.pingan.nts.cfb.common.junit;

import org.mockito.MockitoAnnotations;
import org.springframework.test.context.TestContext;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;

/**
 * 依赖注入测试监听器：注入测试类的@Autowired字段，并初始化Mockito注解（@Mock、@Spy、@InjectMocks）
 */
public class MockitoDependencyInjectionTestExecutionListener extends DependencyInjectionTestExecutionListener {

	@Override
	protected void injectDependencies(TestContext testContext) throws Exception {
		// Runs before openMocks, so the autowired fields are already set on the instance when
		// Mockito processes its annotations.
		super.injectDependencies(testContext);
		MockitoAnnotations.openMocks(testContext.getTestInstance());
	}
}
