/*
 * Stand-in for CyberArk's password SDK answer.
 */
package javapasswordsdk;

public class PSDKPassword {

	private final String content;

	public PSDKPassword(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
