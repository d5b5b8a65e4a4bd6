package com.pingan.nts.cfb.common.core;

import com.paic.pafa.biz.services.BaseServices;

/**
 * 基础Service
 *
 */
public class CommonService extends BaseServices {
   
}
