/*
 * JDBC helpers that take a connection from the DataSource, bind parameters in order on a
 * PreparedStatement, run one statement and close the connection in a finally block. execute
 * returns the update count. queryObject and queryList both go through query, which collects only
 * the first column of each row, up to a row limit.
 */
package com.pingan.nts.cfb.common.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

/**
 * SQL执行工具类，参数以PreparedStatement绑定，每次调用后关闭连接
 */
public class SQLUtil {

	/**
	 * 执行增删改语句
	 * @return 影响行数
	 */
	public static int execute(DataSource dataSource, String sql, Object... params) throws SQLException {
		Connection conn = dataSource.getConnection();
		try {
			// Sits inside the try so the connection is closed even when prepare or executeUpdate
			// throws.
			return prepare(conn, sql, params).executeUpdate();
		} finally {
			conn.close();
		}
	}

	/**
	 * 查询首行首列，无记录时返回null
	 */
	public static Object queryObject(DataSource dataSource, String sql, Object... params) throws SQLException {
		// A limit of 1 stops after the first row. An empty result gives null, and so does a first
		// row whose first column is SQL NULL, so the two cases look alike.
		List<Object> list = query(dataSource, sql, 1, params);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 查询每行首列
	 */
	public static List<Object> queryList(DataSource dataSource, String sql, Object... params) throws SQLException {
		// Integer.MAX_VALUE serves as no limit, so every row is read.
		return query(dataSource, sql, Integer.MAX_VALUE, params);
	}

	private static List<Object> query(DataSource dataSource, String sql, int maxRows, Object... params) throws SQLException {
		Connection conn = dataSource.getConnection();
		try {
			ResultSet rs = prepare(conn, sql, params).executeQuery();
			List<Object> list = new ArrayList<Object>();
			// The size check runs before rs.next(), so no extra row is fetched once the limit is
			// reached; with maxRows 1 the cursor advances exactly once.
			while (list.size() < maxRows && rs.next()) {
				list.add(rs.getObject(1));
			}
			return list;
		} finally {
			conn.close();
		}
	}

	private static PreparedStatement prepare(Connection conn, String sql, Object... params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		// A null params array binds nothing. JDBC indexes are 1-based, so params[0] fills the
		// first '?'.
		for (int i = 0; params != null && i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}
