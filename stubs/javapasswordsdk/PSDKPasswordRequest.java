/*
 * Stand-in for CyberArk's password SDK request: cred file, safe, folder and object.
 */
package javapasswordsdk;

public class PSDKPasswordRequest {

	private String credFilePath;
	private String safe;
	private String folder;
	private String object;

	public String getCredFilePath() {
		return credFilePath;
	}

	public void setCredFilePath(String credFilePath) {
		this.credFilePath = credFilePath;
	}

	public String getSafe() {
		return safe;
	}

	public void setSafe(String safe) {
		this.safe = safe;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}
}
