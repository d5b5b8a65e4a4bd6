/*
 * Stand-in for the host framework's base service-access object: a logger.
 */
package com.paic.pafa.biz.sao;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BaseSAO {

	protected Log logger = LogFactory.getLog(getClass());
}
