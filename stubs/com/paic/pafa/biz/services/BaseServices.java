/*
 * Stand-in for the host framework's base service class.
 */
package com.paic.pafa.biz.services;

public class BaseServices {
}
