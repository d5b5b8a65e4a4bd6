/*
 * Declares an empty subclass of BaseController that adds no members of its own.
 */
package com.pingan.nts.cfb.common.core;

import com.paic.pafa.web.BaseController;

public class CommonController extends BaseController {
}
