/*
 * Stand-in for the host framework's call control settings; this library only creates one.
 */
package com.paic.pafa.app.dto;

public class Control {
}
