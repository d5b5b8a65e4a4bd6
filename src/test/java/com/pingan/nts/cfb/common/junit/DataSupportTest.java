/*
 * Tests the data helpers inherited from CommonSARTest and continuous paging. RowDAO pages the rows
 * of paging_row by the turning value of the last row read, the _prepareData and _cleanData helpers
 * run SQL, and a mock is injected into a bean that sits behind an AOP proxy.
 */
package com.pingan.nts.cfb.common.junit;

import static org.junit.Assert.*;

import com.paic.pafa.app.dto.ServiceRequest;
import com.pingan.nts.cfb.common.core.UninterruptedDTO;
import com.pingan.nts.cfb.common.core.UninterruptedQueryDAO;
import com.pingan.nts.cfb.common.core.UninterruptedQueryParameter;
import com.pingan.nts.cfb.common.core.UninterruptedResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.mockito.Mock;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ContextConfiguration;

@ContextConfiguration("/data.xml")
public class DataSupportTest extends CommonSARTest {

	/**
	 * Row of paging_row; grp and id are public so the tests read them directly.
	 */
	public static class Row extends UninterruptedDTO {
		private static final long serialVersionUID = 1L;
		public String grp, id;

		public void setGrp(String grp) {
			this.grp = grp;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	/**
	 * Sorts by grp, then id, in the direction the test stores in mode.
	 */
	public static class RowParameter extends UninterruptedQueryParameter {
		SortingMode mode;

		protected String[] getSortingFields() {
			return new String[] { "grp", "id" };
		}

		protected SortingMode getSortingMode() {
			return mode;
		}
	}

	public static class RowDAO extends UninterruptedQueryDAO<Row> {
	}

	public static class Greeter {
		Callable<String> source;

		public String greet() throws Exception {
			return "hi " + source.call();
		}
	}

	@Autowired RowDAO rowDAO;
	@Autowired Greeter greeter;
	@Autowired ApplicationContext context;
	@Mock Callable<String> source;

	/**
	 * Reads pages of two rows and records each page's ids with its next-page flag until the flag
	 * is false. Each page must hold at least one row, because its last row is read without a
	 * check.
	 */
	private List<String> pages(UninterruptedQueryParameter.SortingMode mode) {
		RowParameter parameter = new RowParameter();
		parameter.mode = mode;
		parameter.setPageSize(2);
		List<String> pages = new ArrayList<String>();
		UninterruptedResult<Row> result;
		do {
			result = rowDAO.queryForUninterruptedResult("rows", parameter);
			StringBuilder page = new StringBuilder();
			for (Row row : result.getResultList()) {
				page.append(row.id);
			}
			pages.add(page + " " + result.getHasNextPage());
			// The last row's turning value tells the next query where to start, so no row is read
			// twice.
			parameter.setTurningValue(result.getResultList().get(result.getResultList().size() - 1).getTurningValue());
		} while (result.getHasNextPage());
		return pages;
	}

	@Test
	public void pagesFollowTheTurningValue() throws Exception {
		_prepareData_sql_insert("create table paging_row (grp varchar(5), id varchar(5))");
		// Inserted out of order so the outcome depends on the query's sort, not on insertion
		// order.
		for (String[] row : new String[][] { { "b", "3" }, { "a", "1" }, { "c", "5" }, { "a", "2" }, { "c", "4" } }) {
			_prepareData_sql_insert("insert into paging_row values (?, ?)", (Object[]) row);
		}
		// Ascending by grp then id gives a1 a2 b3 c4 c5, read two at a time as "12", "34", "5";
		// descending gives c5 c4 b3 a2 a1, read as "54", "32", "1".
		assertEquals(Arrays.asList("12 true", "34 true", "5 false"), pages(UninterruptedQueryParameter.SortingMode.ASC));
		assertEquals(Arrays.asList("54 true", "32 true", "1 false"), pages(UninterruptedQueryParameter.SortingMode.DESC));

		_prepareData_sql_update("update paging_row set grp = ? where id = ?", "z", "1");
		// A single-value query returns the first column of the first row, or null when no row
		// matches.
		assertEquals("z", _prepareData_sql_query("select grp from paging_row where id = ?", "1"));
		assertNull(_prepareData_sql_query("select grp from paging_row where id = ?", "9"));
		// After the update the groups are z, a, b, c and c, so deleting every group other than c
		// leaves ids 4 and 5.
		_cleanData_sql_delete("delete from paging_row where grp <> ?", "c");
		assertEquals(Arrays.<Object>asList("4", "5"), _prepareData_sql_queryList("select id from paging_row order by id"));
	}

	@Test
	public void mocksAreInjectedBehindTheProxy() throws Throwable {
		// The bean is an AOP proxy, so the mock has to be injected into the target behind it
		// rather than into the proxy itself.
		assertTrue(AopUtils.isAopProxy(greeter));
		_mock_when(source.call()).thenReturn("mock");
		_inject_mock(source, greeter, "source");
		assertEquals("hi mock", greeter.greet());
		_mock_verify(source).call();

		// The new request carries the service id, a session DTO and pafa_data_type set to "map".
		ServiceRequest request = newRequest("svc.id", new HashMap<String, Object>());
		assertEquals("svc.id", request.getRequestedServiceID());
		assertNotNull(request.getSessionDTO());
		assertEquals("map", request.getParameter("pafa_data_type"));
	}

	@Test
	public void renamedBeanIsTheOriginal() {
		// The bean under the name renamedDAO is expected to be the same object as rowDAO.
		assertSame(rowDAO, context.getBean("renamedDAO"));
	}
}
