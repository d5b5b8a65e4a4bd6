/*
 * Stand-in for the host framework's base web controller.
 */
package com.paic.pafa.web;

public class BaseController {
}
