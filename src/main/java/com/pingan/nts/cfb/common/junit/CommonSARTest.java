/*
 * Base class for Spring integration tests that adds shorthand helpers. The SQL helpers run
 * statements or queries against the injected DataSource through SQLUtil to seed and clean test
 * data. The _mock helpers forward to Mockito's static stubbing, verification and reset calls, and
 * newRequest builds a ServiceRequest for calling a service. The listener list registers Mockito
 * dependency injection alongside the context-dirtying and platform test listeners.
 */
package com.pingan.nts.cfb.common.junit;

import com.paic.pafa.app.dto.ServiceRequest;
import com.paic.pafa.testing.PafaTestExecutionListener;
import com.paic.pafa.utils.MDCUtil;
import com.pingan.nts.cfb.common.util.AopTargetUtil;
import com.pingan.nts.cfb.common.util.SQLUtil;
import com.pingan.pafa.papp.test.BaseSARTest;
import com.pingan.pafa.papp.test.SARTestExecutionListener;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.mockito.Mockito;
import org.mockito.stubbing.OngoingStubbing;
import org.mockito.verification.VerificationMode;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.support.DirtiesContextTestExecutionListener;
import org.springframework.test.util.ReflectionTestUtils;

@TestExecutionListeners(value = {
		MockitoDependencyInjectionTestExecutionListener.class,
		DirtiesContextTestExecutionListener.class,
		PafaTestExecutionListener.class, SARTestExecutionListener.class })
public class CommonSARTest extends BaseSARTest {

	@Autowired
	private DataSource dataSource;

	// The insert, delete and update helpers all call the same SQLUtil.execute, so the name only
	// documents intent and any statement works in each.
	protected void _prepareData_sql_insert(String sql, Object... params)
			throws SQLException {
		SQLUtil.execute(dataSource, sql, params);
	}

	protected void _cleanData_sql_delete(String sql, Object... params)
			throws SQLException {
		SQLUtil.execute(dataSource, sql, params);
	}

	protected void _prepareData_sql_update(String sql, Object... params)
			throws SQLException {
		SQLUtil.execute(dataSource, sql, params);
	}

	protected Object _prepareData_sql_query(String sql, Object... params)
			throws SQLException {
		return SQLUtil.queryObject(dataSource, sql, params);
	}

	protected List<Object> _prepareData_sql_queryList(String sql,
			Object... params) throws SQLException {
		return SQLUtil.queryList(dataSource, sql, params);
	}

	// ================ Mock 支持 ===================

	private Mockito mock = new Mockito();

	protected Mockito _mock() {
		return mock;
	}

	protected static <T> OngoingStubbing<T> _mock_when(T methodCall) {
		return Mockito.when(methodCall);
	}

	protected static <T> T _mock_verify(T mock) {
		return Mockito.verify(mock);
	}

	protected static <T> T _mock_verify(T mock, VerificationMode mode) {
		return Mockito.verify(mock, mode);
	}

	protected static <T> void _mock_reset(T... mocks) {
		Mockito.reset(mocks);
	}

	// Sets the field on the object that AopTargetUtil.getTarget returns for target rather than on
	// target itself, so a proxied bean's underlying object receives the mock; failures from that
	// lookup propagate as Throwable.
	protected static void _inject_mock(Object mock, Object target,
			String fieldName) throws Throwable {
		ReflectionTestUtils.setField(AopTargetUtil.getTarget(target),
				fieldName, mock);
	}

	// ================ 测试用例辅助 ===================

	/**
	 * 初始化服务入参。
	 *
	 * @param servicesId
	 *            serviceId
	 * @param params
	 *            通常是map或者GenericDTO
	 * @return 已初始化带有session信息的服务入参
	 */
	protected ServiceRequest newRequest(String servicesId, Map params) {
		ServiceRequest sr = new ServiceRequest(params);
		sr.setRequestedServiceID(servicesId);
		// The session DTO comes from MDCUtil.peekSessionDTO given the request's own, and
		// pafa_data_type is set to map so the parameters are flagged as a map payload.
		sr.setSessionDTO(MDCUtil.peekSessionDTO(sr.getSessionDTO()));
		sr.setParameter("pafa_data_type", "map");
		return sr;
	}

}
